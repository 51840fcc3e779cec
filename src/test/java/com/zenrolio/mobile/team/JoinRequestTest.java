/*
 * Tests the captain's answer to a request to join a team. The shared request helper switches one
 * Driver between users: the captain creates a gym team through the UI, and the applicant sees the
 * team page, asks to join its chat group and then applies. The captain finally opens the message
 * list and the request. Each test then taps agree or refuse and checks the server's team_users
 * list and the chat group's members through EMGroupManager.
 */
package com.zenrolio.mobile.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMGroupManager;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.activity.MessageDetailsActivity;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A team's page and joining its chat group, applying to the team, the captain's answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinRequestTest {
    /**
     * One Driver per test instance; request logs it in as captain, applicant and captain again in
     * turn.
     */
    private final Driver phone;
    /**
     * Set by request from the server's team/index answer and null until then, so every test must
     * call request before reading it.
     */
    private JSONObject team;

    public JoinRequestTest() throws Exception {
        phone = new Driver();
    }

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void theCaptainAgrees() throws Exception {
        TeamFixture.user("13912340021", "队长", "1");
        String runner = TeamFixture.user("13912340022", "小李", "1");
        request("13912340021", "13912340022");

        phone.tap("agree_tv");
        phone.waitSeconds(2);
        assertEquals(MessageDetailsActivity.class, phone.current().getClass());
        // Agreeing must put the applicant's user_id in the second entry of the team's team_users
        // list.
        assertEquals(runner, Fixture.call("team/imusers", "team_id", team.getString("team_id"))
                .getJSONObject("retValue").getJSONArray("team_users").getJSONObject(1).getString("user_id"));
        assertTrue(EMGroupManager.getInstance().getGroup(team.getString("im_groupid")).getMembers().contains(runner));
    }

    @Test
    public void theCaptainRefuses() throws Exception {
        String walker = TeamFixture.user("13912340031", "阿杰", "1");
        TeamFixture.user("13912340032", "队长", "1");
        request("13912340032", "13912340031");

        phone.tap("no_agree_tv");
        phone.waitSeconds(1);
        assertEquals(MessageDetailsActivity.class, phone.current().getClass());
        // After a refusal the list keeps a single member, and the applicant is not in the chat
        // group either.
        assertEquals(1, Fixture.call("team/imusers", "team_id", team.getString("team_id"))
                .getJSONObject("retValue").getJSONArray("team_users").length());
        assertFalse(EMGroupManager.getInstance().getGroup(team.getString("im_groupid")).getMembers().contains(walker));
    }

    /** The captain makes a team; the other user asks to join its chat group and applies; the captain opens the request. */
    private void request(String captain, String applicant) throws Exception {
        Fixture.login(phone, captain, TeamFixture.PASSWORD);
        phone.start("activity.CreateTeamTipActivity", "loc_type=1");
        phone.type("team_name_et", "铁人队");
        phone.tap("right_tv");
        phone.waitSeconds(2);
        // Reads back the team the UI just created: the first gym team (loc_type 1) listed for the
        // captain's session key.
        team = Fixture.call("team/index", "verifykey", TeamFixture.key(captain), "loc_type", "1")
                .getJSONArray("items").getJSONObject(0);
        Fixture.login(phone, applicant, TeamFixture.PASSWORD);
        phone.start("activity.TeamInfoActivity", "teamId=" + team.getString("team_id"),
                "im_groupid=" + team.getString("im_groupid"));
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("team_name_tv:\"铁人队\""));
        assertTrue(phone.texts().contains("count_user:\"5\""));
        phone.tap("selected_ok_tv");
        phone.waitSeconds(1);
        assertEquals("发送请求成功，等待群主同意", ShadowToast.getTextOfLatestToast());
        // Once the chat-group request is sent, the button is disabled, so the same screen cannot
        // send it twice.
        assertFalse(phone.view("selected_ok_tv").isEnabled());

        phone.start("activity.TeamApplyActivity", "id=" + team.getString("team_id"), "name=铁人队");
        phone.tap("right_tv");
        phone.waitSeconds(1);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());

        // Logs the captain back in on the same Driver, so the message list is the captain's.
        Fixture.login(phone, captain, TeamFixture.PASSWORD);
        phone.start("activity.MessageDetailsActivity");
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("sub_title_tv:\"1人加入战队\""));
        // Opens the second row of the list, which the next assertion expects to be the applicant's
        // request, shown by their mobile number.
        phone.tap("listView", 1);
        phone.waitSeconds(1);
        assertTrue(phone.texts().contains("team_leader_name_tv:\"" + applicant + "\""));
    }
}
