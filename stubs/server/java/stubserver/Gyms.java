/* Part of the API stand-in server (see StubServer): the seed's gyms, found by position and by name, and kept in the
 * older version's cloud (the AVOS stand-in) too. */
package stubserver;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Gyms {
    static void register() {
        StubServer.ACTIONS.put("gym/bypos", q -> near(q, ""));
        StubServer.ACTIONS.put("gym/byname", q -> near(q, q.get("name").trim()));
        StubServer.ACTIONS.put("gym/view", Gyms::view);
    }

    /** The older version's cloud holds the same gyms, as class gymr (SelectGymrActivity finds the nearest). */
    static void cloud() {
        for (JsonObject g : Db.gyms) {
            AVObject gym = new AVObject("gymr");
            gym.put("gymr_name", g.get("name").getAsString());
            gym.put("gymr_address", g.get("addr").getAsString());
            gym.put("gymr_location", new AVGeoPoint(g.get("lat").getAsDouble(), g.get("lng").getAsDouble()));
            gym.saveInBackground();
        }
    }

    /** A gym (GymInfoBean) with the number of its members. */
    private static Object view(Req q) {
        JsonObject g = Db.gym(q.get("id"));
        if (g == null) {
            throw Res.fail("健身馆不存在");
        }
        int users = 0;
        for (Db.User u : Db.users.values()) {
            users += u.gym_id.equals(g.get("gym_id").getAsString()) ? 1 : 0;
        }
        JsonObject o = g.deepCopy();
        o.addProperty("users", String.valueOf(users));
        return Res.ok(o);
    }

    /** Great-circle distance in whole metres. */
    static long metres(double lat, double lng, String lat2, String lng2) {
        double la1 = Math.toRadians(lat);
        double la2 = Math.toRadians(Double.parseDouble(lat2));
        double dla = la2 - la1;
        double dln = Math.toRadians(Double.parseDouble(lng2) - lng);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dln / 2) * Math.sin(dln / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Gyms whose name holds `name` (haslogo=1: only those with a logo), nearest to lat/lng first, with distance. */
    private static Object near(Req q, String name) {
        Db.User me = q.me();
        String lat = q.get("lat").isEmpty() && me != null ? me.lat : q.get("lat");
        String lng = q.get("lng").isEmpty() && me != null ? me.lng : q.get("lng");
        if (lat.isEmpty() || lng.isEmpty()) {
            throw Res.fail("无法获取您的位置");
        }
        double la = Double.parseDouble(lat);
        double ln = Double.parseDouble(lng);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : Db.gyms) {
            if (g.get("name").getAsString().contains(name)
                    && !(q.get("haslogo").equals("1") && g.get("logo").getAsString().isEmpty())) {
                JsonObject o = g.deepCopy();
                o.addProperty("distance", String.valueOf(metres(la, ln, g.get("lat").getAsString(), g.get("lng").getAsString())));
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong(o -> Long.parseLong(o.get("distance").getAsString())));
        return Res.list(found, q, 20);
    }
}
