/*
 * Tests the team lists and team creation. The first test seeds teams at two gyms and in the city
 * and checks which teams a gym-1 user sees on each page of the pager. The second test creates a
 * gym team through the UI, checks the server and the chat group owner, then reopens the screen.
 * Both ways of creating a second team must then fail, and the server must still count one team.
 */
package com.zenrolio.mobile.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.easemob.chat.EMGroupManager;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.activity.TeamActivity;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The teams of my gym and of my city; creating a team with its chat group, once per kind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void myGymsTeamsAndMyCitysTeams() throws Exception {
        TeamFixture.user("13912340001", "老王", "1");
        TeamFixture.user("13912340002", "小李", "2");
        TeamFixture.user("13912340003", "阿杰", "1");
        TeamFixture.team("13912340001", "铁人队", "1");
        TeamFixture.team("13912340002", "动力队", "1");
        TeamFixture.team("13912340002", "夜跑团", "2");
        Driver phone = new Driver();
        Fixture.login(phone, "13912340003", TeamFixture.PASSWORD);
        TeamFixture.olderGym(phone);

        phone.start("activity.TeamActivity");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("team_name_tv:\"铁人队\""));
        assertFalse(phone.texts().contains("team_name_tv:\"动力队\""));
        phone.swipe("pager");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("team_name_tv:\"夜跑团\""));
    }

    @Test
    public void createAGymTeamWithItsChatGroupOnce() throws Exception {
        String me = TeamFixture.user("13912340011", "老王", "1");
        Driver phone = new Driver();
        Fixture.login(phone, "13912340011", TeamFixture.PASSWORD);
        TeamFixture.olderGym(phone);
        phone.start("activity.TeamActivity");
        phone.tap("right_tv");
        // The first dialog item is the gym team, loc_type 1, which the server query below reads
        // back.
        phone.tap("lv_dialog_item", 0);
        phone.type("team_name_et", "铁人队");
        phone.tap("right_tv");
        phone.waitSeconds(2);

        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TeamActivity.class, phone.current().getClass());
        JSONObject team = Fixture.call("team/index", "verifykey", TeamFixture.key("13912340011"), "loc_type", "1")
                .getJSONArray("items").getJSONObject(0);
        assertEquals("铁人队", team.getString("name"));
        // The new team's chat group must be owned by the creator's user_id.
        assertEquals(me, EMGroupManager.getInstance().getGroup(team.getString("im_groupid")).getOwner());

        // Logging in again and restarting TeamActivity shows the screen a returning member sees.
        Fixture.login(phone, "13912340011", TeamFixture.PASSWORD);
        phone.start("activity.TeamActivity");
        phone.waitSeconds(6);
        assertEquals(View.VISIBLE, phone.view("baidu_map").getVisibility()); // a member near the gym: the map, after the countdown
        phone.tap("right_tv");
        phone.tap("lv_dialog_item", 0);
        // The dialog path is refused before any request, while add_team reaches the server and
        // gets a failure toast.
        assertEquals("无权创建或创建已满", ShadowToast.getTextOfLatestToast());
        phone.tap("add_team");
        phone.type("team_name_et", "第二队");
        phone.tap("right_tv");
        phone.waitSeconds(2);
        assertEquals("创建失败", ShadowToast.getTextOfLatestToast());
        // The server still lists exactly one gym team for this user, so the refused attempts
        // created nothing.
        assertEquals("1", Fixture.call("team/index", "verifykey", TeamFixture.key("13912340011"), "loc_type", "1")
                .getString("count"));
    }
}
