/* Part of the API stand-in server (see StubServer): accounts, sessions, SMS codes, profiles, user lists. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Users {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.ACTIONS.put("util/verifymobile", Users::sendSms);
        StubServer.ACTIONS.put("util/verifysms", Users::checkSms);
        StubServer.ACTIONS.put("user/existmobile", Users::existMobile);
        StubServer.ACTIONS.put("user/register", Users::register);
        StubServer.ACTIONS.put("user/login", Users::login);
        StubServer.ACTIONS.put("user/extlogin", Users::extLogin);
        StubServer.ACTIONS.put("user/profile", Users::profile);
        StubServer.ACTIONS.put("user/update", Users::update);
        StubServer.ACTIONS.put("user/resetpwd", Users::resetPwd);
        StubServer.ACTIONS.put("user/changemobile", Users::changeMobile);
        StubServer.ACTIONS.put("user/savetoken", Users::saveToken);
        StubServer.ACTIONS.put("user/index", Users::index);
        StubServer.ACTIONS.put("user/view", Users::show);
        StubServer.ACTIONS.put("user/followings", q -> follows(q, true));
        StubServer.ACTIONS.put("user/followers", q -> follows(q, false));
        StubServer.ACTIONS.put("userfriend/follow", Users::follow);
        StubServer.ACTIONS.put("site/agreement", Users::agreement);
    }

    /** A user as the app's beans read it (home.bean.User, UserInfo, FollowerBean), seen by me (may be null). */
    static JsonObject view(Db.User u, Db.User me) {
        JsonObject o = Db.GSON.toJsonTree(u).getAsJsonObject();
        JsonObject gym = Db.gym(u.gym_id);
        o.addProperty("id", u.user_id);
        o.addProperty("Gym_id", u.gym_id);
        o.addProperty("gym_name", gym == null ? "" : gym.get("name").getAsString());
        o.addProperty("isfollowed", me != null && Db.followings(me.user_id).contains(u.user_id) ? "1" : "0");
        o.addProperty("followers", String.valueOf(followers(u).size()));
        o.addProperty("followings", String.valueOf(Db.followings(u.user_id).size()));
        o.addProperty("activities", String.valueOf(Db.yues.stream().filter(y -> y.users.contains(u.user_id)).count()));
        o.addProperty("likes", String.valueOf(Posts.numLiked(u)));
        o.addProperty("checkins", String.valueOf(Checkins.days(u).size()));
        o.addProperty("num_posts", String.valueOf(Posts.numPosts(u)));
        o.addProperty("unreadmsg", "0");
        o.addProperty("today_checked", Checkins.days(u).contains(LocalDate.now().toString()));
        o.addProperty("isblacked", Me.blacked(me, u) ? "1" : "0");
        o.add("posts", new JsonArray());
        Teams.addTeamFields(o, u);
        return o;
    }

    /** My own view with the session key, as login answers it. */
    private static JsonObject session(Db.User u) {
        JsonObject o = view(u, u);
        o.addProperty("verifykey", u.verifykey);
        return o;
    }

    private static String mobile(Req q) {
        String mobile = q.get("mobile").trim();
        if (mobile.isEmpty()) {
            throw Res.fail("请填写手机号码");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw Res.fail("手机号码格式不正确");
        }
        return mobile;
    }

    private static void checkCode(Req q, String mobile) {
        String code = Db.sms.get(mobile);
        if (code == null || !code.equals(q.get("verify").trim())) {
            throw Res.fail("验证码错误");
        }
    }

    private static Object sendSms(Req q) {
        String mobile = mobile(q);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Db.sms.put(mobile, code);
        System.out.println("[sms] " + mobile + " -> " + code);
        return Res.ok("验证码已发送", "");
    }

    private static Object checkSms(Req q) {
        checkCode(q, mobile(q));
        return Res.ok("验证成功", "");
    }

    /** Success means the number is free to register. */
    private static Object existMobile(Req q) {
        if (Db.byMobile(mobile(q)) != null) {
            throw Res.fail("手机号码已被注册");
        }
        return Res.ok("手机号码可以注册", "");
    }

    private static Object register(Req q) {
        String mobile = mobile(q);
        if (Db.byMobile(mobile) != null) {
            throw Res.fail("手机号码已被注册");
        }
        if (q.get("password").isEmpty()) {
            throw Res.fail("请填写密码");
        }
        checkCode(q, mobile);
        Db.sms.remove(mobile);
        Db.User u = Db.newUser();
        u.mobile = mobile;
        u.password = q.get("password");
        JsonObject ret = new JsonObject();
        ret.addProperty("verifykey", u.verifykey);
        ret.addProperty("user_id", u.user_id);
        return Res.ok("注册成功", ret);
    }

    private static Object login(Req q) {
        Db.User u = Db.byMobile(mobile(q));
        if (u == null) {
            throw Res.fail("该手机号码未注册");
        }
        if (!u.password.equals(q.get("password"))) {
            throw Res.fail("密码错误");
        }
        return Res.ok("登录成功", session(u));
    }

    /** A third-party account (type_id, openid): made on first use, the same user after. */
    private static Object extLogin(Req q) {
        if (q.get("type_id").isEmpty() || q.get("openid").isEmpty()) {
            throw Res.fail("第三方账号信息不完整");
        }
        String account = q.get("type_id") + ":" + q.get("openid");
        for (Db.User u : Db.users.values()) {
            if (u.extAccount.equals(account)) {
                return Res.ok("登录成功", session(u));
            }
        }
        Db.User u = Db.newUser();
        u.extAccount = account;
        return Res.ok("登录成功", session(u));
    }

    private static Object profile(Req q) {
        Db.User u = q.user();
        return Res.ok(view(u, u));
    }

    private static Object update(Req q) {
        Db.User u = q.user();
        String gymId = q.params.containsKey("gym_id") ? q.get("gym_id") : q.params.get("Gym_id");
        if (gymId != null) {
            if (gymId.isEmpty()) {
                gymId = "0";
            }
            if (!gymId.equals("0") && Db.gym(gymId) == null) {
                throw Res.fail("健身馆不存在");
            }
            u.gym_id = gymId;
        }
        if (q.params.containsKey("nick")) {
            u.nick = q.get("nick").trim();
        }
        if (q.params.containsKey("sex")) {
            u.sex = q.get("sex");
        }
        if (q.params.containsKey("age")) {
            u.age = q.get("age");
        }
        if (q.params.containsKey("logo")) {
            u.logo = q.get("logo");
        }
        if (q.params.containsKey("backlogo")) {
            u.backlogo = q.get("backlogo");
        }
        if (q.params.containsKey("note")) {
            u.note = q.get("note");
        }
        if (q.params.containsKey("push_allow")) {
            u.push_allow = q.get("push_allow");
        }
        if (q.params.containsKey("pm_allow")) {
            u.pm_allow = q.get("pm_allow");
        }
        if (q.params.containsKey("pushyue_allow")) {
            u.pushyue_allow = q.get("pushyue_allow");
        }
        return Res.ok("保存成功", view(u, u));
    }

    private static Object resetPwd(Req q) {
        String mobile = mobile(q);
        Db.User u = Db.byMobile(mobile);
        if (u == null) {
            throw Res.fail("该手机号码未注册");
        }
        if (q.get("newpwd").isEmpty()) {
            throw Res.fail("请填写密码");
        }
        checkCode(q, mobile);
        Db.sms.remove(mobile);
        u.password = q.get("newpwd");
        return Res.ok("密码修改成功", view(u, u));
    }

    private static Object changeMobile(Req q) {
        Db.User u = q.user();
        String mobile = mobile(q);
        if (Db.byMobile(mobile) != null) {
            throw Res.fail("手机号码已被注册");
        }
        checkCode(q, mobile);
        Db.sms.remove(mobile);
        u.mobile = mobile;
        return Res.ok("手机号码修改成功", view(u, u));
    }

    /** The user agreement that WebActivity shows: a page beside the seed. */
    private static Object agreement(Req q) throws Exception {
        return new Res.Raw(200, "text/html; charset=utf-8", Files.readAllBytes(StubServer.DIR.resolve("agreement.html")));
    }

    /** Push token and position of the device. */
    private static Object saveToken(Req q) {
        Db.User u = q.user();
        u.token = q.get("token");
        u.lat = q.get("lat");
        u.lng = q.get("lng");
        u.curVersion = q.get("cur_version");
        return Res.ok("");
    }

    /**
     * Users: with gym_id the gym's members; else others than me, newest first ("2" recommended), or with lat/lng
     * (or type "4", nearby, from my saved position) those with a known position, nearest first.
     */
    private static Object index(Req q) {
        Db.User me = q.me();
        List<Db.User> found = new ArrayList<>();
        for (Db.User u : Db.users.values()) {
            if (q.params.containsKey("gym_id") ? u.gym_id.equals(q.get("gym_id")) : u != me) {
                found.add(0, u);
            }
        }
        String lat = q.get("lat");
        String lng = q.get("lng");
        if (lat.isEmpty() && q.get("type").equals("4") && me != null) {
            lat = me.lat;
            lng = me.lng;
        }
        if (!lat.isEmpty() && !q.params.containsKey("gym_id")) {
            double la = Double.parseDouble(lat);
            double ln = Double.parseDouble(lng);
            found.removeIf(u -> u.lat.isEmpty());
            found.sort(Comparator.comparingLong(u -> Gyms.metres(la, ln, u.lat, u.lng)));
        }
        List<JsonObject> items = new ArrayList<>();
        for (Db.User u : found) {
            items.add(view(u, me));
        }
        return Res.list(items, q, 20);
    }

    /** Those who follow u. */
    private static List<Db.User> followers(Db.User u) {
        List<Db.User> found = new ArrayList<>();
        for (Db.User f : Db.users.values()) {
            if (Db.followings(f.user_id).contains(u.user_id)) {
                found.add(f);
            }
        }
        return found;
    }

    static Db.User byId(String id) {
        Db.User u = Db.users.get(id);
        if (u == null) {
            throw Res.fail("用户不存在");
        }
        return u;
    }

    /** A user's profile (id), seen by me or by a guest. */
    private static Object show(Req q) {
        return Res.ok(view(byId(q.get("id")), q.me()));
    }

    /** Whom user_id (else I) follows (the latest followed first), or who follows user_id (else me). */
    private static Object follows(Req q, boolean followings) {
        Db.User u = q.params.containsKey("user_id") ? byId(q.get("user_id")) : q.user();
        List<Db.User> found = new ArrayList<>();
        if (followings) {
            for (String id : Db.followings(u.user_id)) {
                found.add(0, Db.users.get(id));
            }
        } else {
            found = followers(u);
        }
        List<JsonObject> items = new ArrayList<>();
        for (Db.User f : found) {
            items.add(view(f, q.me()));
        }
        return Res.list(items, q, 18);
    }

    /** I follow to_user_id (action "1") or stop following (action "0"); the answer is the new state. */
    private static Object follow(Req q) {
        Db.User me = q.user();
        Db.User to = byId(q.get("to_user_id"));
        if (to == me) {
            throw Res.fail("不能关注自己");
        }
        if (q.get("action").equals("1")) {
            if (Db.followings(me.user_id).add(to.user_id)) {
                Notices.add(to.user_id, me, "6", null, null, "关注了你");
            }
            return Res.ok("关注成功", "1");
        }
        Db.followings(me.user_id).remove(to.user_id);
        return Res.ok("已取消关注", "0");
    }
}
