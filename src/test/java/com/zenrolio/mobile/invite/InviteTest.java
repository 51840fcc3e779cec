/*
 * Robolectric tests that drive the app through a Driver phone against the stub server, with two
 * users: 小明, who publishes invitations, and 小红, who finds, joins, filters and receives them. setUp
 * registers both and keeps 小明's id and session key; publishA posts his invitation through rest(),
 * a form-encoded HTTP call, at the point gym/pubpoint returns. Each test then taps through the
 * map, invitation, chat and list screens, checking screen texts as id:"text" entries and the
 * server's state through Fixture and rest calls. Chat steps switch the chat manager's logged-in
 * user, so the order of the login calls decides who sends.
 */
package com.zenrolio.mobile.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.invite.activity.InviteInfoActivity;
import com.zenrolio.mobile.invite.activity.InviteListActivity;
import com.zenrolio.mobile.invite.activity.SelectedActivity;
import com.zenrolio.mobile.invite.bean.NearbyUser;
import com.zenrolio.mobile.message.ChatTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Invitations on the map, published, joined and left, filtered, received; two users on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InviteTest {
    /**
     * 小明's user id, used as his chat login and to find his side of the room's conversation.
     */
    private String idA;
    /**
     * 小明's session key, sent as verifykey on each server call made for him.
     */
    private String keyA;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The server is started before it is reset, and the state each test sees is built by the
        // calls after this line.
        StubServer.reset();
        idA = Fixture.user("13800000001", "abc123", "小明");
        Fixture.user("13800000002", "abc123", "小红");
        keyA = key("13800000001");
        // The filter test's comment treats sex "1" as a man, which is what choosing 女 there hides.
        Fixture.call("user/update", "verifykey", keyA, "sex", "1", "age", "28");
    }

    public static String key(String mobile) throws Exception {
        // Both users share the password abc123, so the mobile number alone picks the session.
        return Fixture.session(mobile, "abc123");
    }

    /** A call to the server's REST part (restindex.php/yue/...), as the app makes it. */
    public static JSONObject rest(String method, String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // keyValues must hold key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // For example, ("verifykey", "k", "id", "7") builds "verifykey=k&id=7", with only the
        // values URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // Only POST sends the form as a body; any other method puts it in the query string, so a
        // call with no pairs ends its URL in "?".
        boolean body = method.equals("POST");
        HttpURLConnection c = (HttpURLConnection) new URL("http://m.fitapp.example/restindex.php/" + path
                + (body ? "" : "?" + form)).openConnection();
        c.setRequestMethod(method);
        if (body) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // A non-2xx answer makes getInputStream throw an IOException, and the body must be one
        // JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** 小明 publishes a fitness invitation at his gym's publishing point, as InvitePublishActivity does; its yue_id. */
    public static String publishA(String key) throws Exception {
        // The invitation goes at the returned pub_lat/pub_lng, not at the coordinates asked with.
        // The recentring test expects the gym at 31.2317, while the fix is at 31.2285.
        JSONObject point = Fixture.call("gym/pubpoint", "verifykey", key, "lat", "31.2285", "lng", "121.4782")
                .getJSONObject("retValue");
        return rest("POST", "yue/yue", "verifykey", key, "yuetype", "0", "sex", "0", "age_scope", "0",
                "lat", point.getString("pub_lat"), "lng", point.getString("pub_lng"), "invite_text", "晚上七点练腿")
                .getString("retValue");
    }

    private int participants(String yueId) throws Exception {
        // The publisher counts as one participant, so this reads 1 after publishing and 2 once 小红
        // signs up.
        return rest("GET", "yue/useryue", "verifykey", keyA, "id", yueId).getInt("count");
    }

    private static AMap map(Driver phone) {
        return ((MapView) phone.view("map")).getMap();
    }

    @Test
    public void nearbyInvitationIsJoinedChattedInAndLeft() throws Exception {
        String yueId = publishA(keyA);
        EMChatManager.getInstance().login(idA, BaseConfig.HUANXIN_PWD, ChatTest.NOTHING); // 小明's map joined its room
        EMChatManager.getInstance().joinChatRoom(yueId, new EMValueCallBack<EMChatRoom>() {
            public void onSuccess(EMChatRoom room) {
            }

            public void onError(int code, String message) {
            }
        });
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tab_function");
        // The wait lets the map load the nearby invitations before the marker is tapped.
        phone.waitSeconds(3);

        phone.tap("map"); // 小明's marker beside the gym, where the map centres
        phone.waitSeconds(1);
        assertEquals(InviteInfoActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("tv_count:\"1参与者\""));

        phone.tap("tv_sign");
        phone.waitSeconds(2);
        assertEquals(2, participants(yueId));
        assertTrue(phone.texts().containsAll(List.of("tv_title:\"已报名\"", "iv_name:\"小明\"", "iv_count:\"2\"")));
        // 小红's chat login is kept here so she can be logged back in after 小明 sends; without that,
        // the app's reply would go out as 小明.
        String hong = EMChatManager.getInstance().getCurrentUser();
        EMChatManager.getInstance().login(idA, BaseConfig.HUANXIN_PWD, ChatTest.NOTHING); // 小明 writes in the room
        EMMessage first = EMMessage.createSendMessage(EMMessage.Type.TXT);
        first.addBody(new TextMessageBody("我先到"));
        first.setChatType(EMMessage.ChatType.ChatRoom);
        first.setReceipt(yueId);
        EMChatManager.getInstance().sendMessage(first, ChatTest.NOTHING);
        EMChatManager.getInstance().login(hong, BaseConfig.HUANXIN_PWD, ChatTest.NOTHING);

        phone.tap("iv_talk"); // who wrote shows by nick
        phone.waitSeconds(1);
        assertTrue(phone.texts().toString(), phone.texts().contains("tv_name:\"小明\""));
        phone.type("et_content", "几点到？");
        phone.tap("tv_send");
        // The reply is read back from the conversation ChatTest.conversation finds for 小明's id and
        // the room id.
        assertEquals("几点到？", ((TextMessageBody) ChatTest.conversation(idA, yueId).getLastMessage().getBody()).getMessage());
        phone.back();

        phone.tap("iv_head");
        phone.waitSeconds(1);
        phone.tap("tv_exit"); // the DELETE through Apache HttpClient
        phone.waitSeconds(2);
        // Leaving brings the count back to the publisher alone and returns the app to the main
        // screen.
        assertEquals(1, participants(yueId));
        assertEquals(MainActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("tv_title:\"约健身  \""));
    }

    @Test
    public void publishedInvitationAndRecentring() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tab_function");
        phone.waitSeconds(2);
        phone.tap("tv_release");
        phone.type("txt_extra", "晚上七点练腿");
        // The sex chooser is started directly with its list; the assertion below shows that
        // confirming it untouched gives 女, the first entry.
        phone.start(new Intent().setClassName(phone.current(), SelectedActivity.class.getName()).putExtra("type", "sex")
                .putStringArrayListExtra("list", new ArrayList<>(List.of("女", "男", "不限"))));
        phone.tap("selected_ok_tv");
        assertTrue(phone.texts().contains("tv_sex:\"女\""));
        String keyB = key("13800000002");
        // 小红 gets the same sex as 小明 and the publishing point as her location, so only the sex
        // filter keeps the invitation from her.
        Fixture.call("user/update", "verifykey", keyB, "sex", "1");
        Fixture.call("user/savetoken", "verifykey", keyB, "lat", "31.2285", "lng", "121.4782");
        phone.tap("tv_release");
        phone.waitSeconds(2);

        JSONObject mine = Fixture.call("user/activity", "verifykey", keyA).getJSONArray("items").getJSONObject(0);
        assertEquals("晚上七点练腿", mine.getString("invite_text"));
        assertEquals(0, Fixture.call("user/recvactivity", "verifykey", keyB).getInt("count")); // it asks for women
        assertTrue(phone.texts().containsAll(List.of("tv_title:\"已报名\"", "iv_count:\"1\"")));

        AMap map = map(phone);
        phone.tap("iv_location");
        phone.waitSeconds(1);
        // The tolerance is looser here than for the gym point below, since the fix is snapped to
        // the map's grid.
        assertEquals(31.2285, map.getCameraPosition().target.latitude, 0.001); // the phone's fix, on the map's grid
        phone.tap("iv_gym_location");
        phone.waitSeconds(1);
        assertEquals(31.2317, map.getCameraPosition().target.latitude, 0.0005); // the gym's point, on the map's grid
        assertEquals(121.4726, map.getCameraPosition().target.longitude, 0.0005);
    }

    @Test
    public void filterHidesWhomItDoesNotAskFor() throws Exception {
        publishA(keyA);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tab_function");
        phone.waitSeconds(3);
        assertEquals(1, invitationMarkers(phone));

        phone.tap("tv_right");
        // One swipe moves the picker to 女.
        phone.swipe("picker_sex"); // 女: 小明 is a man
        phone.tap("tv_submit");
        phone.waitSeconds(2);
        assertEquals(0, invitationMarkers(phone));
    }

    /**
     * Only markers carrying a NearbyUser count, so other markers on the map do not change the
     * number.
     */
    private static int invitationMarkers(Driver phone) {
        int n = 0;
        for (Marker m : map(phone).getMapScreenMarkers()) {
            n += m.getObject() instanceof NearbyUser ? 1 : 0;
        }
        return n;
    }

    @Test
    public void receivedInvitationsAreSwitchedOffAndCleared() throws Exception {
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        // 小红's location is reported before 小明 publishes, which is what lets his invitation reach
        // her list.
        phone.tap("tab_function"); // reports where 小红 is
        phone.waitSeconds(2);
        publishA(keyA);

        phone.tap("rl_yuelist");
        phone.waitSeconds(1);
        assertEquals(InviteListActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("tv_content:\"晚上七点练腿\""));

        phone.tap("iv_right");
        // The first entry of the menu opened by iv_right switches received invitations off, which
        // shows as pushyue_allow "0" on the server.
        phone.tap("recyclerView", 0);
        phone.waitSeconds(1);
        assertEquals("0", Fixture.call("user/profile", "verifykey", key("13800000002")).getJSONObject("retValue")
                .getString("pushyue_allow"));

        phone.tap("iv_right");
        phone.tap("recyclerView", 1); // 清空
        phone.waitSeconds(1);
        assertEquals(0, Fixture.call("user/recvactivity", "verifykey", key("13800000002")).getInt("count"));
        // The cleared invitation must be gone from the screen as well as from the server.
        assertTrue(!phone.texts().contains("tv_content:\"晚上七点练腿\""));
    }
}
