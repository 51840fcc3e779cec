/* Part of the API stand-in server (see StubServer): the older version's teams of a gym or a city, each with a chat
 * group, their members and the captain's approval of a join request; the older cloud keeps each team as a Corps. */
package stubserver;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenrolio.mobile.bean.Corps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Teams {
    /** Members a team holds: the five avatars of the summons screens. */
    static final int MAX_NUMS = 5;
    private static final Map<String, String> TYPES = Map.of("1", "健身");

    static void register() {
        StubServer.ACTIONS.put("team/index", Teams::index);
        StubServer.ACTIONS.put("team/view", Teams::view);
        StubServer.ACTIONS.put("team/create", Teams::create);
        StubServer.ACTIONS.put("team/join", Teams::join);
        StubServer.ACTIONS.put("team/imusers", Teams::imUsers);
    }

    /** A user's city: that of the address of their gym (up to 市), else the one they gave. */
    static String city(Db.User u) {
        JsonObject gym = Db.gym(u.gym_id);
        String addr = gym == null ? "" : gym.get("addr").getAsString();
        return addr.contains("市") ? addr.substring(0, addr.indexOf('市') + 1) : u.city_name;
    }

    /** What the older screens keep of a user: may they create a gym team (with a gym) or a city team, one of each; their team. */
    static void addTeamFields(JsonObject o, Db.User u) {
        o.addProperty("allow_create_gym_group", !u.gym_id.equals("0") && created(u, "1") == null ? 1 : 0);
        o.addProperty("allow_create_city_group", created(u, "2") == null ? 1 : 0);
        String teamId = "";
        for (Db.Team t : Db.teams.values()) {
            if (t.members.contains(u.user_id) && (teamId.isEmpty() || t.loc_type.equals("1"))) {
                teamId = t.team_id;
            }
        }
        o.addProperty("team_id", teamId);
        o.addProperty("team_name", teamId.isEmpty() ? "" : Db.teams.get(teamId).name);
    }

    private static Db.Team created(Db.User u, String locType) {
        for (Db.Team t : Db.teams.values()) {
            if (t.creator.equals(u.user_id) && t.loc_type.equals(locType)) {
                return t;
            }
        }
        return null;
    }

    static Db.Team team(String id) {
        Db.Team t = Db.teams.get(id);
        if (t == null) {
            throw Res.fail("战队不存在");
        }
        return t;
    }

    private static JsonObject item(Db.Team t) {
        JsonObject o = new JsonObject();
        o.addProperty("team_id", t.team_id);
        o.addProperty("name", t.name);
        o.addProperty("type_id", t.type_id);
        o.addProperty("type_name", TYPES.get(t.type_id));
        o.addProperty("logo", "");
        o.addProperty("backlogo", "");
        o.addProperty("note", t.note);
        o.addProperty("verify_type", Db.users.get(t.creator).verify_type);
        o.addProperty("max_nums", String.valueOf(MAX_NUMS));
        o.addProperty("status", "1");
        o.addProperty("im_groupid", t.im_groupid);
        return o;
    }

    /** loc_type 1: the teams of my gym; 2: those of my city; newest first. */
    private static Object index(Req q) {
        Db.User me = q.user();
        String locType = q.get("loc_type");
        List<JsonObject> items = new ArrayList<>();
        for (Db.Team t : Db.teams.values()) {
            if (t.loc_type.equals(locType) && (locType.equals("1") ? t.gym_id.equals(me.gym_id) : t.city.equals(city(me)))) {
                items.add(0, item(t));
            }
        }
        return Res.list(items, q, 20);
    }

    private static Object view(Req q) {
        q.user();
        Db.Team t = team(q.get("id"));
        JsonObject o = item(t);
        o.addProperty("post_counts", String.valueOf(Db.posts.stream().filter(p -> t.members.contains(p.user_id)).count()));
        return Res.ok(o);
    }

    /** A team of my gym (I need one) or my city, one of each per creator, joined to the chat group made for it. */
    private static Object create(Req q) {
        Db.User me = q.user();
        String locType = q.get("loc_type");
        if (q.get("name").trim().isEmpty()) {
            throw Res.fail("请填写战队名称");
        }
        if (!locType.equals("1") && !locType.equals("2")) {
            throw Res.fail("请选择本馆或同城战队");
        }
        if (!TYPES.containsKey(q.get("type_id"))) {
            throw Res.fail("战队类型不存在");
        }
        if (locType.equals("1") && me.gym_id.equals("0")) {
            throw Res.fail("请先绑定健身馆");
        }
        if (created(me, locType) != null) {
            throw Res.fail("无权创建或创建已满");
        }
        Db.Team t = new Db.Team();
        t.team_id = String.valueOf(++Db.lastTeamId);
        t.name = q.get("name").trim();
        t.type_id = q.get("type_id");
        t.note = q.get("note");
        t.loc_type = locType;
        t.gym_id = locType.equals("1") ? me.gym_id : "0";
        t.city = city(me);
        t.im_groupid = q.get("im_groupid");
        t.creator = me.user_id;
        t.members.add(me.user_id);
        Db.teams.put(t.team_id, t);
        cloud(t, me);
        return Res.ok("创建成功", item(t));
    }

    /**
     * The older version's cloud (the AVOS stand-in) holds the team too, as the Corps whose objectId is the team's id,
     * made by its creator's cloud user, whose Corps it becomes (TeamApplyActivity, MessageDetailsActivity).
     */
    private static void cloud(Db.Team t, Db.User creator) {
        AVQuery<AVUser> users = new AVQuery<>("_User");
        users.whereEqualTo("username", creator.mobile);
        users.findInBackground(new FindCallback<AVUser>() {
            @Override
            public void done(List<AVUser> found, AVException e) {
                for (AVUser user : found) {
                    Corps corps = new Corps();
                    corps.setObjectId(t.team_id);
                    corps.put("corps_name", t.name);
                    corps.put("corps_description", t.note);
                    corps.put("createBy", user);
                    corps.saveInBackground();
                    user.put("Corps", corps);
                    user.saveInBackground();
                }
            }
        });
    }

    /** The captain approves a request: the user joins the team of that chat group while it has room. */
    private static Object join(Req q) {
        Db.User me = q.user();
        Db.Team team = null;
        for (Db.Team t : Db.teams.values()) {
            if (t.im_groupid.equals(q.get("im_groupid"))) {
                team = t;
            }
        }
        if (team == null) {
            throw Res.fail("战队不存在");
        }
        if (!team.creator.equals(me.user_id)) {
            throw Res.fail("只有队长可以同意加入战队");
        }
        Users.byId(q.get("user_id"));
        if (!team.members.contains(q.get("user_id"))) {
            if (team.members.size() >= MAX_NUMS) {
                throw Res.fail("战队已满");
            }
            team.members.add(q.get("user_id"));
        }
        return Res.ok("已加入战队", "");
    }

    /** The members of a team, for its summons: retValue.team_users. */
    private static Object imUsers(Req q) {
        JsonArray users = new JsonArray();
        for (String id : team(q.get("team_id")).members) {
            Db.User u = Db.users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.user_id);
            o.addProperty("nick", u.nick);
            o.addProperty("logo", u.logo);
            users.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.add("team_users", users);
        return Res.ok(ret);
    }
}
