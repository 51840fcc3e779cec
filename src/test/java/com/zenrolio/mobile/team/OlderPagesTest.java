/*
 * Tests older screens one at a time, each on a fresh Driver. The password test reads the SMS code
 * that AVOSCloud keeps in its static SMS_CODES map, using reflection. The file test writes a file,
 * sends it in a chat message through EMChatManager and opens ShowNormalFileActivity with that
 * message body. It then checks that the Driver recorded a view intent for a file with the same
 * content and that the activity is gone.
 */
package com.zenrolio.mobile.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.activity.ShowNormalFileActivity;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Resetting the password by an SMS code, the first-run guide, the team invite menu, article, licence, chat file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderPagesTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void resetMyPasswordBySms() throws Exception {
        TeamFixture.user("13912340071", "老王", null);
        Driver phone = new Driver();
        Fixture.login(phone, "13912340071", TeamFixture.PASSWORD);
        phone.start("activity.ForgetPwdActivity");
        phone.type("phone_et", "13912340071");
        phone.tap("get_verify_code_tv");
        phone.waitSeconds(1);
        assertEquals("验证码已发送，请输入验证码", ShadowToast.getTextOfLatestToast());
        phone.type("pwd_et", "654321");
        // A made-up code must first be refused with an error shown on the code field, before the
        // real code is typed.
        phone.type("verify_code_et", "000000");
        phone.tap("sure_tv");
        phone.waitSeconds(1);
        assertEquals("验证码验证失败，请重新获取", ((EditText) phone.view("verify_code_et")).getError().toString());

        // setAccessible lets the test read the field whatever its access, and get(null) reads it
        // as a static field, keyed by mobile number.
        Field codes = AVOSCloud.class.getDeclaredField("SMS_CODES");
        codes.setAccessible(true);
        phone.type("verify_code_et", (String) ((Map<?, ?>) codes.get(null)).get("13912340071"));
        phone.tap("sure_tv");
        phone.waitSeconds(1);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, phone.current().getClass());
        // The new password must now work for a direct login, while the page returns to
        // MainActivity.
        assertEquals("13912340071", AVUser.logIn("13912340071", "654321").getUsername());
    }

    @Test
    public void firstRunGuideLeadsToTheMainScreen() throws Exception {
        Driver phone = new Driver();
        phone.start("activity.GuiDeActivity");
        // btn_gotoMain is tapped only after two swipes of the guide pager.
        phone.swipe("guide_pager");
        phone.swipe("guide_pager");
        phone.tap("btn_gotoMain");
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    @Test
    public void teamMenuOffersToInvite() throws Exception {
        Driver phone = new Driver();
        phone.start("activity.InviteTeamActivity");
        phone.tap("right_tv");
        assertTrue(phone.texts().contains("btn_menu_1:\"邀请加入战队\""));
        phone.tap("btn_menu_1");
        assertTrue(phone.texts().contains("invite_team_tv:\"点右上角邀请TA加入战队\""));
        // After choosing the invite item, the menu entries are gone from the texts, so the menu
        // has closed.
        assertTrue(phone.texts().stream().noneMatch(t -> t.startsWith("btn_menu_1")));
    }

    @Test
    public void anArticleTheLicenceAndAChatFile() throws Exception {
        Driver phone = new Driver();
        phone.start("activity.MessageArticleActivity");
        assertTrue(phone.texts().contains("left_tv:\"文章\""));
        phone.start("activity.ProtocolActivity");
        // Matched by prefix with no id before it, because the licence text is not found through a
        // named view.
        assertTrue(phone.texts().stream().anyMatch(t -> t.startsWith("\"软件许可及服务协议")));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "训练计划.txt");
        // Written as UTF-8, so the final check compares the opened file byte for byte with this
        // text.
        Files.write(file.toPath(), "周一 胸".getBytes("UTF-8"));
        FileMessageBody body = new FileMessageBody(file);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        message.addBody(body);
        message.setReceipt(TeamFixture.user("13912340082", "小李", null));
        String sender = TeamFixture.user("13912340081", "老王", null);
        // Both calls share this callback; an error from either one throws AssertionError with the
        // error text.
        EMCallBack done = new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            public void onProgress(int progress, String status) {
            }
        };
        // The sender logs in to the chat service before sending, with the app's configured chat
        // password.
        EMChatManager.getInstance().login(sender, BaseConfig.HUANXIN_PWD, done);
        EMChatManager.getInstance().sendMessage(message, done);

        phone.start(new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class).putExtra("msgbody", body));
        phone.waitSeconds(1);
        // The newest intent the Driver recorded leaving the app must be a view action on a file
        // path.
        Intent open = phone.hostIntents.get(phone.hostIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("周一 胸", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
        // After handing the file to the viewer, the activity must no longer be the current one.
        assertFalse(phone.current() instanceof ShowNormalFileActivity);
    }
}
