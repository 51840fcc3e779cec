/*
 * Each test resets the stub server, seeds a user and reaches the settings screen from the me tab
 * through settings(). It then drives switches, forms and lists by view id and checks the result
 * both on screen and on the server. profile() fetches the stored profile with a fresh session, so
 * each check of it shows what the app actually sent. The tests cover editing the name, age and
 * avatar and then clearing the image cache, the two privacy switches with a coach application and
 * an update check, and removing a user from the blacklist.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/** Edit my profile, settings (switches, clear the image cache), blacklist, coach, about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Reads a view's text by resource id name through a TextView cast.
     */
    private static String text(Driver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /**
     * Opens a new session on each call and returns the retValue object of user/profile, so a value
     * read after a wait reflects the latest save.
     */
    private static JSONObject profile() throws Exception {
        return Fixture.call("user/profile", "verifykey", Fixture.session("13800000001", "123456")).getJSONObject("retValue");
    }

    /**
     * Leaves the phone on the settings screen: it logs in, opens the me tab, then taps its
     * settings row.
     */
    private static Driver settings() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        phone.tap("rl_setting");
        return phone;
    }

    @Test
    public void editedProfileAndAvatarFillTheImageCacheThatClearingEmpties() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        File photo = Fixture.photo(600);
        Driver phone = settings();
        // The same id tapped again, now on the settings screen, opens profile editing.
        phone.tap("rl_setting");
        phone.type("et_name", "大王");
        phone.tap("tv_age");
        // The age picker is opened and confirmed as it is; only the name and the avatar are
        // checked later.
        phone.tap("selected_ok_tv");
        phone.tap("iv_camera");
        // Index 1 of the chooser is the gallery; the first result answers the pick, and the crop
        // intent it launches carries its output Uri in EXTRA_OUTPUT.
        phone.tap("recyclerView", 1);   // 从相册选择
        phone.result(photo);
        Uri crop = phone.hostIntents.get(phone.hostIntents.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        phone.result(photo);
        // The test treats the crop file's removal as the sign that the upload finished, and only
        // then saves with tv_next.
        Fixture.until(phone, () -> !new File(crop.getPath()).exists());   // uploaded, the crop is removed
        phone.tap("tv_next");
        Fixture.until(phone, () -> phone.current() instanceof PersonSettingActivity);
        assertEquals("大王", text(phone, "tv_setting_name"));
        assertEquals("大王", profile().getString("nick"));
        assertTrue(profile().getString("logo").startsWith("http://cdn.fitapp.example/"));

        // The size is read only as the screen opens, so each attempt leaves and reopens settings
        // until the images loaded by the edit give a non-zero size.
        Fixture.until(phone, () -> {
            phone.back();
            phone.tap("rl_setting");   // the size is read as the screen opens
            return !text(phone, "tv_data").equals("0.0M");
        });
        String cached = text(phone, "tv_data");
        assertNotEquals("0.0M", cached);
        // Clearing must report exactly the size read just before, and the label must then go back
        // to 0.0M.
        phone.tap("rl_data");
        assertTrue(phone.texts().toString().contains("为您清理出了" + cached + "的空间"));
        assertEquals("0.0M", text(phone, "tv_data"));
    }

    @Test
    public void switchesCoachApplicationAndUpdateCheck() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = settings();
        // The wait is on the push switch, which is tapped last; once it reads 0, both stored
        // values are checked.
        phone.tap("tb_pm_allow");
        phone.tap("tb_push_allow");
        Fixture.until(phone, () -> profile().getString("push_allow").equals("0"));
        assertEquals("0", profile().getString("pm_allow"));
        assertEquals("0", profile().getString("push_allow"));

        // The coach form takes a name, a level picked and confirmed, and a description, then is
        // committed.
        phone.tap("tv_coach");
        phone.type("et_name", "王大力");
        phone.tap("rl_coach");
        phone.tap("selected_ok_tv");
        phone.type("et_description", "五年私教经验");
        phone.tap("tv_commit");
        Fixture.until(phone, () -> phone.texts().toString().contains("申请成功"));
        assertTrue(phone.texts().toString().contains("申请成功"));
        // Sending the same application directly while the first one waits must be refused with the
        // pending-review message.
        try {
            Fixture.call("user/uplevel", "verifykey", Fixture.session("13800000001", "123456"),
                    "realname", "王大力", "level", "1", "title", "五年私教经验");
            fail("a second application while the first waits");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("正在审核中"));
        }

        // The update check on the about screen reports that the current version is the latest.
        phone.tap("rl_about");
        phone.tap("rl_update");
        assertTrue(phone.texts().toString().contains("当前已是最新版本"));
    }

    @Test
    public void unblockFromTheBlacklist() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        String other = Fixture.user("13800000002", "123456", "小李");
        // The block is created on the server before the app opens, so the list must load it from
        // there.
        Fixture.call("userblack/black", "verifykey", Fixture.session("13800000001", "123456"), "to_user_id", other);
        Driver phone = settings();
        phone.tap("rl_black");
        Fixture.until(phone, () -> text(phone, "tv_setting_name").equals("小李"));
        assertEquals("小李", text(phone, "tv_setting_name"));

        // The right title action is tapped before the row's delete icon; afterwards neither the
        // screen nor userblack/index may hold an entry.
        phone.tap("tv_right");
        phone.tap("iv_delete");
        Fixture.until(phone, () -> !phone.texts().toString().contains("小李"));
        assertFalse(phone.texts().toString().contains("小李"));
        assertEquals(0, Fixture.call("userblack/index", "verifykey", Fixture.session("13800000001", "123456"))
                .getJSONArray("items").length());
    }
}
