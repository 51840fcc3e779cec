/*
 * Robolectric tests cover the people features: profiles, follows, blacklisting, private messages,
 * finding nearby users and inviting contacts. Each test runs on a stub server that is reset and
 * seeded with two users, whose ids are kept in `ming` and `hong`. A test drives one `Driver` as
 * several users in turn, logging out and back in with `switchUser`. The server's view is read back
 * through `Fixture.call`, mostly through `count` on user/view. `writeToHong` bundles the steps of
 * 小明 messaging 小红, so the blacklist test can run them once while 小明 is blocked and once after he
 * is freed.
 */
package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.activity.CommUserListActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** People: profiles, follows, blocks, private messages, finding and inviting people. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest {
    /**
     * User id of 小明 (mobile 13800000001), used to open his profile and to read his counts.
     */
    private String ming;
    /**
     * User id of 小红 (mobile 13800000002), the user most tests log in as.
     */
    private String hong;

    @Before
    public void users() throws Exception {
        StubServer.start();
        StubServer.reset();
        ming = Fixture.user("13800000001", "abc123", "小明");
        hong = Fixture.user("13800000002", "abc123", "小红");
    }

    /** Logs out through the settings of the main screen's "me" tab, then logs in as another user. */
    private static void switchUser(Driver phone, String mobile) throws Exception {
        // The "me" tab is tapped at once, so callers back out to the main screen before switching
        // users.
        phone.tap("tab_my");
        phone.tap("rl_setting");
        phone.tap("rl_login_out");
        Fixture.login(phone, mobile, "abc123");
    }

    private static String text(Driver phone, String id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) phone.view(id)).getText().toString();
    }

    private static String count(String userId, String field) throws Exception {
        // Reads one field of a user's retValue from user/view as a string, such as "1" followers.
        return Fixture.call("user/view", "id", userId).getJSONObject("retValue").getString(field);
    }

    private static String key(String mobile) throws Exception {
        // Every seeded user shares the password abc123, so a mobile number alone picks the
        // session.
        return Fixture.session(mobile, "abc123");
    }

    /** 小红 follows 小明 on his profile and unfollows; 小明 sees her among his fans and follows back. */
    @Test
    public void followOnTheProfileCountsForBothAndIsFollowedBack() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        // Opens the profile directly, with the user id given as an "id=..." argument, instead of
        // navigating to it.
        phone.start("dynamic.activity.UserInfoActivity", "id=" + ming);
        phone.waitSeconds(1);
        assertEquals("小明", text(phone, "tv_name"));
        assertEquals("+关注", text(phone, "tv_card"));

        // On the profile, ll_bound_gym toggles the follow and tv_card shows its state.
        phone.tap("ll_bound_gym");
        phone.waitSeconds(1);
        assertEquals("已关注", text(phone, "tv_card"));
        // The follow counts on both sides: 小明's followers and 小红's followings.
        assertEquals("1", count(ming, "followers"));
        assertEquals("1", count(hong, "followings"));
        phone.tap("ll_bound_gym");
        phone.waitSeconds(1);
        assertEquals("0", count(ming, "followers"));
        // A third tap follows again, so when 小明 logs in below he has exactly one fan.
        phone.tap("ll_bound_gym");
        phone.waitSeconds(1);
        phone.back();

        switchUser(phone, "13800000001");
        phone.tap("tab_my");
        phone.waitSeconds(1);
        // 1 is the follower from the third tap above.
        assertEquals("1", text(phone, "tv_follower"));
        phone.tap("rl_follower");
        phone.waitSeconds(1);
        assertEquals("我的粉丝", text(phone, "tv_title"));
        assertEquals("小红", text(phone, "tv_name"));
        // tv_attend on the fan row follows back, which raises 小红's followers to 1.
        phone.tap("tv_attend");
        phone.waitSeconds(1);
        assertEquals("已关注", text(phone, "tv_attend"));
        assertEquals("1", count(hong, "followers"));
    }

    /** 小红 messages 小明 from his profile; logged in as 小明, the message waits in his private letters. */
    @Test
    public void privateMessageReachesTheOtherUser() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.start("dynamic.activity.UserInfoActivity", "id=" + ming);
        phone.waitSeconds(1);
        // tv_chat opens a chat whose title is the other user's name.
        phone.tap("tv_chat");
        assertEquals("小明", text(phone, "tv_title"));
        phone.type("et_content", "周六一起练腿吗");
        phone.tap("tv_send");
        // Two backs leave the chat and then the profile, so `switchUser` starts from the main
        // screen.
        phone.back();
        phone.back();

        switchUser(phone, "13800000001");
        phone.tap("tab_message");
        phone.waitSeconds(1);
        // The whole list of texts doubles as the failure message.
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("周六一起练腿吗"));
    }

    /** Recommended people from the feed, followed from the list; nearby masters nearest first. */
    @Test
    public void findPeopleAndNearbyMasters() throws Exception {
        String gang = Fixture.user("13800000003", "abc123", "小刚");
        // Locations are stored for 小明 and 小刚 only; 小红, who does the looking, gets none.
        Fixture.call("user/savetoken", "verifykey", key("13800000001"), "lat", "31.2400", "lng", "121.4737");
        Fixture.call("user/savetoken", "verifykey", key("13800000003"), "lat", "31.2310", "lng", "121.4740");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        // tv_more_user opens the find-users list from the feed.
        phone.tap("tv_more_user");
        phone.waitSeconds(1);
        assertEquals("发现用户", text(phone, "tv_title"));
        // The first follow button in the list is expected to be 小刚's, whose follower count becomes
        // 1.
        phone.tap("tv_attend");
        phone.waitSeconds(1);
        assertEquals("1", count(gang, "followers"));

        // The nearby-masters list is opened by class, with its ACTION extra set to
        // FLAG_NEARBY_MASTER.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), CommUserListActivity.class)
                .putExtra(BaseConfig.ACTION, BaseConfig.FLAG_NEARBY_MASTER));
        phone.waitSeconds(1);
        // The pattern passes only if 小刚 appears before 小明 in the joined texts.
        assertTrue(phone.texts().toString(), phone.texts().toString().matches(".*小刚.*小明.*"));
    }

    /** The find-people header invites a contact by SMS and opens the QR scanner. */
    @Test
    public void inviteAContactBySmsAndScan() throws Exception {
        Driver phone = new Driver();
        // The contact is added before login, so the contacts list already holds it when opened.
        phone.contact("张三", "13900000009");
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tv_more_user");
        phone.tap("rl_mobile_contact");
        assertEquals("张三", text(phone, "tv_name"));
        phone.tap("tv_attend");
        // The last intent handed outside the app must be the SMS: its data is smsto with the
        // contact's number, and its body ends with the shared URL.
        Intent sms = phone.hostIntents.get(phone.hostIntents.size() - 1);
        assertEquals(Uri.parse("smsto:13900000009"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").endsWith(BaseConfig.SHARED_URL));

        phone.back();
        // Back on the find-people header, rl_scan opens the QR scanner.
        phone.tap("rl_scan");
        assertEquals(CaptureActivity.class, phone.current().getClass());
    }

    /** From 小明's profile: his fans, whom he follows, his posts and his gym. */
    @Test
    public void followingsFollowersPostsAndGymFromTheProfile() throws Exception {
        String gang = Fixture.user("13800000003", "abc123", "小刚");
        // With action "1": 小红 follows 小明 and 小明 follows 小刚, so each of his lists has exactly one
        // name.
        Fixture.call("userfriend/follow", "verifykey", key("13800000002"), "to_user_id", ming, "action", "1");
        Fixture.call("userfriend/follow", "verifykey", key("13800000001"), "to_user_id", gang, "action", "1");
        // 小明's gym is set to "1" so his profile has a gym to open.
        Fixture.call("user/update", "verifykey", key("13800000001"), "gym_id", "1");
        Fixture.call("post/create", "verifykey", key("13800000001"), "content", "练腿日", "image", "http://cdn.fitapp.example/seed/hall1.png");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.start("dynamic.activity.UserInfoActivity", "id=" + ming);
        phone.waitSeconds(1);
        phone.tap("rl_follower");
        phone.waitSeconds(1);
        // Title and first name are compared as one string, so a failure shows both.
        assertEquals("Ta的粉丝 小红", text(phone, "tv_title") + " " + text(phone, "tv_name"));
        phone.back();
        phone.tap("rl_following");
        phone.waitSeconds(1);
        assertEquals("Ta的关注 小刚", text(phone, "tv_title") + " " + text(phone, "tv_name"));
        phone.back();
        phone.tap("rl_ta_post");
        phone.waitSeconds(1);
        assertEquals("Ta的发布 练腿日", text(phone, "tv_title") + " " + text(phone, "tv_content"));
        phone.back();
        // iv_right opens the profile's menu sheet; item 0 is the gym entry.
        phone.tap("iv_right");
        phone.tap("recyclerView", 0); // 查看健身馆
        phone.waitSeconds(1);
        assertEquals("所在健身房", text(phone, "tv_title"));
        // The expected gym name is read from the server rather than written into the test.
        assertEquals(Fixture.call("user/view", "id", ming).getJSONObject("retValue").getString("gym_name"), text(phone, "tv_name"));
    }

    /** 小红 blacklists 小明 on his profile; his messages to her are refused until she takes him off again. */
    @Test
    public void blacklistFromTheProfileRefusesHisMessages() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.start("dynamic.activity.UserInfoActivity", "id=" + ming);
        phone.waitSeconds(1);
        phone.tap("iv_right");
        // Item 1 of the menu blacklists the profile's user.
        phone.tap("recyclerView", 1); // 拉入黑名单
        phone.waitSeconds(1);
        assertTrue(phone.texts().toString().contains("已加入黑名单"));
        // isblacked is read with 小红's key, since whether 小明 is blacked depends on who asks.
        assertEquals("1", Fixture.call("user/view", "verifykey", key("13800000002"), "id", ming).getJSONObject("retValue").getString("isblacked"));
        phone.tap("iv_right");
        // Once he is blacked, the same menu offers to take him off.
        assertTrue(phone.texts().toString().contains("取消黑名单"));
        phone.back(); // the sheet
        phone.back();

        // Sends as 小明 while blacked; the chat's texts must show the send failing.
        String refused = writeToHong(phone);
        assertTrue(refused, refused.contains("发送失败"));
        // Out of the chat and the profile, back to the main screen for the next switch.
        phone.back();
        phone.back();

        switchUser(phone, "13800000002");
        phone.start("dynamic.activity.UserInfoActivity", "id=" + ming);
        phone.waitSeconds(1);
        phone.tap("iv_right");
        assertTrue(phone.texts().toString().contains("取消黑名单"));
        // Item 1 again, now taking him off; 小红's blacklist count must drop to 0.
        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);
        assertEquals("0", Fixture.call("userblack/index", "verifykey", key("13800000002")).getString("count"));
        // Back to the main screen, as `writeToHong` switches users first.
        phone.back();

        String sent = writeToHong(phone);
        // After the unblock the same send must not fail.
        assertFalse(sent, sent.contains("发送失败"));
    }

    /** 小明 writes 在吗 to 小红 from her profile; what the chat screen then shows. */
    private String writeToHong(Driver phone) throws Exception {
        // Begins with `switchUser`, so the caller must already be on the main screen.
        switchUser(phone, "13800000001");
        phone.start("dynamic.activity.UserInfoActivity", "id=" + hong);
        phone.waitSeconds(1);
        phone.tap("tv_chat");
        phone.type("et_content", "在吗");
        phone.tap("tv_send");
        // The texts are read right after the send, with no wait.
        return phone.texts().toString();
    }
}
