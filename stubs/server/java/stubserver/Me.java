/* Part of the API stand-in server (see StubServer): the personal centre: blacklist, feedback and reports, coach
 * applications, and the server's settings. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

final class Me {
    static void register() {
        StubServer.ACTIONS.put("userblack/index", Me::blacklist);
        StubServer.ACTIONS.put("userblack/black", Me::black);
        StubServer.ACTIONS.put("report/create", Me::report);
        StubServer.ACTIONS.put("user/uplevel", Me::upLevel);
        StubServer.ACTIONS.put("util/params", q -> Res.ok(Db.params));
    }

    static boolean blacked(Db.User me, Db.User u) {
        return me != null && Db.blacks.getOrDefault(me.user_id, new LinkedHashSet<>()).contains(u.user_id);
    }

    /** The users I blacklisted, latest first. */
    private static Object blacklist(Req q) {
        Db.User me = q.user();
        List<JsonObject> items = new ArrayList<>();
        for (String id : Db.blacks.getOrDefault(me.user_id, new LinkedHashSet<>())) {
            items.add(0, Users.view(Db.users.get(id), me));
        }
        return Res.list(items, q, 18);
    }

    /** Puts to_user_id on my blacklist, or takes it off when it is there; retValue "1" blacklisted, "0" not. */
    private static Object black(Req q) {
        Db.User me = q.user();
        Db.User u = Users.byId(q.get("to_user_id"));
        if (u == me) {
            throw Res.fail("不能把自己加入黑名单");
        }
        LinkedHashSet<String> mine = Db.blacks.computeIfAbsent(me.user_id, k -> new LinkedHashSet<>());
        if (mine.remove(u.user_id)) {
            return Res.ok("已移出黑名单", "0");
        }
        mine.add(u.user_id);
        return Res.ok("已加入黑名单", "1");
    }

    /** Feedback (var1 ""), or a report of a post (var1 "post", var2 its id) or of a user (var1 "user", var2 its id). */
    private static Object report(Req q) {
        Db.User me = q.user();
        String kind = q.get("var1");
        if (q.get("content").trim().isEmpty()) {
            throw Res.fail("请填写内容");
        }
        if (kind.equals("user") && Db.users.get(q.get("var2")) == null) {
            throw Res.fail("用户不存在");
        }
        if (!kind.isEmpty() && !kind.equals("user") && !kind.equals("post")) {
            throw Res.fail("举报类型错误");
        }
        JsonObject r = new JsonObject();
        r.addProperty("user_id", me.user_id);
        r.addProperty("kind", kind);
        r.addProperty("target", q.get("var2"));
        r.addProperty("content", q.get("content").trim());
        r.add("images", images(q.get("image")));
        Db.reports.add(r);
        return Res.ok(kind.isEmpty() ? "反馈成功" : "举报成功", "");
    }

    /** A coach application (level 1 personal, 2 group class, 3 yoga), kept for review; one at a time. */
    private static Object upLevel(Req q) {
        Db.User me = q.user();
        if (!me.verify_type.equals("0")) {
            throw Res.fail("您已通过认证");
        }
        if (Db.coachApplications.contains(me.user_id)) {
            throw Res.fail("您的认证申请正在审核中");
        }
        if (q.get("realname").trim().isEmpty()) {
            throw Res.fail("请填写姓名");
        }
        if (q.get("title").trim().isEmpty()) {
            throw Res.fail("请填写描述");
        }
        if (!q.get("level").matches("[123]")) {
            throw Res.fail("请选择教练类型");
        }
        Db.coachApplications.add(me.user_id);
        return Res.ok("申请已提交，请等待审核", "");
    }

    /** "url|url|" as the app joins them. */
    private static JsonArray images(String joined) {
        JsonArray a = new JsonArray();
        for (String url : joined.split("\\|")) {
            if (!url.isEmpty()) {
                a.add(url);
            }
        }
        return a;
    }
}
