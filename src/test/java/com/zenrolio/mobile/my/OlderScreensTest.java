/*
 * Checks two older screens opened by class name. The settings screen edits background, nickname,
 * note, sex and phone number. The welcome screen sends the phone to login or to the main screen
 * depending on whether a login is stored. Profile edits are checked on the server through
 * Fixture.profile, and the phone change through a session opened with the new number.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.my.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/** The older settings screen (profile fields, background, phone number); the older welcome screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderScreensTest {

    @Before
    public void server() {
        Fixture.server();
    }

    @Test
    public void olderSettingsSaveTheProfileAndChangeThePhoneNumber() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        File photo = Fixture.photo(40);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.start("my.activity.SettingActivity");
        // select_bg_tv and then rl_phone choose a background from the phone, and the photo is
        // handed back as both results.
        phone.tap("select_bg_tv");
        phone.tap("rl_phone");
        phone.result(photo);
        phone.result(photo);
        // Waits for 更新中 to clear, so the edits below come after the background upload ends.
        Fixture.until(phone, () -> !phone.texts().toString().contains("更新中"));
        phone.type("id_input_tv", "王老五");
        phone.type("profile_info_tv", "每天跑五公里");
        phone.tap("female_tv");
        phone.tap("iv_right");
        // Polls the server until the nickname is saved, then reads the profile once for all
        // checks; sex 2 matches the female_tv tap.
        Fixture.until(phone, () -> Fixture.profile("13800000001", "123456").getString("nick").equals("王老五"));
        JSONObject me = Fixture.profile("13800000001", "123456");
        assertEquals("王老五", me.getString("nick"));
        assertEquals("每天跑五公里", me.getString("note"));
        assertEquals("2", me.getString("sex"));
        assertTrue(me.getString("backlogo").startsWith("http://cdn.fitapp.example/upimg/"));

        phone.tap("mobile_info_tv");
        phone.type("et_phone", "13900000002");
        phone.type("et_code", "");
        // After the blank code entry the test waits until the stub server holds an SMS code for
        // the new number.
        Fixture.until(phone, () -> StubServer.lastSmsCode("13900000002") != null);
        phone.type("et_code", StubServer.lastSmsCode("13900000002"));
        phone.tap("selected_ok_tv");
        Fixture.until(phone, () -> ((TextView) phone.view("mobile_info_tv")).getText().toString().equals("13900000002"));
        assertEquals("13900000002", ((TextView) phone.view("mobile_info_tv")).getText().toString());
        // A session opened with the new number and the old password shows the change reached the
        // server.
        Fixture.session("13900000002", "123456");
    }

    @Test
    public void olderWelcomeOpensTheMainScreenOnlyWhenLoggedIn() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        phone.start("my.activity.WelcomeActivity");
        // With no stored login the welcome screen leads to LoginActivity; after Fixture.login the
        // same start leads to MainActivity.
        Fixture.until(phone, () -> phone.current() instanceof LoginActivity);
        assertEquals(LoginActivity.class, phone.current().getClass());

        Fixture.login(phone, "13800000001", "123456");
        phone.start("my.activity.WelcomeActivity");
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        assertEquals(MainActivity.class, phone.current().getClass());
    }
}
