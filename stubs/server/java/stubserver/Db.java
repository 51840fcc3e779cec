/* Part of the API stand-in server (see StubServer): its state, in memory. Guarded by the Db class lock. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Db {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A user; the public fields are what the app reads (home.bean.User), the transient ones stay here. */
    static final class User {
        public String user_id;
        public String mobile = "";
        public String nick = "";
        public String sex = "";
        public String age = "";
        public String logo = "";
        public String backlogo = "";
        public String note = "";
        public String gym_id = "0";
        public String city_name = "";
        public String verify_type = "0";
        public String teacher_id = "0";
        public String push_allow = "1";
        public String pm_allow = "1";
        public String pushyue_allow = "1";
        transient String password = "";
        transient String verifykey;
        transient String extAccount = ""; // type_id:openid of a third-party login
        transient String token = "";
        transient String lat = "";
        transient String lng = "";
        transient String curVersion = "";
    }

    /** A post ("dynamic"); likers are user ids in the order they liked. */
    static final class Post {
        String post_id;
        String user_id;
        String content;
        String image;
        String gym_id;
        String date_created;
        final List<String> likers = new ArrayList<>();
    }

    /** A comment on a post (gym_id "0") or on a gym (post_id "0"); a reply names its user and the text it answers. */
    static final class Comment {
        String comment_id;
        String post_id;
        String gym_id;
        String user_id;
        String content;
        String date_created;
        String at_userid = "";
        String at_content = "";
    }

    /** An invitation ("yue") at a point; users: the publisher first, then who joined, in order. */
    static final class Yue {
        String yue_id;
        String yuetype;
        String sex; // whom it invites: "0" anyone, "1" men, "2" women
        String age_scope; // "0" any age, "1" under 18, "2" 18-35, "3" over 35
        String lat;
        String lng;
        String invite_text;
        long created = System.currentTimeMillis();
        boolean closed; // its publisher left
        final List<String> users = new ArrayList<>();
    }

    /** A notice to user `to` about what user `from` did; postId null when it is about the user. */
    static final class Notice {
        String msg_id;
        String to;
        String from;
        String status;
        String postId;
        String postImage;
        String content;
        long created = System.currentTimeMillis();
        boolean read;
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    /** verifykey -> user_id */
    static final Map<String, String> sessions = new HashMap<>();
    /** mobile -> the last SMS code sent to it */
    static final Map<String, String> sms = new HashMap<>();
    /** path on the media host -> stored upload */
    static final Map<String, Res.Raw> files = new HashMap<>();
    static final List<JsonObject> gyms = new ArrayList<>();
    static final List<JsonObject> products = new ArrayList<>();
    static final List<JsonObject> coupons = new ArrayList<>();
    /** util/params: the server's settings (support phone, version, ...) from the seed */
    static JsonObject params;
    /** user_id -> the users it blacklisted, in order */
    static final Map<String, LinkedHashSet<String>> blacks = new HashMap<>();
    /** feedback and reports of posts and users (report/create) */
    static final List<JsonObject> reports = new ArrayList<>();
    /** the users whose coach application waits for review (user/uplevel) */
    static final Set<String> coachApplications = new HashSet<>();
    /** orders as order/buylist answers them (PersonCardBean), oldest first */
    static final List<JsonObject> orders = new ArrayList<>();
    /** user_id -> its coupons, one of each seed coupon, issued on its first coupon call */
    static final Map<String, List<JsonObject>> quans = new HashMap<>();
    static int lastOrderId;
    /** oldest first */
    static final List<Post> posts = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    /** the banner's advertisements (post/indexad) */
    static final List<JsonObject> ads = new ArrayList<>();
    static int lastPostId;
    static int lastCommentId;
    /** user_id -> the ids of those the user follows, in the order followed */
    static final Map<String, Set<String>> follows = new HashMap<>();
    static final List<Yue> yues = new ArrayList<>();
    /** user_id -> the invitations sent to that user, newest first */
    static final Map<String, List<Yue>> received = new HashMap<>();
    static final List<Notice> notices = new ArrayList<>();
    static int lastMsgId;

    /** A team of the older version: of a gym (loc_type "1") or a city ("2"); members are user_ids, the creator first. */
    static final class Team {
        String team_id, name, type_id, note, loc_type, gym_id, city, im_groupid, creator;
        final List<String> members = new ArrayList<>();
    }

    static final Map<String, Team> teams = new LinkedHashMap<>();

    /** A user's check-in on a day (yyyy-MM-dd). */
    record Checkin(String user_id, String date) {
    }

    static final List<Checkin> checkins = new ArrayList<>();
    /** Not reset: a user id is never given twice in a run, as the chat stand-in keeps its accounts by user id. */
    private static int lastUserId = 10000;
    static int lastTeamId;

    static void reset() {
        users.clear();
        sessions.clear();
        sms.clear();
        files.clear();
        gyms.clear();
        products.clear();
        coupons.clear();
        blacks.clear();
        reports.clear();
        coachApplications.clear();
        orders.clear();
        quans.clear();
        lastOrderId = 0;
        posts.clear();
        comments.clear();
        ads.clear();
        lastPostId = 0;
        lastCommentId = 0;
        follows.clear();
        yues.clear();
        received.clear();
        notices.clear();
        lastMsgId = 0;
        teams.clear();
        checkins.clear();
        lastTeamId = 0;
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(StubServer.DIR.resolve("seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("gyms")) {
                gyms.add(e.getAsJsonObject());
            }
            for (JsonElement e : seed.getAsJsonArray("products")) {
                products.add(e.getAsJsonObject());
            }
            for (JsonElement e : seed.getAsJsonArray("coupons")) {
                coupons.add(e.getAsJsonObject());
            }
            params = seed.getAsJsonObject("params");
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                ads.add(e.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** A new user with its own session. */
    static User newUser() {
        User u = new User();
        u.user_id = String.valueOf(++lastUserId);
        u.verifykey = UUID.randomUUID().toString().replace("-", "");
        users.put(u.user_id, u);
        sessions.put(u.verifykey, u.user_id);
        return u;
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    static Post post(String id) {
        for (Post p : posts) {
            if (p.post_id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Whom the user follows (kept, so it can be changed). */
    static Set<String> followings(String userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    static JsonObject gym(String id) {
        for (JsonObject g : gyms) {
            if (g.get("gym_id").getAsString().equals(id)) {
                return g;
            }
        }
        return null;
    }
}
