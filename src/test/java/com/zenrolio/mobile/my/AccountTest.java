/*
 * Runs the account flows end to end on a simulated phone against the stub server. They cover a new
 * sign-up with a wrong then a right SMS code, profile completion and gym binding; a phone login
 * that holds across a restart until logout; a QQ sign-in that leaves one account after two
 * sign-ins; and a password reset by SMS. After each flow the test checks the screen the phone
 * lands on, the stored username, the chat-service user and what a fresh server login returns.
 * shows() joins all visible texts so a message can be found in any view.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.easemob.chat.EMChatManager;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.my.activity.LocationActivity;
import com.zenrolio.mobile.my.activity.PerfectInfoActivity;
import com.zenrolio.mobile.my.activity.SelectLoginActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Start and account: sign-up, phone and third-party login, a forgotten password, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void newUserSignsUpCompletesTheProfileAndBindsAHomeGym() throws Exception {
        Driver phone = new Driver();
        phone.launch();
        // Three seconds lets the launch screen pass; with no stored login it lands on
        // SelectLoginActivity.
        phone.waitSeconds(3);
        assertEquals(SelectLoginActivity.class, phone.current().getClass());

        phone.tap("tv_register");
        phone.tap("tv_service_fan");
        assertTrue(shows(phone, "健身圈用户协议"));
        phone.back();

        phone.type("phone_et", "13800000101");
        phone.type("pwd_et", "abc123");
        phone.tap("login_tv");
        phone.waitSeconds(1);
        // A fixed wrong code comes first, to see the error, and then the code the stub server
        // recorded for this number.
        phone.type("et_code", "000000");
        phone.tap("tv_verification_phone");
        phone.waitSeconds(1);
        assertTrue(shows(phone, "验证码错误"));
        phone.type("et_code", StubServer.lastSmsCode("13800000101"));
        phone.tap("tv_verification_phone");
        phone.waitSeconds(1);
        assertEquals(PerfectInfoActivity.class, phone.current().getClass());
        // The user id from a server login must equal the chat-service user, which shows that
        // sign-up also logged into chat.
        String id = Fixture.call("user/login", "mobile", "13800000101", "password", "abc123")
                .getJSONObject("retValue").getString("user_id");
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());

        phone.tap("iv_camera");
        phone.tap("recyclerView", 1);   // 从相册选择
        File png = Fixture.photo(60);
        phone.result(png);
        phone.result(png);
        phone.waitSeconds(2);
        phone.type("et_name", "小明");
        phone.tap("female_tv");
        phone.tap("tv_age");
        phone.tap("selected_ok_tv");
        phone.tap("tv_next");
        phone.waitSeconds(2);
        phone.tap("ll_gym_item");       // the nearest gym
        phone.waitSeconds(1);
        phone.tap("ll_bound_gym");
        phone.waitSeconds(1);
        phone.tap("tv_right");          // 完成
        phone.waitSeconds(1);

        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals("13800000101", PreferencesUtils.getString(App.context, "username"));
        JSONObject me = Fixture.call("user/login", "mobile", "13800000101", "password", "abc123").getJSONObject("retValue");
        // sex 2 follows from tapping female_tv; the age is what selected_ok_tv confirms without
        // moving the picker, and the gym is the nearest one tapped above.
        assertEquals("小明 2 24 力健健身(人民广场店)",
                me.getString("nick") + " " + me.getString("sex") + " " + me.getString("age") + " " + me.getString("gym_name"));
        // The avatar URL sits under a path keyed by the new user id, tying the upload to this
        // account.
        assertTrue(me.getString("logo"), me.getString("logo").startsWith("http://cdn.fitapp.example/" + id + "/"));
    }

    @Test
    public void phoneLoginHoldsAtTheNextStartUntilLogout() throws Exception {
        String id = Fixture.user("13800000201", "abc123", "老王");
        Driver phone = new Driver();
        phone.launch();
        phone.waitSeconds(3);
        phone.tap("tv_login");

        phone.tap("tv_register");
        phone.type("phone_et", "13800000201");
        // An existing number with a different password: sign-up must stop with the
        // already-registered message.
        phone.type("pwd_et", "xyz789");
        phone.tap("login_tv");
        phone.waitSeconds(1);
        assertTrue(shows(phone, "手机号码已被注册"));
        phone.back();

        phone.type("et_phone", "13800000201");
        phone.type("et_pwd", "wrong1");
        phone.tap("tv_login");
        phone.waitSeconds(1);
        assertTrue(shows(phone, "密码错误"));
        phone.type("et_pwd", "abc123");
        phone.tap("tv_login");
        phone.waitSeconds(1);
        assertEquals(MainActivity.class, phone.current().getClass());

        // the next start: the process ended, the stored login stays
        CommData.getInstance().clear();
        // Only the in-memory session and the chat login are cleared while the stored preferences
        // stay, so launch must rebuild both, as the current-user check proves.
        EMChatManager.getInstance().logout();
        phone.launch();
        // Polls until MainActivity is current rather than waiting a fixed time.
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(id, EMChatManager.getInstance().getCurrentUser());
        phone.tap("tab_my");
        assertTrue(shows(phone, "老王"));

        phone.tap("rl_setting");
        phone.tap("rl_login_out");
        assertEquals(SelectLoginActivity.class, phone.current().getClass());
        // Logout empties the stored username and the chat user, so the relaunch below lands on
        // SelectLoginActivity again.
        assertEquals("", PreferencesUtils.getString(App.context, "username"));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        phone.launch();
        phone.waitSeconds(3);
        assertEquals(SelectLoginActivity.class, phone.current().getClass());
    }

    @Test
    public void qqSignInMakesOneAccountAndSkippingTheGymEndsTheSignUp() throws Exception {
        Driver phone = new Driver();
        phone.launch();
        phone.waitSeconds(3);
        phone.tap("iv_qq");
        phone.waitSeconds(1);
        assertEquals(PerfectInfoActivity.class, phone.current().getClass());
        phone.tap("male_tv");
        phone.tap("tv_age");
        phone.tap("selected_ok_tv");
        phone.tap("tv_next");
        phone.waitSeconds(2);
        assertEquals(LocationActivity.class, phone.current().getClass());
        // Read after profile completion, to compare with the id that the second QQ sign-in gets.
        String id = CommData.getInstance().getMyId();
        phone.tap("tv_right");          // 跳过
        phone.tap("tv_second");
        assertEquals(MainActivity.class, phone.current().getClass());
        phone.waitSeconds(1);
        // If sign-up screens were left under MainActivity, current would not be null after two
        // backs.
        phone.back();
        phone.back();
        assertNull("the sign-up screens are closed", phone.current());

        phone.launch();
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        phone.tap("tab_my");
        phone.tap("rl_setting");
        phone.tap("rl_login_out");
        phone.tap("iv_qq");
        phone.waitSeconds(1);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(id, CommData.getInstance().getMyId());
        // A user/index count of 1 shows that the second QQ sign-in reused the account.
        assertEquals("1", Fixture.call("user/index").getString("count"));
    }

    @Test
    public void aForgottenPasswordIsResetBySms() throws Exception {
        Fixture.user("13800000301", "abc123", "阿强");
        Driver phone = new Driver();
        // Starts straight on the login screen, skipping the launch flow.
        phone.start("my.activity.LoginActivity");
        phone.tap("tv_forget");
        // On the forgot-password screen pwd_et takes the phone number.
        phone.type("pwd_et", "13800000301");
        phone.tap("tv_verification_phone");
        phone.waitSeconds(1);
        phone.type("et_code", StubServer.lastSmsCode("13800000301"));
        phone.type("et_new_pwd", "new456");
        // The same button first requests the code and then submits the code and new password.
        phone.tap("tv_verification_phone");
        phone.waitSeconds(1);
        phone.type("et_phone", "13800000301");
        phone.type("et_pwd", "new456");
        phone.tap("tv_login");
        phone.waitSeconds(1);

        assertEquals(MainActivity.class, phone.current().getClass());
        // Fixture.call throws IllegalStateException carrying the server's error, so the old
        // password must fail with 密码错误.
        try {
            Fixture.call("user/login", "mobile", "13800000301", "password", "abc123");
            fail("the old password still works");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("密码错误"));
        }
        phone.back();
        phone.back();
        assertNull("the reset screens are closed", phone.current());
    }

    private static boolean shows(Driver phone, String text) {
        // All texts are joined so one contains() finds the text in any view; a match could also
        // span two neighbouring texts.
        return String.join(" ", phone.texts()).contains(text);
    }
}
