/*
 * Part of the API stand-in server (see StubServer): posts ("dynamic"), their likes, comments on posts and gyms, the
 * banner, and the app's page (/App/index.html, which shares and the banner link to).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class Posts {
    static void register() {
        StubServer.ACTIONS.put("post/index", Posts::index);
        StubServer.ACTIONS.put("post/relpost", Posts::liked);
        StubServer.ACTIONS.put("post/indexad", Posts::ads);
        StubServer.ACTIONS.put("post/view", Posts::show);
        StubServer.ACTIONS.put("post/like", Posts::like);
        StubServer.ACTIONS.put("post/likerlist", Posts::likers);
        StubServer.ACTIONS.put("post/create", Posts::create);
        StubServer.ACTIONS.put("post/delete", Posts::delete);
        StubServer.ACTIONS.put("comment/index", Posts::comments);
        StubServer.ACTIONS.put("comment/create", Posts::comment);
        StubServer.ACTIONS.put("comment/delete", Posts::deleteComment);
        StubServer.ACTIONS.put("user/hotusers", q -> Res.list(hotUsers(q.me()), q, 20));
        StubServer.ACTIONS.put("GET /App/index.html", q -> new Res.Raw(200, "text/html; charset=utf-8",
                Files.readAllBytes(StubServer.DIR.resolve("app.html"))));
    }

    static int numPosts(Db.User u) {
        return select(p -> p.user_id.equals(u.user_id)).size();
    }

    static int numLiked(Db.User u) {
        return select(p -> p.likers.contains(u.user_id)).size();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static Db.Post post(String id) {
        Db.Post p = Db.post(id);
        if (p == null) {
            throw Res.fail("动态不存在或已被删除");
        }
        return p;
    }

    /** A post as home.bean.Dynamic and dynamic.bean.DynamicInfo read it, seen by me (may be null). */
    private static JsonObject view(Db.Post p, Db.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.post_id);
        o.addProperty("id", p.post_id);
        o.addProperty("post_type", "0");
        o.addProperty("content", p.content);
        o.addProperty("image", p.image);
        o.addProperty("date_created", p.date_created);
        o.addProperty("likes", String.valueOf(p.likers.size()));
        o.addProperty("liked", me != null && p.likers.contains(me.user_id) ? "1" : "0");
        o.addProperty("cmts", String.valueOf(Db.comments.stream().filter(c -> c.post_id.equals(p.post_id)).count()));
        o.addProperty("isowner", me != null && me.user_id.equals(p.user_id) ? "1" : "0");
        o.addProperty("gym_id", p.gym_id);
        JsonObject gym = Db.gym(p.gym_id);
        o.addProperty("gym_name", gym == null ? "" : gym.get("name").getAsString());
        o.add("author", Users.view(Db.users.get(p.user_id), me));
        o.add("json_info", new JsonObject());
        return o;
    }

    /** The post with its likers (the latest first), as the older detail screen reads it. */
    private static Object show(Req q) {
        Db.User me = q.me();
        Db.Post p = post(q.get("id"));
        JsonObject o = view(p, me);
        JsonArray likers = new JsonArray();
        for (int i = p.likers.size() - 1; i >= 0; i--) {
            likers.add(Users.view(Db.users.get(p.likers.get(i)), me));
        }
        o.add("likeusers", likers);
        return Res.ok(o);
    }

    /** The posts that pass with a photo, the most liked first (of equal likes the newest). */
    private static List<Db.Post> hot(Predicate<Db.Post> test) {
        List<Db.Post> found = select(p -> !p.image.isEmpty() && test.test(p));
        found.sort(Comparator.comparingInt(p -> -p.likers.size()));
        return found;
    }

    private static int likesOf(Db.User u) {
        return select(p -> p.user_id.equals(u.user_id)).stream().mapToInt(p -> p.likers.size()).sum();
    }

    /** Featured users: those whose posts got likes, the most liked first, each with its three most liked posts. */
    private static List<JsonObject> hotUsers(Db.User me) {
        List<Db.User> found = new ArrayList<>();
        for (Db.User u : Db.users.values()) {
            if (likesOf(u) > 0) {
                found.add(u);
            }
        }
        found.sort(Comparator.comparingInt(u -> -likesOf(u)));
        List<JsonObject> items = new ArrayList<>();
        for (Db.User u : found) {
            JsonObject o = Users.view(u, me);
            JsonArray posts = new JsonArray();
            for (Db.Post p : hot(p -> p.user_id.equals(u.user_id))) {
                if (posts.size() < 3) {
                    posts.add(view(p, me));
                }
            }
            o.add("posts", posts);
            items.add(o);
        }
        return items;
    }

    /** The posts that pass, newest first. */
    private static List<Db.Post> select(Predicate<Db.Post> test) {
        List<Db.Post> found = new ArrayList<>();
        for (Db.Post p : Db.posts) {
            if (test.test(p)) {
                found.add(0, p);
            }
        }
        return found;
    }

    /**
     * One page of posts in the feed's envelope (home.bean.HomeBean); with showad=1 (the older feeds) also the six
     * most liked posts of the same posts (hotposts) and the two featured users (hotusers). No sign-up is held here:
     * total_signups "-1".
     */
    private static JsonObject page(List<Db.Post> found, Req q) {
        Db.User me = q.me();
        List<JsonObject> items = new ArrayList<>();
        for (Db.Post p : found) {
            items.add(view(p, me));
        }
        JsonObject o = Res.list(items, q, 20);
        JsonArray hotposts = new JsonArray();
        JsonArray hotusers = new JsonArray();
        if (q.get("showad").equals("1")) {
            for (Db.Post p : hot(p -> found.contains(p) && !p.likers.isEmpty())) {
                if (hotposts.size() < 6) {
                    hotposts.add(view(p, me));
                }
            }
            for (JsonObject u : hotUsers(me)) {
                if (hotusers.size() < 2) {
                    hotusers.add(u);
                }
            }
        }
        o.add("hotposts", hotposts);
        o.add("hotusers", hotusers);
        o.addProperty("total_signups", "-1");
        return o;
    }

    /**
     * Posts, newest first: my=1 mine, other_uid that user's, gym_id those posted at the gym, team_id its members';
     * else all of them,
     * and all=1 (recommended) the most liked first.
     */
    private static Object index(Req q) {
        List<Db.Post> found;
        if (q.get("my").equals("1")) {
            String me = q.user().user_id;
            found = select(p -> p.user_id.equals(me));
        } else if (!q.get("other_uid").isEmpty()) {
            found = select(p -> p.user_id.equals(q.get("other_uid")));
        } else if (!q.get("gym_id").isEmpty()) {
            found = select(p -> p.gym_id.equals(q.get("gym_id")));
        } else if (!q.get("team_id").isEmpty()) {
            List<String> members = Teams.team(q.get("team_id")).members;
            found = select(p -> members.contains(p.user_id));
        } else {
            found = select(p -> true);
            if (q.get("all").equals("1")) {
                found.sort(Comparator.comparingInt(p -> -p.likers.size()));
            }
        }
        return page(found, q);
    }

    /** The posts a user liked: type=0 mine, else other_uid's; newest first. */
    private static Object liked(Req q) {
        String uid = q.params.containsKey("other_uid") ? q.get("other_uid") : q.user().user_id;
        return page(select(p -> p.likers.contains(uid)), q);
    }

    /**
     * The banner: the most liked post with an image (if any post has a like), then the advertisements; the one for a
     * user (post_type 101) names the author of that post, and is left out while no post has a like.
     */
    private static Object ads(Req q) {
        List<JsonObject> items = new ArrayList<>();
        Db.Post hot = null;
        for (Db.Post p : select(p -> !p.image.isEmpty() && !p.likers.isEmpty())) {
            if (hot == null || p.likers.size() > hot.likers.size()) {
                hot = p;
            }
        }
        if (hot != null) {
            items.add(view(hot, q.me()));
        }
        for (JsonObject ad : Db.ads) {
            if (ad.get("post_type").getAsString().equals("101")) {
                if (hot == null) {
                    continue;
                }
                ad = ad.deepCopy();
                ad.getAsJsonObject("json_info").addProperty("var1", hot.user_id);
            }
            items.add(ad);
        }
        return Res.list(items, q, 20);
    }

    /** Likes the post, or takes my like back; retValue "1" liked, "0" not. */
    private static Object like(Req q) {
        Db.User me = q.user();
        Db.Post p = post(q.get("id"));
        if (p.likers.remove(me.user_id)) {
            return Res.ok("已取消点赞", "0");
        }
        p.likers.add(me.user_id);
        Notices.add(p.user_id, me, "0", p.post_id, p.image, "");
        return Res.ok("点赞成功", "1");
    }

    /** Who liked the post, the latest first; count = all of them. */
    private static Object likers(Req q) {
        Db.User me = q.me();
        Db.Post p = post(q.get("id"));
        List<JsonObject> items = new ArrayList<>();
        for (String id : p.likers) {
            items.add(0, Users.view(Db.users.get(id), me));
        }
        return Res.list(items, q, 20);
    }

    /** A photo post: image is the uploaded photo's URL; the post belongs to my gym. */
    private static Object create(Req q) {
        Db.User me = q.user();
        if (q.get("image").isEmpty()) {
            throw Res.fail("请选择图片");
        }
        Db.Post p = new Db.Post();
        p.post_id = String.valueOf(++Db.lastPostId);
        p.user_id = me.user_id;
        p.content = q.get("content").trim();
        p.image = q.get("image");
        p.gym_id = me.gym_id;
        p.date_created = now();
        Db.posts.add(p);
        return Res.ok("发布成功", view(p, me));
    }

    /** Only the author deletes a post; its comments go with it. */
    private static Object delete(Req q) {
        Db.User me = q.user();
        Db.Post p = post(q.get("id"));
        if (!p.user_id.equals(me.user_id)) {
            throw Res.fail("只能删除自己的动态");
        }
        Db.posts.remove(p);
        Db.comments.removeIf(c -> c.post_id.equals(p.post_id));
        return Res.ok("删除成功", "");
    }

    /** The comments of a post (post_id), or of a gym (gym_id, post_id "0"), newest first; count = all of them. */
    private static Object comments(Req q) {
        Db.User me = q.me();
        boolean onPost = !q.get("post_id").isEmpty() && !q.get("post_id").equals("0");
        String target = onPost ? post(q.get("post_id")).post_id : q.get("gym_id");
        List<JsonObject> items = new ArrayList<>();
        for (Db.Comment c : Db.comments) {
            if (onPost ? c.post_id.equals(target) : c.post_id.equals("0") && c.gym_id.equals(target)) {
                JsonObject o = new JsonObject();
                o.addProperty("comment_id", c.comment_id);
                o.addProperty("content", c.content);
                o.addProperty("date_created", c.date_created);
                o.addProperty("isowner", me != null && me.user_id.equals(c.user_id) ? "1" : "0");
                o.add("author", Users.view(Db.users.get(c.user_id), me));
                Db.User at = Db.users.get(c.at_userid);
                o.addProperty("at_author", at == null ? "" : at.nick);
                o.addProperty("at_content", c.at_content);
                items.add(0, o);
            }
        }
        return Res.list(items, q, 20);
    }

    /** A comment on a post or a gym; at_userid and at_commentid make it a reply. retValue: its comment_id. */
    private static Object comment(Req q) {
        Db.User me = q.user();
        String content = q.get("content").trim();
        if (content.isEmpty()) {
            throw Res.fail("请输入内容");
        }
        Db.Comment c = new Db.Comment();
        c.post_id = q.get("post_id").isEmpty() ? "0" : q.get("post_id");
        c.gym_id = c.post_id.equals("0") ? q.get("gym_id") : "0";
        if (c.post_id.equals("0") ? Db.gym(c.gym_id) == null : Db.post(c.post_id) == null) {
            throw Res.fail(c.post_id.equals("0") ? "健身馆不存在" : "动态不存在或已被删除");
        }
        for (Db.Comment at : Db.comments) {
            if (at.comment_id.equals(q.get("at_commentid"))) {
                c.at_userid = at.user_id;
                c.at_content = at.content;
            }
        }
        c.comment_id = String.valueOf(++Db.lastCommentId);
        c.user_id = me.user_id;
        c.content = content;
        c.date_created = now();
        Db.comments.add(c);
        if (!c.post_id.equals("0")) {
            Db.Post p = Db.post(c.post_id);
            Notices.add(p.user_id, me, "1", p.post_id, p.image, content);
        }
        return Res.ok("评论成功", c.comment_id);
    }

    /** Only its author deletes a comment. */
    private static Object deleteComment(Req q) {
        Db.User me = q.user();
        for (Db.Comment c : Db.comments) {
            if (c.comment_id.equals(q.get("id"))) {
                if (!c.user_id.equals(me.user_id)) {
                    throw Res.fail("只能删除自己的评论");
                }
                Db.comments.remove(c);
                return Res.ok("删除成功", "");
            }
        }
        throw Res.fail("评论不存在或已被删除");
    }
}
