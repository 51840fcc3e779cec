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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    /** Not reset: a user id is never given twice in a run, as the chat stand-in keeps its accounts by user id. */
    private static int lastUserId = 10000;

    static void reset() {
        users.clear();
        sessions.clear();
        sms.clear();
        files.clear();
        gyms.clear();
        products.clear();
        coupons.clear();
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

    static JsonObject gym(String id) {
        for (JsonObject g : gyms) {
            if (g.get("gym_id").getAsString().equals(id)) {
                return g;
            }
        }
        return null;
    }
}
