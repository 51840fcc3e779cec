/* Part of the API stand-in server (see StubServer): check-ins, one a user a day; a user's check-in days by month,
 * and this month's ranking of a gym. */
package stubserver;

import com.google.gson.JsonArray;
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

    /** The days (yyyy-MM-dd) a user checked in, oldest first. */
    static List<String> days(Db.User u) {
        List<String> days = new ArrayList<>();
        for (Db.Checkin c : Db.checkins) {
            if (c.user_id().equals(u.user_id)) {
                days.add(c.date());
            }
        }
        days.sort(null);
        return days;
    }

    /**
     * With gym_id: the gym's members by their check-ins this month, most first (the earlier first of equals);
     * else the check-in days of user_id (or mine) by month (CalendarMonth: ym "2024-05", days ["3","17"]).
     */
    private static Object index(Req q) {
        if (!q.params.containsKey("gym_id")) {
            return calendar(q);
        }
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

    private static Object calendar(Req q) {
        Db.User u = q.get("user_id").isEmpty() ? q.user() : Users.byId(q.get("user_id"));
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (String day : days(u)) {
            months.computeIfAbsent(day.substring(0, 7), k -> new JsonArray()).add(String.valueOf(Integer.parseInt(day.substring(8))));
        }
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, JsonArray> m : months.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("ym", m.getKey());
            o.add("days", m.getValue());
            items.add(o);
        }
        return Res.list(items, q, items.size());
    }
}
