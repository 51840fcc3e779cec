/*
 * Robolectric tests drive the posts tab on a 360x640dp screen against a stub server. The server is
 * reset and seeded with two users before each test. Posts are created on the server as the first
 * user, through the session key kept in `authorKey`. Each test then logs in as the second user on
 * a `Driver` and checks what the screen shows alongside what `Fixture.call` reads back from the
 * server. `list()` gets the inner RecyclerView out of the pull-to-refresh wrapper so tests can
 * scroll it and count its rows.
 */
package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The posts tab: the recommended feed with its banner, all posts, and likes from the lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FeedTest {
    /**
     * User id of the first user, as returned by `Fixture.user`; the banner's profile item must
     * open a screen whose "id" extra equals it.
     */
    private String author;
    /**
     * Session key of the first user; passed as verifykey so every post made through `post()`
     * belongs to that user.
     */
    private String authorKey;

    @Before
    public void twoUsers() throws Exception {
        // The reset follows start, so each test builds its users on freshly reset server data
        // rather than on what an earlier test left.
        StubServer.start();
        StubServer.reset();
        author = Fixture.user("13800000001", "abc123", "阿杰");
        Fixture.user("13800000002", "abc123", "小美");
        // Only the author gets a session key here; the second user logs in through the app's own
        // login screen in each test.
        authorKey = Fixture.session("13800000001", "abc123");
    }

    /**
     * Creates a post as the author with a fixed image and returns the new post's id from
     * retValue.post_id; a reply without those keys throws JSONException and fails the test.
     */
    private String post(String content) throws Exception {
        return Fixture.call("post/create", "verifykey", authorKey, "content", content,
                "image", "http://cdn.fitapp.example/seed/hall1.png").getJSONObject("retValue").getString("post_id");
    }

    /**
     * The view with id "recyclerView" is a PullToRefreshRecyclerView; its refreshable view is the
     * RecyclerView whose adapter holds the rows.
     */
    private static RecyclerView list(Driver phone) {
        return ((PullToRefreshRecyclerView) phone.view("recyclerView")).getRefreshableView();
    }

    /** Banner, recommended users, nearby gyms and posts; each kind of banner item opens its page. */
    @Test
    public void recommendedFeedAndItsBanner() throws Exception {
        String id = post("练腿日");
        // The second user likes the post on the server before logging in, which makes it the liked
        // post that must come first in the banner.
        Fixture.call("post/like", "verifykey", Fixture.session("13800000002", "abc123"), "id", id);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        // Both checks must hold together: the author's name among the recommended users and the
        // nearby-gyms section title.
        Fixture.until(phone, () -> phone.texts().contains("tv_name:\"阿杰\"") && phone.texts().contains("tv_title:\"附近健身馆\""));
        Fixture.until(phone, () -> {
            // Each check scrolls to the current last row, so rows further down get bound and their
            // texts become visible; the post's text sits near the end of the feed.
            list(phone).scrollToPosition(list(phone).getAdapter().getItemCount() - 1);
            return phone.texts().contains("tv_content:\"练腿日\"");
        });

        // Back to the top, where the banner lives, before reading it.
        list(phone).scrollToPosition(0);
        phone.screen();
        // The banner pager is the first child of the "indicator" group.
        ViewPager banner = (ViewPager) ((ViewGroup) phone.view("indicator")).getChildAt(0);
        Fixture.until(phone, () -> banner.getAdapter().getCount() == 5); // the liked post, then the four advertisements
        // `opens[i]` is the simple class name expected on top after tapping banner page i, in
        // adapter order: the liked post, then the four advertisements.
        String[] opens = {"DynamicInfoActivity", "BoundGymActivity", "UserInfoActivity", "CommWebView", "ShareRedBagActivity"};
        for (int i = 0; i < opens.length; i++) {
            banner.setCurrentItem(i, false);
            phone.screen();
            phone.tap("indicator");
            assertEquals(opens[i], phone.current().getClass().getSimpleName());
            // Beyond the class, each page must get its item: page 0 shows the post text, page 1
            // gets gymId "1", page 2 gets the author's id, page 3 loads the fixed URL; page 4 is
            // checked by class only.
            switch (i) {
                case 0:
                    assertTrue(phone.texts().contains("tv_content:\"练腿日\""));
                    break;
                case 1:
                    assertEquals("1", phone.current().getIntent().getStringExtra("gymId"));
                    break;
                case 2:
                    assertEquals(author, phone.current().getIntent().getStringExtra("id"));
                    break;
                case 3:
                    assertEquals("http://www.fitapp.example/App/index.html",
                            shadowOf((WebView) phone.view("webview")).getLastLoadedUrl());
                    break;
            }
            phone.back();
            // A page can leave more than one screen on the stack, so backing continues until the
            // main screen is on top again and the next banner page can be selected.
            while (!phone.current().getClass().getSimpleName().equals("MainActivity")) {
                phone.back();
            }
        }
    }

    /** All posts: none at first (the no-network layout shows, as the code has it); a pull down shows 20 new posts, newest first, scrolling to the end the rest. */
    @Test
    public void allPostsRefreshAndPage() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        // tv_tab2 switches the main screen to the all-posts list.
        phone.tap("tv_tab2");
        Fixture.until(phone, () -> phone.texts().contains("\"网络不给力，点击重新加载\""));
        // The 25 posts are made only after the empty state shows, so they can reach the list only
        // through the pull below.
        for (int i = 1; i <= 25; i++) {
            post("第" + i + "条");
        }
        // The false flag is the pull down that refreshes; the true flag below loads further pages.
        phone.pull("recyclerView", false);
        Fixture.until(phone, () -> phone.texts().contains("tv_content:\"第25条\""));
        // 21 rows: one uploads row plus a first page of 20, with the newest post, number 25, among
        // them.
        assertEquals(1 + 20, list(phone).getAdapter().getItemCount()); // the uploads row and a page
        // Twelve load-more pulls; the 5 posts left fit in one page, so the list must settle at 26
        // rows (1 + 25) however many extra pulls follow.
        for (int i = 0; i < 12; i++) {
            phone.pull("recyclerView", true);
        }
        Fixture.until(phone, () -> list(phone).getAdapter().getItemCount() == 1 + 25);
    }

    /** A like from the list counts on the server and shows at once; a second tap takes it back. */
    @Test
    public void likeAndUnlikeFromTheList() throws Exception {
        String id = post("练腿日");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tv_tab2");
        Fixture.until(phone, () -> phone.texts().contains("tv_content:\"练腿日\""));
        // The first tap on iv_zan likes the post; the second tap below takes the like back.
        phone.tap("iv_zan");
        // The server's liker count is checked first; the on-screen count must then match it.
        Fixture.until(phone, () -> Fixture.call("post/likerlist", "id", id).getString("count").equals("1"));
        Fixture.until(phone, () -> ((TextView) phone.view("tv_attend_num")).getText().toString().equals("1"));
        phone.tap("iv_zan");
        Fixture.until(phone, () -> Fixture.call("post/likerlist", "id", id).getString("count").equals("0"));
        // Once the server reports 0, the row's count is read at once, with no further waiting.
        assertEquals("0", ((TextView) phone.view("tv_attend_num")).getText().toString());
    }

    /** Following the author from the all-posts list counts on the server; the row says so. */
    @Test
    public void followTheAuthorFromTheList() throws Exception {
        post("练腿日");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tv_tab2");
        Fixture.until(phone, () -> phone.texts().contains("tv_content:\"练腿日\""));
        // tv_attend on a post row follows that post's author.
        phone.tap("tv_attend");
        Fixture.until(phone, () -> Fixture.call("user/view", "id", author).getJSONObject("retValue").getString("followers").equals("1"));
        assertEquals("已关注", ((TextView) phone.view("tv_attend")).getText().toString());
    }
}
