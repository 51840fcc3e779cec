/*
 * Drives a gym's page through its branches against the stub server: the nearby list, a gym's
 * details, calling it, its map, interested users, binding, comments and replies, the instalment
 * purchase form and the shared red packet. Each test logs in a user created in setUp, walks the
 * screens by id names and list positions, and lets time pass after each step that waits on the
 * server. Where a screen's result is also stored, the test reads it back from the server through
 * Fixture.call with a session key from key().
 */
package com.zenrolio.mobile.gym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** A gym's page and what it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GymTest {
    private Driver phone;
    private String me;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        me = Fixture.user("13800000001", "abc123", "小明");
        phone = new Driver();
    }

    /** The texts of the views with this id name on the screen, in screen order. */
    private List<String> texts(String idName) {
        // Entries of phone.texts() look like id:"text", or id:(hint) for an empty field with a
        // hint. Skipping the id, the colon and the opening mark, and dropping the last character,
        // leaves the bare text. For example, tv_name:"abc" gives abc.
        List<String> found = new ArrayList<>();
        for (String t : phone.texts()) {
            if (t.startsWith(idName + ":")) {
                found.add(t.substring(idName.length() + 2, t.length() - 1));
            }
        }
        return found;
    }

    /** Where the markers on the shown part of the map are. */
    private List<LatLng> markers() {
        List<LatLng> at = new ArrayList<>();
        // Only markers inside the map's visible area are counted, so a marker scrolled off screen
        // is missing from the list.
        for (Marker m : ((MapView) phone.view("map")).getMap().getMapScreenMarkers()) {
            at.add(m.getPosition());
        }
        return at;
    }

    /** Nearby gyms, nearest first from where the phone is; one's page; call it; it on a map beside me. */
    @Test
    public void nearbyGymPageCallAndMap() throws Exception {
        // The position is set before login, so the first GPS fix the app receives is already this
        // place, and the nearby order depends on it.
        phone.location(31.2250, 121.4480);
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tv_more");
        // Each waitSeconds lets the app's clock run and waits while the stub server is still
        // answering, so the list is filled before it is read.
        phone.waitSeconds(1);
        assertEquals(List.of("动力健身(静安寺店)", "力健健身(人民广场店)", "铁馆健身(陆家嘴店)"), texts("tv_name"));

        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);
        assertEquals(List.of("08:00-23:00"), texts("tv_open_time"));

        phone.tap("iv_call");
        // The call goes outside the app, so it appears only as the last intent Driver recorded for
        // the host, not as a new screen.
        Intent call = phone.hostIntents.get(phone.hostIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-62480002", call.getDataString());

        phone.tap("iv_location");
        phone.waitSeconds(1);
        assertEquals(List.of("动力健身(静安寺店)"), texts("tv_gym_name"));
        assertEquals(List.of("629m"), texts("tv_gym_distance"));
        LatLng gym = new LatLng(31.2235, 121.4460);
        assertTrue(markers().contains(gym));
        phone.tap("iv_relocation");
        phone.waitSeconds(1);
        // After relocating, the first marker must be the phone's own. It is checked as different
        // from the gym's marker and within 0.01 degrees of the position set above; the assertion
        // message prints the position found.
        LatLng me = markers().get(0);
        assertTrue(me.toString(), !me.equals(gym) && Math.abs(me.latitude - 31.2250) < 0.01 && Math.abs(me.longitude - 121.4480) < 0.01);
    }

    /** Who is interested in the gym: its members; the gym's own page, bind it. */
    @Test
    public void interestedPeopleAndBind() throws Exception {
        Fixture.user("13800000002", "abc123", "小红");
        // The second user is linked to gym 2 directly on the server, so the interested list has
        // exactly one member to show.
        Fixture.call("user/update", "verifykey", key("13800000002"), "gym_id", "2");
        phone.location(31.2250, 121.4480);
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tv_more");
        phone.waitSeconds(1);
        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);

        phone.tap("recyclerView", 4);   // after the gym's 2 cards
        phone.waitSeconds(1);
        assertEquals(List.of("感兴趣的人"), texts("tv_title"));
        assertEquals(List.of("小红"), texts("tv_name"));
        phone.back();

        // Position 0 of this list opens the gym's own page, where the bind control sits.
        phone.tap("recyclerView", 0);
        phone.waitSeconds(1);
        phone.tap("ll_bound_gym");
        phone.waitSeconds(1);
        assertEquals("2", Fixture.call("user/profile", "verifykey", key("13800000001")).getJSONObject("retValue").getString("gym_id"));
    }

    /** A reply to another's comment on the gym shows what it answers; my own comment I delete. */
    @Test
    public void replyOnAGymThenDeleteIt() throws Exception {
        Fixture.user("13800000002", "abc123", "小红");
        // The other user's comment is created through the server, so it already exists when the
        // page opens.
        Fixture.call("comment/create", "verifykey", key("13800000002"), "post_id", "0", "gym_id", "1", "content", "器械很新");
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tv_more");
        phone.waitSeconds(1);
        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);
        phone.tap("recyclerView", 6);
        phone.type("et_comment", "周末一起练？");
        phone.tap("tv_comment");
        phone.waitSeconds(1);
        // The finger moves upward through the list to scroll it to the comments. Newest comes
        // first, so the reply is listed above the comment it answers.
        phone.pull("recyclerView", true);
        assertEquals(List.of("小明", "小红"), texts("tv_name"));
        assertEquals(List.of("@小红"), texts("tv_at_author"));
        assertEquals(List.of("器械很新"), texts("tv_at_content"));

        phone.tap("recyclerView", 6);
        phone.tap("recyclerView", 0);   // 删除评论
        phone.waitSeconds(1);
        // The count text has no id, so it appears in texts() as a bare quoted string. Exactly one
        // comment remains after the delete.
        assertTrue(phone.texts().toString(), phone.texts().contains("\"1条评论\""));
        assertEquals(List.of("小红"), texts("tv_name"));
    }

    /** The instalment form: its submit orders the card for review, unpaid under my cards. */
    @Test
    public void instalmentFormOrdersTheCardUnpaid() throws Exception {
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tv_more");
        phone.waitSeconds(1);
        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);
        phone.tap("tv_price");          // 月卡 购买
        phone.waitSeconds(1);
        phone.tap("tv_fenqi");
        // Driver lists a WebView as its id, the loaded URL in angle brackets, then the page text
        // fetched from the server. This checks that the form page is loaded and shows its heading.
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("fenqi.html> \"分期付款申请"));
        // Robolectric's WebView runs no script, so the form's submit is made by calling the page's
        // JavaScript interface method with the form fields as JSON.
        phone.js("webview", "JSFJSCONTEXT", "submit", "{\"realname\":\"王小明\",\"idcard\":\"310101199001011234\",\"periods\":\"6\"}");
        phone.waitSeconds(1);
        assertEquals(List.of("分期申请已提交，等待审核"), texts("tv_content"));
        phone.tap("tv_first");
        phone.waitSeconds(1);
        assertEquals(List.of("分期支付申请处理中"), texts("tv_time").subList(0, 1));
        assertEquals("20", Fixture.call("order/buylist", "verifykey", key("13800000001")).getJSONArray("items").getJSONObject(0).getString("pay_status"));
    }

    /** Sharing my red packet link puts the share red packet among my coupons, once a day. */
    @Test
    public void sharedRedPacketJoinsMyCoupons() throws Exception {
        Fixture.login(phone, "13800000001", "abc123");
        phone.start("gym.activity.ShareRedBagActivity", "r=http://www.share.example/App/index.html");
        phone.waitSeconds(1);
        phone.tap("tv_first");          // 点击分享
        phone.tap("iv_second");         // 微信
        phone.waitSeconds(1);
        assertTrue(phone.texts().toString(), phone.texts().contains("tv_pop_error:\"分享成功\""));
        String key = key("13800000001");
        assertEquals("分享红包", Fixture.call("quan/my", "verifykey", key).getJSONArray("items").getJSONObject(2).getString("title"));
        for (String url : new String[] {"http://www.share.example/App/index.html", "http://www.share.example/redbag.html?code=1" + me}) {
            try {
                Fixture.call("user/aftershare", "verifykey", key, "pageurl", url);
                // fail throws an AssertionError, which the catch below does not take, so a call
                // the server accepts ends the test. Refusals come back from Fixture.call as
                // IllegalStateException.
                fail(url);
            } catch (IllegalStateException e) {
                // The plain page link is refused as invalid, while the link carrying a code is
                // refused because the packet was already taken today.
                assertTrue(e.getMessage(), e.getMessage().contains(url.contains("code") ? "今天已领过分享红包" : "分享链接无效"));
            }
        }
    }

    private static String key(String mobile) throws Exception {
        // Every user in this class is created with the same password, so a mobile number is enough
        // to get a session key.
        return Fixture.session(mobile, "abc123");
    }
}
