/*
 * A Robolectric test checks the "me" tab's post counts and the two lists behind them, on a stub
 * server that is reset before the test. The seed gives the second user exactly one post of their
 * own and exactly one liked post, which belongs to the first user. Each list must show its one
 * post and none of the other list's.
 */
package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** My posts and the posts I liked, from the me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MyPostsTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void myPostsAndPostsILiked() throws Exception {
        Fixture.user("13800000001", "abc123", "阿杰");
        Fixture.user("13800000002", "abc123", "小美");
        String image = "http://cdn.fitapp.example/seed/hall1.png";
        // Id of the first user's post; the second user likes it below, so it belongs only in the
        // liked list.
        String other = Fixture.call("post/create", "verifykey", Fixture.session("13800000001", "abc123"),
                "content", "练腿日", "image", image).getJSONObject("retValue").getString("post_id");
        String key = Fixture.session("13800000002", "abc123");
        Fixture.call("post/create", "verifykey", key, "content", "我的第一条", "image", image);
        Fixture.call("post/like", "verifykey", key, "id", other);

        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tab_my");
        // Both counts are 1: the one post made with `key` and the one post liked with it.
        Fixture.until(phone, () -> ((TextView) phone.view("tv_post_num")).getText().toString().equals("1"));
        assertEquals("1", ((TextView) phone.view("tv_person_like")).getText().toString());

        phone.tap("rl_ta_post");
        Fixture.until(phone, () -> phone.texts().contains("tv_content:\"我的第一条\""));
        assertTrue(phone.texts().contains("tv_title:\"我的发布\""));
        // No text on the page may even contain the other post's content, so the two lists cannot
        // mix.
        assertTrue(phone.texts().stream().noneMatch(t -> t.contains("练腿日")));
        // Back to the "me" tab before opening the liked list.
        phone.back();
        phone.tap("rl_liked");
        Fixture.until(phone, () -> phone.texts().contains("tv_content:\"练腿日\""));
        assertTrue(phone.texts().contains("tv_title:\"我赞过的\""));
        assertTrue(phone.texts().stream().noneMatch(t -> t.contains("我的第一条")));
    }
}
