/* Part of the API stand-in server (see StubServer): the notices a user gets when others like or comment on
 * their posts, follow them or sign up to their invitations; each with its read state. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Notices {
    static void register() {
        StubServer.ACTIONS.put("msg/index", Notices::index);
        StubServer.ACTIONS.put("msg/delete", Notices::delete);
    }

    /**
     * A notice to user `to` that `from` did something (status as message.bean.NoticeBean counts: 0 like,
     * 1 comment, 3 sign-up, 6 follow ...) on the post postId (null: on the user); none for one's own doing.
     */
    static void add(String to, Db.User from, String status, String postId, String postImage, String content) {
        if (to == null || to.equals(from.user_id)) {
            return;
        }
        Db.Notice n = new Db.Notice();
        n.msg_id = String.valueOf(++Db.lastMsgId);
        n.to = to;
        n.from = from.user_id;
        n.status = status;
        n.postId = postId;
        n.postImage = postImage;
        n.content = content;
        Db.notices.add(0, n);
    }

    /** A page of my notices, newest first, as NoticeBean reads them; those shown are read from now on. */
    private static Object index(Req q) {
        Db.User me = q.user();
        List<JsonObject> items = new ArrayList<>();
        List<Db.Notice> mine = new ArrayList<>();
        for (Db.Notice n : Db.notices) {
            if (n.to.equals(me.user_id)) {
                JsonObject o = Users.view(Db.users.get(n.from), me);
                o.addProperty("msg_id", n.msg_id);
                o.addProperty("status", n.status);
                o.addProperty("type", n.postId != null ? "post" : "user");
                o.addProperty("targetId", n.postId != null ? n.postId : n.from);
                o.addProperty("post_id", n.postId);
                o.addProperty("post_image", n.postImage);
                o.addProperty("content", n.content);
                o.addProperty("date_created", String.valueOf(n.created / 1000));
                o.addProperty("isread", n.read ? "1" : "0");
                items.add(o);
                mine.add(n);
            }
        }
        Object page = Res.list(items, q, 20);
        int size = Math.max(1, q.num("pagesize", 20));
        int from = Math.min(mine.size(), Math.max(0, q.num("page", 0)) * size);
        for (Db.Notice n : mine.subList(from, Math.min(mine.size(), from + size))) {
            n.read = true;
        }
        return page;
    }

    private static Object delete(Req q) {
        Db.User me = q.user();
        if (!Db.notices.removeIf(n -> n.msg_id.equals(q.get("id")) && n.to.equals(me.user_id))) {
            throw Res.fail("消息不存在");
        }
        return Res.ok("删除成功", "");
    }
}
