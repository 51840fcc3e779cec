/*
 * Each test logs a seeded user in and waits two seconds, then starts older screens by class name.
 * It checks the results through toasts, result intents, the stub server or the AVUser backend. The
 * gym question refuses to confirm until a choice is made: no returns gymr_is 0, and yes leads
 * through a map search whose picked row becomes the returned gym fields. A set location drives the
 * nearest-gym screen, whose choice is saved on the user. The publish tests post a photo, or see
 * the upload refused.
 */
package com.zenrolio.mobile.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.activity.MapSearchActivity;
import com.zenrolio.mobile.activity.PublishDynamicActivity;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Say whether I train at a gym and find it, my nearest gym on the map, a photo post of the older screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderGymAndPublishTest {

    /**
     * Created anew by login before every test.
     */
    private Driver phone;

    @Before
    public void login() throws Exception {
        StubServer.start();
        StubServer.reset();
        Fixture.user("13800001501", "123456", "小王");
        phone = new Driver();
        Fixture.login(phone, "13800001501", "123456");
        // The two-second wait lets the login finish before any screen is started.
        phone.waitSeconds(2);
    }

    @Test
    public void noGymOrAGymFoundByName() throws Exception {
        // The started activity is kept so its result intent can be read after confirming.
        Activity ask = phone.start("activity.SelectedAgeActivity");
        phone.tap("selected_ok_tv");
        assertEquals("请选择健身环境", ShadowToast.getTextOfLatestToast());
        phone.tap("gymr_no");
        phone.tap("selected_ok_tv");
        assertEquals("0", shadowOf(ask).getResultIntent().getStringExtra("gymr_is"));

        // A fresh SelectedAgeActivity is started, so the yes path sets the result of a new screen.
        ask = phone.start("activity.SelectedAgeActivity");
        phone.tap("gymr_yes");
        phone.tap("selected_ok_tv");
        assertEquals(MapSearchActivity.class, phone.current().getClass());
        phone.type("search_et", "健身");
        phone.tap("right_tv");
        phone.waitSeconds(1);
        // The third collected text is the result row's text1: the gym's name, then a line with its
        // distance and address.
        assertEquals("text1:\"力健健身(人民广场店)\n距离178m  上海市黄浦区南京西路100号3楼\"", phone.texts().get(2));
        phone.tap("gym_lv", 0);
        // Picking the row sets the question screen's result: gymr_is 1, then the id, name and
        // address, joined with spaces for a single comparison.
        Intent gym = shadowOf(ask).getResultIntent();
        assertEquals("1 1 力健健身(人民广场店) 上海市黄浦区南京西路100号3楼", gym.getStringExtra("gymr_is") + " "
                + gym.getStringExtra("id") + " " + gym.getStringExtra("name") + " " + gym.getStringExtra("space"));
    }

    @Test
    public void myNearestGymOnTheMap() throws Exception {
        // The location is set before the screen starts so that its first lookup uses it.
        phone.location(31.2390, 121.4990);
        phone.waitSeconds(1);
        phone.start("activity.SelectGymrActivity");
        phone.waitSeconds(2);
        assertTrue(phone.texts().contains("grmr_name:\"铁馆健身(陆家嘴店)\""));
        assertTrue(phone.texts().contains("gymr_info:\"距离 100.0m,上海市浦东新区陆家嘴环路88号B1\""));
        phone.tap("next");
        phone.waitSeconds(1);
        assertEquals("健身馆选择成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, phone.current().getClass());
        // A fresh AVUser login reads back the gym object saved on the user, which shows the choice
        // reached the backend.
        assertEquals("铁馆健身(陆家嘴店)",
                AVUser.logIn("13800001501", "123456").getAVObject("gymr").getString("gymr_name"));
    }

    @Test
    public void publishAPhotoPost() throws Exception {
        File photo = Fixture.photo(60);
        phone.start("activity.PublishDynamicActivity", "path=" + photo.getPath());
        // Publishing with empty text is refused by a toast before any upload.
        phone.tap("right_tv");
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
        phone.type("describe_et", "今天练腿");
        phone.tap("right_tv");
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The reset server holds no other posts, so item 0 is the one just made.
        JSONObject post = Fixture.call("post/index", "all", "0").getJSONArray("items").getJSONObject(0);
        assertEquals("今天练腿", post.getString("content"));
        assertEquals("小王", post.getJSONObject("author").getString("nick"));
        assertTrue(post.getString("image").startsWith("http://cdn.fitapp.example/upimg/"));
    }

    @Test
    public void aRefusedUploadClosesThePublishDialog() throws Exception {
        // Resetting after login drops the session the app still holds, so the image upload is
        // refused; the screen must stay open and its loading dialog must be gone.
        StubServer.reset(); // the server no longer knows the session
        phone.start("activity.PublishDynamicActivity", "path=" + Fixture.photo(60).getPath());
        phone.type("describe_et", "今天练腿");
        phone.tap("right_tv");
        phone.waitSeconds(1);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(PublishDynamicActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString(), !phone.texts().contains("id_tv_loadingmsg:\"正在发布......\""));
    }
}
