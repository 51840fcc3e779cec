/*
 * Each test resets the server through Fixture.server, logs a seeded user in through the app and
 * starts older profile screens by class name with string extras. It then checks the screen texts
 * and the profile stored on the server. The first test views another user's profile and post,
 * follows them and checks both follow lists. The second edits the name, note, sex, avatar and
 * background, checks that an empty name is refused, then logs out. The third completes a profile
 * passed as extras, and it refuses to save until a gym choice is made.
 */
package com.zenrolio.mobile.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.my.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The older profile screens (a profile and its posts, follow, follow lists, settings, log out, complete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderProfileTest {

    @Before
    public void server() {
        Fixture.server();
    }

    @Test
    public void aProfileWithItsPostsFollowAndTheFollowLists() throws Exception {
        // Another user with one post; her id is passed to MeActivity as other_uid with flag=1, and
        // the screen shows her name and post.
        String other = Fixture.user("13800000002", "123456", "小李");
        Fixture.call("post/create", "verifykey", Fixture.session("13800000002", "123456"), "content", "今天练腿",
                "image", "http://cdn.fitapp.example/upimg/leg.png");
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.start("activity.MeActivity", "other_uid=" + other, "flag=1");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("center_tv:\"小李\""));
        assertEquals("今天练腿", ((TextView) phone.view("dynamic_describe_tv")).getText().toString());

        // Following her must set my followings count on the server to 1, and her follower list
        // then includes me.
        phone.tap("rl_follower");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("tv_follower:\"已关注\""));
        assertEquals("1", Fixture.profile("13800000001", "123456").getString("followings"));
        phone.tap("tv_fensi");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("tv_name:\"小王\""));

        // Started without extras, MeActivity shows my own profile, whose following count and list
        // include her.
        phone.start("activity.MeActivity");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("tv_guanzhu:\"关注数1\""));
        phone.tap("tv_guanzhu");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("tv_name:\"小李\""));
        assertTrue(phone.texts().contains("tv_follow:\"已关注\""));
    }

    @Test
    public void editMyProfileWithAvatarAndBackgroundThenLogOut() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        File photo = Fixture.photo(40);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.start("activity.SettingActivity");
        // An empty name is refused by a toast before anything is saved.
        phone.type("id_input_tv", "");
        phone.tap("right_tv");
        assertEquals("ID不能为空！", ShadowToast.getTextOfLatestToast());

        phone.type("id_input_tv", "王老五");
        phone.type("profile_info_tv", "每天跑五公里");
        phone.tap("female_tv");
        // The avatar takes two results; the background takes one, after pick_tv.
        phone.tap("select_header_tv");
        phone.result(photo);
        phone.result(photo);
        phone.tap("select_bg_tv");
        phone.tap("pick_tv");
        phone.result(photo);
        // Two taps on right_tv come before the screen moves to MainActivity.
        phone.tap("right_tv");
        phone.tap("right_tv");
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        JSONObject me = Fixture.profile("13800000001", "123456");
        assertEquals("王老五", me.getString("nick"));
        assertEquals("每天跑五公里", me.getString("note"));
        // Choosing female_tv stores sex as "2".
        assertEquals("2", me.getString("sex"));
        assertTrue(me.getString("logo").startsWith("http://cdn.fitapp.example/upimg/"));
        assertTrue(me.getString("backlogo").startsWith("http://cdn.fitapp.example/upimg/"));

        phone.start("activity.SettingActivity");
        // The edit id here logs out: LoginActivity is shown and the local FanUserInfoDaoImpl store
        // holds nothing.
        phone.tap("edit");
        assertTrue(phone.current() instanceof LoginActivity);
        assertTrue(new FanUserInfoDaoImpl(RuntimeEnvironment.getApplication()).find().isEmpty());
    }

    @Test
    public void completeMyProfileAfterAThirdPartyLogin() throws Exception {
        String id = Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        // The extras hold the user id, the nick and sex 2.
        phone.start("activity.SaveUserInfoActivity", "user_id=" + id, "nick=微信用户", "sex=2");
        // With no gym choice, next sets an error on the gym field and does not save.
        phone.tap("userinfo_next");
        assertEquals("请选择健身环境", String.valueOf(((TextView) phone.view("gym_info_tv")).getError()));

        phone.type("id_input_et", "阿王");
        // The avatar takes two results and a second's wait; then the gym question is answered with
        // no gym.
        phone.tap("profile_head_iv");
        phone.result(Fixture.photo(40));
        phone.result(Fixture.photo(40));
        phone.waitSeconds(1);
        phone.tap("gym_info_tv");
        phone.tap("gymr_no");
        phone.tap("selected_ok_tv");
        phone.tap("userinfo_next");
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        JSONObject me = Fixture.profile("13800000001", "123456");
        assertEquals("阿王", me.getString("nick"));
        // Sex 2 from the extras is saved unchanged, along with the new nick and an uploaded logo.
        assertEquals("2", me.getString("sex"));
        assertTrue(me.getString("logo").startsWith("http://cdn.fitapp.example/upimg/"));
    }
}
