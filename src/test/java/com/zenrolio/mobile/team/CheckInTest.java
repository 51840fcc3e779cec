/*
 * Robolectric tests that drive the team screens through a Driver against StubServer: each test
 * seeds users and teams with TeamFixture and Fixture.call, logs a Driver in, opens activities by
 * name, taps views by id name and waits for the answers. The assertions then read toasts, the
 * current activity, the Driver's view texts, or server data fetched back with Fixture.call. The
 * @Before method starts and resets the server before every test, and collect walks a view tree for
 * the calendar check.
 */
package com.zenrolio.mobile.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.CallFriendActivity;
import com.zenrolio.mobile.activity.RippleActivity;
import com.zenrolio.mobile.activity.TeamActivity;
import com.zenrolio.mobile.calendarview.CalendarCellView;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Signing in at the gym with its calendar, summoning my team, this month's ranking of a gym. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInTest {

    /**
     * Runs before every test, so each test builds its users, teams and check-ins from this
     * start-and-reset and depends on no other test's data.
     */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void signAtTheGymOnceADayIntoTheCalendar() throws Exception {
        TeamFixture.user("13912340041", "老王", "1");
        String team = TeamFixture.team("13912340041", "铁人队", "1");
        Driver phone = new Driver();
        Fixture.login(phone, "13912340041", TeamFixture.PASSWORD);
        // The older team screens need the gym picked on the map first, so this runs before
        // TeamActivity opens.
        TeamFixture.olderGym(phone);
        phone.start("activity.TeamActivity");
        phone.tap("sign_in_tv");
        phone.waitSeconds(1);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(team, phone.current().getIntent().getStringExtra("groupId"));

        phone.back();
        List<View> signed = new ArrayList<>();
        // collect gathers every selected CalendarCellView under the calendar; exactly one must be
        // found, and on the 7th of a month its text must be "7".
        collect(phone.view("calendar_view"), signed);
        assertEquals(1, signed.size());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((CalendarCellView) signed.get(0)).getText().toString());
        phone.tap("sign_in_tv");
        phone.waitSeconds(1);
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingRightAfterSigningKeepsTheSign() throws Exception {
        TeamFixture.user("13912340045", "老王", "1");
        TeamFixture.team("13912340045", "铁人队", "1");
        Driver phone = new Driver();
        Fixture.login(phone, "13912340045", TeamFixture.PASSWORD);
        TeamFixture.olderGym(phone);
        ActivityController<TeamActivity> left = Robolectric.buildActivity(TeamActivity.class).setup();
        // Runs the main-thread work queued during setup, so the screen has loaded before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        left.get().findViewById(R.id.sign_in_tv).performClick();
        left.pause().stop().destroy(); // before the cloud answers
        // Only now does pending main-thread work run, after the activity that sent the request is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();

        phone.start("activity.TeamActivity");
        phone.tap("sign_in_tv");
        phone.waitSeconds(1);
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summonMyTeamAndAnswerASummons() throws Exception {
        TeamFixture.user("13912340051", "老王", "1");
        String mate = TeamFixture.user("13912340052", "小李", "1");
        String team = TeamFixture.team("13912340051", "铁人队", "1");
        // Adds the second user to the team directly with the captain's key, so the team has two
        // members when the screen loads.
        Fixture.call("team/join", "verifykey", TeamFixture.key("13912340051"), "user_id", mate, "im_groupid", "chat-铁人队");
        Driver phone = new Driver();
        Fixture.login(phone, "13912340051", TeamFixture.PASSWORD);
        phone.start("activity.CallFriendActivity", "groupId=" + team);
        phone.waitSeconds(1);
        assertEquals(View.VISIBLE, phone.view("team_child2").getVisibility());
        phone.tap("call_friend_tv");
        assertEquals(RippleActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("count_down_tv:\"还剩3秒\""));
        // 3.5 seconds covers the three-second countdown, after which the app is expected to return
        // to CallFriendActivity and to have stored one entry at gym 1 with num "1".
        phone.waitSeconds(3.5);
        assertEquals(CallFriendActivity.class, phone.current().getClass());
        assertEquals("1", Fixture.call("checkin/index", "gym_id", "1").getJSONArray("items").getJSONObject(0).getString("num"));

        // A second Driver that this test never logs in opens the summons screen as the summoned
        // member would see it; the type extra supplies the caller's name.
        Driver called = new Driver();
        called.start("activity.RippleActivity", "type=老王");
        assertTrue(called.texts().contains("left_tv:\"来自老王的召唤\""));
        called.tap("ripple_know");
        assertEquals(MainActivity.class, called.current().getClass());
    }

    @Test
    public void thisMonthsRankingOfAGym() throws Exception {
        TeamFixture.user("13912340061", "老王", "1");
        TeamFixture.user("13912340062", "小李", "1");
        TeamFixture.user("13912340063", "阿杰", "2");
        String team = TeamFixture.team("13912340061", "铁人队", "1");
        Fixture.call("checkin/create", "verifykey", TeamFixture.key("13912340063"));
        Fixture.call("checkin/create", "verifykey", TeamFixture.key("13912340062"));
        Driver phone = new Driver();
        Fixture.login(phone, "13912340061", TeamFixture.PASSWORD);
        phone.start("activity.CallFriendActivity", "groupId=" + team);
        phone.tap("call_friend_tv");
        phone.waitSeconds(3.5);
        // Two summons on one day still leave 老王 with a count of "1", as the last assertion
        // expects.
        phone.tap("call_friend_tv");
        phone.waitSeconds(3.5);

        phone.start("activity.CheckInActivity", "groupId=1");
        phone.waitSeconds(1);
        List<String> texts = phone.texts();
        assertTrue(texts.contains("tv_top:\"冠军：小李\""));
        assertEquals(2, texts.stream().filter(t -> t.startsWith("tv_name:")).count());
        // With equal counts of 1, the test expects 小李, who checked in through the server before
        // the summons, above 老王 and shown as champion.
        assertTrue(texts.indexOf("tv_name:\"小李\"") < texts.indexOf("tv_name:\"老王\""));
        assertEquals(2, texts.stream().filter(t -> t.equals("tv_follow:\"1\"")).count());
    }

    /**
     * Pre-order walk: the view itself is tested first and then, if it is a ViewGroup, each child
     * in index order, so matches come out in layout order.
     */
    private static void collect(View v, List<View> selected) {
        if (v instanceof CalendarCellView && v.isSelected()) {
            selected.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), selected);
            }
        }
    }
}
