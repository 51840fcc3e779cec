package com.zenrolio.mobile.gym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Jobs H1-H9: a gym's page and what it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GymTest {
    private Driver phone;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        Fixture.user("13800000001", "abc123", "小明");
        phone = new Driver();
    }

    /** The texts of the views with this id name on the screen, in screen order. */
    private List<String> texts(String idName) {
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
        for (Marker m : ((MapView) phone.view("map")).getMap().getMapScreenMarkers()) {
            at.add(m.getPosition());
        }
        return at;
    }

    /** H9 nearby gyms, nearest first from where the phone is; H1 one's page; H3 call it; H4 it on a map beside me. */
    @Test
    public void nearbyGymPageCallAndMap() throws Exception {
        phone.location(31.2250, 121.4480);
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tv_more");
        phone.waitSeconds(1);
        assertEquals(List.of("动力健身(静安寺店)", "力健健身(人民广场店)", "铁馆健身(陆家嘴店)"), texts("tv_name"));

        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);
        assertEquals(List.of("08:00-23:00"), texts("tv_open_time"));

        phone.tap("iv_call");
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
        LatLng me = markers().get(0);
        assertTrue(me.toString(), !me.equals(gym) && Math.abs(me.latitude - 31.2250) < 0.01 && Math.abs(me.longitude - 121.4480) < 0.01);
    }

    /** H6 who is interested in the gym: its members; H7 the gym's own page, bind it. */
    @Test
    public void interestedPeopleAndBind() throws Exception {
        Fixture.user("13800000002", "abc123", "小红");
        Fixture.call("user/update", "verifykey", key("13800000002"), "gym_id", "2");
        phone.location(31.2250, 121.4480);
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tv_more");
        phone.waitSeconds(1);
        phone.tap("recyclerView", 1);
        phone.waitSeconds(1);

        phone.tap("recyclerView", 2);
        phone.waitSeconds(1);
        assertEquals(List.of("感兴趣的人"), texts("tv_title"));
        assertEquals(List.of("小红"), texts("tv_name"));
        phone.back();

        phone.tap("recyclerView", 0);
        phone.waitSeconds(1);
        phone.tap("ll_bound_gym");
        phone.waitSeconds(1);
        assertEquals("2", Fixture.call("user/profile", "verifykey", key("13800000001")).getJSONObject("retValue").getString("gym_id"));
    }

    private static String key(String mobile) throws Exception {
        return Fixture.call("user/login", "mobile", mobile, "password", "abc123").getJSONObject("retValue").getString("verifykey");
    }
}
