/* Part of the API stand-in server (see StubServer): check-ins, one a user a day, and this month's ranking of a gym. */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Checkins {
    static void register() {
        StubServer.ACTIONS.put("checkin/create", Checkins::create);
        StubServer.ACTIONS.put("checkin/index", Checkins::index);
    }

    private static Object create(Req q) {
        Db.User me = q.user();
        String today = LocalDate.now().toString();
        if (Db.checkins.contains(new Db.Checkin(me.user_id, today))) {
            throw Res.fail("今天已经签到过了");
        }
        Db.checkins.add(new Db.Checkin(me.user_id, today));
        return Res.ok("签到成功", "");
    }

    /** With gym_id: the gym's members by their check-ins this month, most first (the earlier first of equals). */
    private static Object index(Req q) {
        String month = LocalDate.now().toString().substring(0, 7);
        Map<String, Integer> nums = new LinkedHashMap<>();
        for (Db.Checkin c : Db.checkins) {
            if (c.date().startsWith(month) && Db.users.get(c.user_id()).gym_id.equals(q.get("gym_id"))) {
                nums.merge(c.user_id(), 1, Integer::sum);
            }
        }
        List<String> ranked = new ArrayList<>(nums.keySet());
        ranked.sort(Comparator.comparing(nums::get).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (String id : ranked) {
            Db.User u = Db.users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.user_id);
            o.addProperty("nick", u.nick);
            o.addProperty("logo", u.logo);
            o.addProperty("num", String.valueOf(nums.get(id)));
            items.add(o);
        }
        return Res.list(items, q, 20);
    }
}
