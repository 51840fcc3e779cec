/* Part of the API stand-in server (see StubServer): invitations to work out together ("yue"), their sign-ups,
 * the invitations sent to nearby users, and the publishing point at a gym. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Invites {
    /** How far "nearby" reaches, in metres. */
    static final int NEAR = 5000;
    /** An invitation is open for a day. */
    static final long OPEN = 24 * 3600 * 1000L;

    static void register() {
        StubServer.ACTIONS.put("GET /restindex.php/yue/yue", Invites::near);
        StubServer.ACTIONS.put("POST /restindex.php/yue/yue", Invites::publish);
        StubServer.ACTIONS.put("GET /restindex.php/yue/useryue", Invites::users);
        StubServer.ACTIONS.put("POST /restindex.php/yue/useryue", Invites::join);
        StubServer.ACTIONS.put("DELETE /restindex.php/yue/useryue/{id}", Invites::leave);
        StubServer.ACTIONS.put("gym/pubpoint", Invites::pubPoint);
        StubServer.ACTIONS.put("user/recvactivity", Invites::received);
        StubServer.ACTIONS.put("user/delallrecvactivity", Invites::clearReceived);
        StubServer.ACTIONS.put("user/activity", Invites::activities);
    }

    static boolean expired(Db.Yue y) {
        return y.closed || System.currentTimeMillis() - y.created > OPEN;
    }

    /** The open invitation that u published or joined, or null. */
    private static Db.Yue current(Db.User u) {
        for (Db.Yue y : Db.yues) {
            if (!expired(y) && y.users.contains(u.user_id)) {
                return y;
            }
        }
        return null;
    }

    /** Whether u is of the sex ("0" any) and in the age scope ("0" any) asked for. */
    private static boolean fits(Db.User u, String sex, String ageScope) {
        if (!sex.isEmpty() && !sex.equals("0") && !sex.equals(u.sex)) {
            return false;
        }
        if (ageScope.isEmpty() || ageScope.equals("0")) {
            return true;
        }
        int age;
        try {
            age = Integer.parseInt(u.age);
        } catch (NumberFormatException e) {
            return false;
        }
        return ageScope.equals("1") ? age < 18 : ageScope.equals("2") ? age >= 18 && age <= 35 : age > 35;
    }

    private static Db.Yue yue(String id) {
        for (Db.Yue y : Db.yues) {
            if (y.yue_id.equals(id)) {
                return y;
            }
        }
        throw Res.fail("约单不存在");
    }

    /** An invitation as invite.bean.ActiveListBean and my.bean.ActiveBean read it. */
    private static JsonObject view(Db.Yue y, Db.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("yue_id", y.yue_id);
        o.addProperty("yuetype", y.yuetype);
        o.addProperty("invite_text", y.invite_text);
        o.addProperty("im_groupid", y.yue_id);
        o.addProperty("date_created", String.valueOf(y.created / 1000));
        o.addProperty("expired", expired(y));
        o.addProperty("i_joined", y.users.contains(me.user_id) ? 1 : 0);
        o.addProperty("count_users", String.valueOf(y.users.size()));
        JsonObject creator = Users.view(Db.users.get(y.users.get(0)), me);
        creator.addProperty("lat", y.lat);
        creator.addProperty("lng", y.lng);
        o.add("creator", creator);
        JsonArray users = new JsonArray();
        for (String id : y.users) {
            users.add(Users.view(Db.users.get(id), me));
        }
        o.add("users", users);
        return o;
    }

    /**
     * Open invitations of the type within NEAR of lat/lng, nearest first, whose publisher fits the sex and
     * age_scope asked for; the one I am in comes first, whatever its distance (the map shows it alone).
     */
    private static Object near(Req q) {
        Db.User me = q.user();
        if (q.get("lat").isEmpty() || q.get("lng").isEmpty()) {
            throw Res.fail("无法获取您的位置");
        }
        double lat = Double.parseDouble(q.get("lat"));
        double lng = Double.parseDouble(q.get("lng"));
        Db.Yue mine = current(me);
        List<Db.Yue> found = new ArrayList<>();
        for (Db.Yue y : Db.yues) {
            if (y != mine && !expired(y) && y.yuetype.equals(q.get("yuetype").isEmpty() ? "0" : q.get("yuetype"))
                    && Gyms.metres(lat, lng, y.lat, y.lng) <= NEAR
                    && fits(Db.users.get(y.users.get(0)), q.get("sex"), q.get("age_scope"))) {
                found.add(y);
            }
        }
        found.sort(Comparator.comparingLong(y -> Gyms.metres(lat, lng, y.lat, y.lng)));
        if (mine != null) {
            found.add(0, mine);
        }
        List<JsonObject> items = new ArrayList<>();
        for (Db.Yue y : found) {
            JsonObject o = Users.view(Db.users.get(y.users.get(0)), me);
            o.addProperty("lat", y.lat);
            o.addProperty("lng", y.lng);
            o.addProperty("distance", String.valueOf(Gyms.metres(lat, lng, y.lat, y.lng)));
            o.addProperty("yue_id", y.yue_id);
            o.addProperty("yuetype", y.yuetype);
            o.addProperty("is_creator", y.users.get(0).equals(me.user_id) ? "1" : "0");
            items.add(o);
        }
        return Res.list(items, q, 20);
    }

    /**
     * Publishes at lat/lng (one open invitation a user at a time) and sends it to the other users within NEAR
     * of it (their last reported position) who allow invitations and are whom it invites.
     */
    private static Object publish(Req q) {
        Db.User me = q.user();
        if (current(me) != null) {
            throw Res.fail("您已有进行中的约单");
        }
        if (q.get("lat").isEmpty() || q.get("lng").isEmpty()) {
            throw Res.fail("无法获取您的位置");
        }
        Db.Yue y = new Db.Yue();
        y.yue_id = String.valueOf(Db.yues.size() + 1);
        y.yuetype = q.get("yuetype").equals("1") ? "1" : "0";
        y.sex = q.get("sex").isEmpty() ? "0" : q.get("sex");
        y.age_scope = q.get("age_scope").isEmpty() ? "0" : q.get("age_scope");
        y.lat = q.get("lat");
        y.lng = q.get("lng");
        y.invite_text = q.get("invite_text").trim();
        y.users.add(me.user_id);
        Db.yues.add(y);
        for (Db.User u : Db.users.values()) {
            if (u != me && u.pushyue_allow.equals("1") && !u.lat.isEmpty()
                    && Gyms.metres(Double.parseDouble(y.lat), Double.parseDouble(y.lng), u.lat, u.lng) <= NEAR
                    && fits(u, y.sex, y.age_scope)) {
                Db.received.computeIfAbsent(u.user_id, k -> new ArrayList<>()).add(0, y);
            }
        }
        return Res.ok("发布成功", y.yue_id);
    }

    /** Who is in the invitation `id`: its publisher first. */
    private static Object users(Req q) {
        Db.User me = q.user();
        List<JsonObject> items = new ArrayList<>();
        for (String id : yue(q.get("id")).users) {
            items.add(Users.view(Db.users.get(id), me));
        }
        return Res.list(items, q, 20);
    }

    /** Signs me up once to an open invitation that invites me, when I am in no other; its publisher gets a notice. */
    private static Object join(Req q) {
        Db.User me = q.user();
        Db.Yue y = yue(q.get("yue_id"));
        if (y.users.contains(me.user_id)) {
            throw Res.fail("您已报名");
        }
        if (expired(y)) {
            throw Res.fail("约单已结束");
        }
        if (current(me) != null) {
            throw Res.fail("您已有进行中的约单");
        }
        if (!fits(me, y.sex, y.age_scope)) {
            throw Res.fail("您不符合约单的要求");
        }
        y.users.add(me.user_id);
        Notices.add(y.users.get(0), me, "3", null, null, "报名了你的约单");
        return Res.ok("报名成功", y.yue_id);
    }

    /** Leaves the invitation; when its publisher leaves, it ends for all. */
    private static Object leave(Req q) {
        Db.User me = q.user();
        Db.Yue y = yue(q.get("id"));
        if (!y.users.contains(me.user_id)) {
            throw Res.fail("您未参加该约单");
        }
        if (y.users.get(0).equals(me.user_id)) {
            y.closed = true;
        } else {
            y.users.remove(me.user_id);
        }
        return Res.ok("退出成功", y.yue_id);
    }

    /**
     * Where a fitness invitation is published: beside my gym (else the gym nearest to lat/lng), 40 m from it on
     * a ring, a free place for each open invitation already there.
     */
    private static Object pubPoint(Req q) {
        Db.User me = q.user();
        JsonObject gym = Db.gym(me.gym_id);
        if (gym == null && !q.get("lat").isEmpty()) {
            double la = Double.parseDouble(q.get("lat"));
            double ln = Double.parseDouble(q.get("lng"));
            for (JsonObject g : Db.gyms) {
                if (gym == null || Gyms.metres(la, ln, g.get("lat").getAsString(), g.get("lng").getAsString())
                        < Gyms.metres(la, ln, gym.get("lat").getAsString(), gym.get("lng").getAsString())) {
                    gym = g;
                }
            }
        }
        if (gym == null) {
            throw Res.fail("无法获取您的位置");
        }
        double lat = gym.get("lat").getAsDouble();
        double lng = gym.get("lng").getAsDouble();
        int taken = 0;
        for (Db.Yue y : Db.yues) {
            if (!expired(y) && Gyms.metres(lat, lng, y.lat, y.lng) <= 100) {
                taken++;
            }
        }
        double angle = Math.toRadians(-90 + 60 * taken);
        JsonObject o = new JsonObject();
        o.addProperty("pub_lat", String.valueOf(lat + 40 / 111320.0 * Math.sin(angle)));
        o.addProperty("pub_lng", String.valueOf(lng + 40 / (111320.0 * Math.cos(Math.toRadians(lat))) * Math.cos(angle)));
        o.addProperty("lat", gym.get("lat").getAsString());
        o.addProperty("lng", gym.get("lng").getAsString());
        o.addProperty("gym_name", gym.get("name").getAsString());
        return Res.ok(o);
    }

    /** The invitations sent to me, newest first. */
    private static Object received(Req q) {
        Db.User me = q.user();
        List<JsonObject> items = new ArrayList<>();
        for (Db.Yue y : Db.received.getOrDefault(me.user_id, new ArrayList<>())) {
            items.add(view(y, me));
        }
        return Res.list(items, q, 20);
    }

    private static Object clearReceived(Req q) {
        Db.received.remove(q.user().user_id);
        return Res.ok("");
    }

    /** The invitations that user_id (else I) published or joined, newest first. */
    private static Object activities(Req q) {
        Db.User me = q.user();
        String id = q.get("user_id").isEmpty() ? me.user_id : q.get("user_id");
        List<JsonObject> items = new ArrayList<>();
        for (Db.Yue y : Db.yues) {
            if (y.users.contains(id)) {
                items.add(0, view(y, me));
            }
        }
        return Res.list(items, q, 18);
    }
}
