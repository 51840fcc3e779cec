/*
 * Checks the message screen's notice tab against the server's notice list. Notices are produced by
 * server calls the second user makes on the first user's content: signing up to a published yue,
 * liking and commenting on a post, and following. The app is then logged in as the first user. The
 * test compares what the tab shows with the msg/index response that notices() fetches with the
 * first user's key from setUp.
 */
package com.zenrolio.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.dynamic.activity.DynamicInfoActivity;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.invite.InviteTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The notices that others' doings make, opened, followed from and deleted by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private String idA;
    /**
     * Session key of the first user, fetched once in setUp and reused by notices().
     */
    private String keyA;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        idA = Fixture.user("13800000001", "abc123", "小明");
        Fixture.user("13800000002", "abc123", "小红");
        keyA = InviteTest.key("13800000001");
    }

    private JSONObject notices() throws Exception {
        // First page of up to 20 notices, read straight from the server so the read and delete
        // state set by the app can be seen.
        return Fixture.call("msg/index", "verifykey", keyA, "page", "0", "pagesize", "20");
    }

    @Test
    public void signUpNoticeIsReadAndSwipedAway() throws Exception {
        // The first user publishes, then the second signs up with its own key, which makes one
        // sign-up notice for the first user.
        String yueId = InviteTest.publishA(keyA);
        InviteTest.rest("POST", "yue/useryue", "verifykey", InviteTest.key("13800000002"), "yue_id", yueId);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tab_message");
        phone.tap("tv_tab2");
        phone.waitSeconds(1);
        assertTrue(phone.texts().containsAll(java.util.List.of("tv_user:\"小红\"", "tv_content:\"报名了你的约单\"")));
        // Showing the notice marks it read on the server: item 0 has isread "1".
        assertEquals("1", notices().getJSONArray("items").getJSONObject(0).getString("isread"));

        // The swipe on row 0 uncovers ll_delete; after the tap the server count is 0 and the row
        // is gone from the screen.
        phone.swipe("recycler_view", 0);
        phone.tap("ll_delete");
        phone.waitSeconds(1);
        assertEquals(0, notices().getInt("count"));
        assertTrue(!phone.texts().contains("tv_user:\"小红\""));
    }

    @Test
    public void likeCommentAndFollowNoticesOpenThePostAndThePerson() throws Exception {
        // Each of the three calls below, made as the second user, leaves one notice, so the count
        // check later expects 3.
        String postId = Fixture.call("post/create", "verifykey", keyA, "content", "练腿日", "image",
                "http://cdn.fitapp.example/seed/hall1.png").getJSONObject("retValue").getString("post_id");
        String keyB = InviteTest.key("13800000002");
        Fixture.call("post/like", "verifykey", keyB, "id", postId);
        Fixture.call("comment/create", "verifykey", keyB, "post_id", postId, "content", "加油");
        Fixture.call("userfriend/follow", "verifykey", keyB, "to_user_id", idA, "action", "1");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tab_message");
        phone.tap("tv_tab2");
        phone.waitSeconds(1);
        assertEquals(3, notices().getInt("count"));
        assertTrue(phone.texts().containsAll(java.util.List.of("tv_content:\"关注了你\"", "tv_content:\"加油\"")));

        // tv_attend follows the second user back, which makes the first user's followings count 1
        // and turns the button to 已关注.
        phone.tap("tv_attend");
        phone.waitSeconds(1);
        assertEquals(1, Fixture.call("user/followings", "user_id", idA).getInt("count"));
        assertTrue(phone.texts().contains("tv_attend:\"已关注\""));

        // Row 1 opens the post that the like and comment were on; row 0, the follow notice, opens
        // the second user's profile.
        phone.tap("recycler_view", 1);
        phone.waitSeconds(1);
        assertEquals(DynamicInfoActivity.class, phone.current().getClass());
        phone.back();
        phone.tap("recycler_view", 0);
        phone.waitSeconds(1);
        assertEquals(UserInfoActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("tv_name:\"小红\""));
    }
}
