/*
 * Robolectric tests drive a post's detail screen on a 360x640dp screen. Each test starts from a
 * reset stub server holding two users and one post by the first user, whose id is kept in `id`.
 * `openPost` logs in, opens that post from the all-posts tab and waits for the detail to load.
 * Tests then act on the screen and check the result both in the texts shown and through
 * `Fixture.call`, with `comments()` reading the post's comment list. Some checks bypass the app:
 * server refusals come back as IllegalStateException, and stored reports are read by reflection
 * from the stub server's static `reports` field.
 */
package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import stubserver.StubServer;

/** A post's detail: likes, comments and replies, deleting, sharing, saving, the image full size, all likers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PostDetailTest {
    /**
     * Image of the seeded post; the full-size viewer must receive exactly this URL.
     */
    private static final String IMAGE = "http://cdn.fitapp.example/seed/hall1.png";
    private String author;
    private String authorKey;
    /**
     * Id of the author's post created before each test.
     */
    private String id;

    @Before
    public void aPostOfAnotherUser() throws Exception {
        StubServer.start();
        StubServer.reset();
        author = Fixture.user("13800000001", "abc123", "阿杰");
        Fixture.user("13800000002", "abc123", "小美");
        authorKey = Fixture.session("13800000001", "abc123");
        id = Fixture.call("post/create", "verifykey", authorKey, "content", "练腿日", "image", IMAGE)
                .getJSONObject("retValue").getString("post_id");
    }

    /** Logs in and opens the post from the all-posts tab. */
    private Driver openPost(String mobile) throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, mobile, "abc123");
        phone.tap("tv_tab2");
        // The all-posts list must show the post before its image can be tapped.
        Fixture.until(phone, () -> shows(phone, "练腿日"));
        phone.tap("iv_dynamic_pic");
        // Loaded means the comment count has text and the author's name shows.
        Fixture.until(phone, () -> text(phone, "tv_comment_num").length() > 0 && shows(phone, "阿杰"));
        phone.waitSeconds(0.5);
        return phone;
    }

    private static boolean shows(Driver phone, String text) {
        // Only texts that end with the quoted text match, whatever view id precedes them; a text
        // that merely contains it elsewhere does not count.
        return phone.texts().stream().anyMatch(t -> t.endsWith("\"" + text + "\""));
    }

    private static String text(Driver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private JSONObject comments() throws Exception {
        // The post's comments as the server lists them, with "count" and "items".
        return Fixture.call("comment/index", "post_id", id);
    }

    /** The detail with text, likers and comments; a like; a comment, an empty one refused, a reply; deleting mine. */
    @Test
    public void likeCommentReplyAndDeleteMyComment() throws Exception {
        // The author's comment exists before the detail opens, so the count starts at "1".
        Fixture.call("comment/create", "verifykey", authorKey, "post_id", id, "content", "欢迎评论");
        Driver phone = openPost("13800000002");
        assertTrue(shows(phone, "练腿日"));
        assertEquals("1", text(phone, "tv_comment_num"));

        phone.tap("iv_like");
        // The like shows at once as one avatar; the server count is checked after.
        assertEquals(1, ((ViewGroup) phone.view("ll_user_zan")).getChildCount());
        Fixture.until(phone, () -> Fixture.call("post/likerlist", "id", id).getString("count").equals("1"));

        phone.tap("tv_comment");
        // Sending with the field empty only shows the prompt; the count reaching 2 below proves
        // that nothing was posted.
        assertTrue(shows(phone, "请输入内容"));
        phone.type("et_comment", "加油");
        phone.tap("tv_comment");
        Fixture.until(phone, () -> text(phone, "tv_comment_num").equals("2"));
        assertEquals("2", comments().getString("count"));

        // Row 2 of the comment list is expected to be 阿杰's comment; tapping it turns the next
        // comment into a reply, marked by the hint.
        phone.tap("recyclerView_comments", 2); // 阿杰's comment: a reply
        assertEquals("@阿杰", ((TextView) phone.view("et_comment")).getHint().toString());
        phone.type("et_comment", "谢谢");
        phone.tap("tv_comment");
        Fixture.until(phone, () -> text(phone, "tv_comment_num").equals("3"));
        // Item 0, the first of the list, must be the reply, carrying the replied-to author and
        // content.
        JSONObject reply = comments().getJSONArray("items").getJSONObject(0);
        assertEquals("阿杰", reply.getString("at_author"));
        assertEquals("欢迎评论", reply.getString("at_content"));

        phone.tap("recyclerView_comments", 1); // my reply: delete it
        // Tapping my reply opens a sheet whose item 0 deletes it.
        phone.tap("recyclerView", 0);
        Fixture.until(phone, () -> shows(phone, "删除成功"));
        assertEquals("2", comments().getString("count"));
        // Both the count and the text must be gone on the server.
        assertFalse(comments().toString().contains("谢谢"));
    }

    /** My post is deleted after the confirm, on the server and in the list. */
    @Test
    public void deleteMyPostAfterTheConfirm() throws Exception {
        Driver phone = openPost("13800000001");
        phone.tap("iv_right");
        // In the author's own menu, item 2 deletes the post and asks for a confirm first.
        phone.tap("recyclerView", 2); // 删除动态
        assertTrue(shows(phone, "确定要删除这条动态吗？"));
        // tv_second confirms the delete.
        phone.tap("tv_second");
        Fixture.until(phone, () -> shows(phone, "删除成功"));
        assertEquals("MainActivity", phone.current().getClass().getSimpleName());
        // The server's post list with all "0" is now empty, and the app is back on the main
        // screen.
        assertEquals("0", Fixture.call("post/index", "all", "0").getString("count"));
        assertFalse(shows(phone, "练腿日"));
    }

    /** Only authors delete posts and comments; a deleted post is gone for everyone, its detail says so. */
    @Test
    public void onlyAuthorsDeleteAndADeletedPostIsGone() throws Exception {
        String myKey = Fixture.session("13800000002", "abc123");
        // The comment's id, from retValue, for the delete attempt below.
        String comment = Fixture.call("comment/create", "verifykey", authorKey, "post_id", id, "content", "欢迎评论")
                .getString("retValue");
        // Each row: endpoint, id of the item it targets, and the message the server must refuse
        // with.
        for (String[] call : new String[][]{{"post/delete", id, "只能删除自己的动态"}, {"comment/delete", comment, "只能删除自己的评论"}}) {
            try {
                Fixture.call(call[0], "verifykey", myKey, "id", call[1]);
                // AssertionError is not caught below, so a call that succeeds fails the test.
                throw new AssertionError(call[0] + " by another user");
            } catch (IllegalStateException refused) {
                // The refusal message has the form "endpoint: message".
                assertEquals(call[0] + ": " + call[2], refused.getMessage());
            }
        }
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tv_tab2");
        Fixture.until(phone, () -> shows(phone, "练腿日"));
        // The post is deleted after the list loaded, so its row still shows and the tap opens a
        // post that is gone.
        Fixture.call("post/delete", "verifykey", authorKey, "id", id);
        phone.tap("iv_dynamic_pic");
        Fixture.until(phone, () -> shows(phone, "动态不存在或已被删除"));
        // With all "1" the server lists no posts either.
        assertEquals("0", Fixture.call("post/index", "all", "1").getString("count"));
    }

    /** Share from the menu, save the image to the gallery, the image full size. */
    @Test
    public void shareSaveAndViewTheImage() throws Exception {
        Driver phone = openPost("13800000002");
        phone.tap("iv_right");
        phone.tap("iv_first"); // 微博
        Fixture.until(phone, () -> shows(phone, "分享成功"));
        phone.waitSeconds(2); // the top toast's time

        phone.tap("iv_right");
        phone.tap("recyclerView", 0); // 保存到手机
        Fixture.until(phone, () -> shows(phone, "图片保存成功！"));
        // The saved image must be a non-empty save.jpg under the album path.
        assertTrue(new File(FileUtil.ALBUM_PATH, "save.jpg").length() > 0);
        // The first insert through the content resolver must go to the external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getUri());

        phone.tap("iv_dynamic_pic");
        assertEquals("EaseShowBigImageActivity", phone.current().getClass().getSimpleName());
        // The full-size viewer gets the post's image URL as "remotepath".
        assertEquals(IMAGE, phone.current().getIntent().getStringExtra("remotepath"));
    }

    /** More than six likers: the count tile opens the list of all of them. */
    @Test
    public void allLikers() throws Exception {
        // Seven more users, mobiles 13800000003 to 13800000009, each like the post.
        for (int i = 3; i <= 9; i++) {
            String mobile = "1380000000" + i;
            Fixture.user(mobile, "abc123", "用户" + i);
            Fixture.call("post/like", "verifykey", Fixture.session(mobile, "abc123"), "id", id);
        }
        Driver phone = openPost("13800000002");
        ViewGroup likers = (ViewGroup) phone.view("ll_user_zan");
        // Seven likers but only six avatar slots, so the seventh child is the tile.
        Fixture.until(phone, () -> likers.getChildCount() == 7); // six avatars and the tile
        // The tile is clicked directly, as child 6.
        likers.getChildAt(6).performClick();
        Fixture.until(phone, () -> shows(phone, "用户3"));
        assertEquals("FollowerActivity", phone.current().getClass().getSimpleName());
        // With 用户3 awaited above, all seven likers must show in the list.
        for (int i = 4; i <= 9; i++) {
            assertTrue(shows(phone, "用户" + i));
        }
    }

    /** The post's author reported from the detail with a reason, and from the profile with a text of mine. */
    @Test
    public void reportTheAuthorWithAReason() throws Exception {
        Driver phone = openPost("13800000002");
        phone.tap("iv_right");
        phone.tap("recyclerView", 1); // 举报
        // Submitting with no reason chosen keeps the report screen open.
        phone.tap("tv_right");
        assertEquals("ReportActivity", phone.current().getClass().getSimpleName()); // no reason yet
        phone.tap("recyclerView", 0); // 广告
        phone.tap("tv_right");
        Fixture.until(phone, () -> shows(phone, "感谢您的举报,我们已经收到,马上加班处理"));
        // After the report is sent, the detail screen is back on top.
        assertEquals("DynamicInfoActivity", phone.current().getClass().getSimpleName());

        phone.start("dynamic.activity.UserInfoActivity", "id=" + author);
        phone.tap("iv_right");
        // In the profile's menu, report is item 2 and "other" is item 4 of the reasons, which asks
        // for free text.
        phone.tap("recyclerView", 2); // 举报
        phone.tap("recyclerView", 4); // 其他
        phone.type("et_input", "冒充教练");
        phone.tap("tv_commit");
        // `reports` is a static field of stubserver.Db, so it is read with a null target.
        Field reports = Class.forName("stubserver.Db").getDeclaredField("reports");
        reports.setAccessible(true);
        Fixture.until(phone, () -> reports.get(null).toString().contains("冒充教练"));
        phone.waitSeconds(1);
        assertEquals("UserInfoActivity", phone.current().getClass().getSimpleName());
        assertTrue(shows(phone, "感谢您的举报,我们已经收到,马上加班处理"));
        String all = reports.get(null).toString();
        // The report from the detail is stored against the post's author as a user report, with
        // the chosen reason as its content.
        assertTrue(all, all.contains("\"kind\":\"user\",\"target\":\"" + author + "\",\"content\":\"广告\""));
        assertTrue(all, all.contains("\"kind\":\"user\",\"target\":\"" + author + "\",\"content\":\"冒充教练\""));
    }
}
