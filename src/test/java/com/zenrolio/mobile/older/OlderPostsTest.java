/*
 * Helpers seed users tied to a gym id, and create image posts and likes through the stub server.
 * feed() opens the feed screen after a login through the app, and rows() reads the Dynamic beans
 * from the list's adapter. The tests check the gym feed with its hot-post header and the nation
 * feed paired two to a row. They also cover a post's detail with its likers, liking and
 * commenting, reporting another user's post and deleting one's own, and the older copy of the
 * detail screen. Most steps wait a fixed second for asynchronous loads before reading the screen.
 */
package com.zenrolio.mobile.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.activity.DynamicHighActivity;
import com.zenrolio.mobile.activity.InformActivity;
import com.zenrolio.mobile.activity.MeActivity;
import com.zenrolio.mobile.activity.PraiseListActivity;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The older version's post screens, started by the host after a login through the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OlderPostsTest {
    /**
     * Every seeded user shares this password, so the helpers can open a session from a mobile
     * number alone.
     */
    private static final String PASSWORD = "123456";
    /**
     * Every post made by post() carries this image URL.
     */
    private static final String IMAGE = "http://cdn.fitapp.example/seed/hall1.png";

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** A user of a gym ("0" none); returns its verifykey. */
    private static String user(String mobile, String nick, String gymId) throws Exception {
        // A session is opened for the new user and its gym_id is set through user/update; the key
        // returned lets the test act as that user directly on the server.
        Fixture.user(mobile, PASSWORD, nick);
        String key = Fixture.session(mobile, PASSWORD);
        Fixture.call("user/update", "verifykey", key, "gym_id", gymId);
        return key;
    }

    private static String post(String key, String text) throws Exception {
        // Returns the id the server assigns; in the feeds checked below, later posts come first.
        return Fixture.call("post/create", "verifykey", key, "content", text, "image", IMAGE)
                .getJSONObject("retValue").getString("post_id");
    }

    private static void like(String key, String id) throws Exception {
        Fixture.call("post/like", "verifykey", key, "id", id);
    }

    private static Driver feed(String mobile) throws Exception {
        // Logs in, opens the feed screen by class name and waits a second for its first load.
        Driver phone = new Driver();
        Fixture.login(phone, mobile, PASSWORD);
        phone.start("activity.DynamicActivity");
        phone.waitSeconds(1);
        return phone;
    }

    /** The rows of the shown feed list (the older bean: a header of hot posts is type "1"). */
    private static List<Dynamic> rows(Driver phone) {
        // Items that are not Dynamic are skipped, and the adapter's order is kept.
        ListAdapter adapter = ((PullToRefreshListView) phone.view("activity_googlecards_listview")).getRefreshableView().getAdapter();
        List<Dynamic> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Dynamic) {
                rows.add((Dynamic) adapter.getItem(i));
            }
        }
        return rows;
    }

    /** My gym's posts under its hot posts; the nation's, two a row, an odd last one alone; the featured users, most liked first. */
    @Test
    public void gymAndNationFeedsAndFeaturedUsers() throws Exception {
        // 阿强 and 小美 belong to gym 1, and 大刘 to gym 2.
        String me = user("13911110001", "阿强", "1");
        String mate = user("13911110002", "小美", "1");
        String far = user("13911110003", "大刘", "2");
        // Posts are made in this order, so newest first they are yoga, lift, run, legs, stretch;
        // lift gets two likes and legs gets one.
        String stretch = post(far, "拉伸");
        String legs = post(me, "练腿日");
        String run = post(mate, "晨跑");
        String lift = post(far, "硬拉");
        String yoga = post(far, "瑜伽");
        like(mate, legs);
        like(me, lift);
        like(mate, lift);

        // The gym feed for 阿强 has three rows: a header whose first hot post is legs, then run and
        // legs, the only gym-1 posts, newest first.
        Driver phone = feed("13911110001");
        List<Dynamic> gym = rows(phone);
        assertEquals(3, gym.size());
        assertEquals("1", gym.get(0).getType());
        assertEquals(legs, gym.get(0).getHot_posts().getJSONObject(0).getString("id"));
        assertEquals(run, gym.get(1).getId());
        assertEquals(legs, gym.get(2).getId());
        assertTrue(phone.texts().contains("dynamic_topic_tv:\"小美\""));

        // The swipe shows the nation feed: the header, then (yoga, lift), (run, legs) and stretch
        // alone with a null second id, which concatenates as the text null; four rows in all.
        phone.swipe("pager");
        phone.waitSeconds(1);
        List<Dynamic> all = rows(phone);
        assertEquals(4, all.size());
        assertEquals(yoga + lift, all.get(1).getId() + all.get(1).getId1());
        assertEquals(run + legs, all.get(2).getId() + all.get(2).getId1());
        assertEquals(stretch + null, all.get(3).getId() + all.get(3).getId1()); // the odd last post, a row of its own

        // The featured screen lists only the two users whose posts received likes: 大刘 with two,
        // before 阿强 with one.
        phone.tap("more");
        phone.waitSeconds(1);
        assertEquals(DynamicHighActivity.class, phone.current().getClass());
        // Only texts of views named name are kept, which leaves the featured users in screen
        // order.
        List<String> names = new ArrayList<>(phone.texts());
        names.removeIf(t -> !t.startsWith("name:"));
        assertEquals(List.of("name:\"大刘\"", "name:\"阿强\""), names);
    }

    /** A post with its likers and comments; all likers, each opening its profile; a like; a comment. */
    @Test
    public void aPostItsLikersALikeAndAComment() throws Exception {
        String me = user("13911110001", "阿强", "1");
        String author = user("13911110002", "小美", "1");
        String run = post(author, "晨跑");
        // The author's own comment gives the detail screen one comment row to show.
        Fixture.call("comment/create", "verifykey", author, "post_id", run, "content", "欢迎点评");
        String last = null;
        // Users 3 to 8 each like the post, and last keeps the id of user 8, the latest liker.
        for (int i = 3; i <= 8; i++) {
            last = Fixture.user("1391111000" + i, PASSWORD, "跑友" + i);
            like(Fixture.session("1391111000" + i, PASSWORD), run);
        }

        Driver phone = feed("13911110001");
        // Tapping the post image opens its detail, which shows the text, six likes and the
        // comment.
        phone.tap("dynamic_iv");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("describe:\"晨跑\""));
        assertTrue(phone.texts().contains("total_like:\"6\""));
        assertTrue(phone.texts().contains("comment_nick_tv:\"小美\""));

        // The full likers list reports six likers and starts with the latest one; that liker's
        // avatar opens MeActivity with the liker's id.
        phone.tap("more_praise_tv");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("left_tv:\"6个赞\""));
        assertEquals("user_name_tv:\"跑友8\"", phone.texts().stream().filter(t -> t.startsWith("user_name_tv")).findFirst().get());
        phone.tap("user_user_iv");
        assertEquals(MeActivity.class, phone.current().getClass());
        assertEquals(last, phone.current().getIntent().getStringExtra("other_uid"));
        // Two backs return from the profile and the likers list to the detail screen.
        phone.back();
        phone.back();

        // My like brings the count to seven, and liked reads 1 when the post is viewed with my
        // key.
        phone.tap("praise_tv");
        phone.waitSeconds(1);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        JSONObject post = Fixture.call("post/view", "id", run, "verifykey", me).getJSONObject("retValue");
        assertEquals("1", post.getString("liked"));
        assertEquals("7", post.getString("likes"));

        // The new comment is listed first both on screen and on comment/index.
        phone.type("et_sendmessage", "好身材");
        phone.tap("btn_send");
        phone.waitSeconds(1);
        assertEquals("发表评论成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("comment_nick_tv:\"阿强\"", phone.texts().stream().filter(t -> t.startsWith("comment_nick_tv")).findFirst().get());
        assertEquals("好身材", Fixture.call("comment/index", "post_id", run).getJSONArray("items").getJSONObject(0).getString("content"));
    }

    /** Reporting another's post, a reason required, and no delete for it; deleting my own post. */
    @Test
    public void reportAnotherPostAndDeleteMine() throws Exception {
        String me = user("13911110001", "阿强", "1");
        String other = user("13911110002", "小美", "1");
        String run = post(other, "晨跑");
        post(me, "练腿日");
        like(me, run);

        Driver phone = feed("13911110001");
        phone.tap("image1");
        phone.waitSeconds(1);
        // A long press on another user's post offers report but not delete.
        phone.longtap("dynamic_info_iv");
        assertTrue(phone.texts().contains("inform_tv:\"举报\""));
        assertFalse(phone.texts().contains("delete_tv:\"删除\""));
        phone.tap("inform_tv");
        // Submitting without a reason is refused by a toast; once list row 0 is picked, the submit
        // closes the report screen.
        phone.tap("right_tv");
        assertEquals("请选择或填写举报的原因", ShadowToast.getTextOfLatestToast());
        phone.tap("list_view", 0);
        phone.tap("right_tv");
        assertFalse(phone.current() instanceof InformActivity);
        // The current AVUser's Report objects are read back asynchronously into this list; the
        // half-second wait lets the callback run before the reason of the last entry is checked.
        List<AVObject> reports = new ArrayList<>();
        new AVQuery<AVObject>("Report").whereEqualTo("report_user", AVUser.getCurrentUser())
                .findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> found, AVException e) {
                        reports.addAll(found);
                    }
                });
        phone.waitSeconds(0.5);
        assertEquals("广告", reports.get(reports.size() - 1).getString("report_content"));
        // Cancel and back return to the feed before my own post is opened.
        phone.tap("cancel_tv");
        phone.back();

        // Deleting from the long-press menu of this post leaves the server with no posts of mine.
        phone.tap("dynamic_iv");
        phone.waitSeconds(1);
        phone.longtap("dynamic_info_iv");
        phone.tap("delete_tv");
        phone.waitSeconds(1);
        assertEquals(0, Fixture.call("post/index", "my", "1", "verifykey", me).getJSONArray("items").length());
        phone.back();
        // A pull refresh reloads the feed, which now holds two rows: the header and the other
        // user's post.
        phone.pull("activity_googlecards_listview", false);
        phone.waitSeconds(1);
        List<Dynamic> gym = rows(phone);
        assertEquals(2, gym.size());
        assertEquals(run, gym.get(1).getId());
    }

    /** On the older copy of the detail screen: the post, its comments, a like taken back, all likers. */
    @Test
    public void theOlderCopyOfThePostScreen() throws Exception {
        String me = user("13911110001", "阿强", "1");
        String author = user("13911110002", "小美", "1");
        String run = post(author, "晨跑");
        like(me, run);
        Fixture.call("comment/create", "verifykey", author, "post_id", run, "content", "欢迎点评");
        Driver phone = new Driver();
        Fixture.login(phone, "13911110001", PASSWORD);
        // The copy of the detail screen receives the post id and my key as intent extras.
        phone.start("activity.CopyOfDynamicInfoActivity", "id=" + run, "verifykey=" + me);
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("describe:\"晨跑\""));
        assertTrue(phone.texts().contains("comment_describe_tv:\"欢迎点评\""));
        phone.tap("praise_tv");
        phone.waitSeconds(1);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Fixture.call("post/view", "id", run, "verifykey", me).getJSONObject("retValue").getString("likes"));

        // Six likers are added and the screen is restarted so that it loads them; more_praise_tv
        // then leads to PraiseListActivity.
        for (int i = 3; i <= 8; i++) {
            Fixture.user("1391111000" + i, PASSWORD, "跑友" + i);
            like(Fixture.session("1391111000" + i, PASSWORD), run);
        }
        phone.start("activity.CopyOfDynamicInfoActivity", "id=" + run, "verifykey=" + me);
        phone.waitSeconds(1);
        phone.tap("more_praise_tv");
        assertEquals(PraiseListActivity.class, phone.current().getClass());
    }
}
