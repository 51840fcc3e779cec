/* Part of the API stand-in server (see StubServer): posts ("dynamic"). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

final class Posts {
    static void register() {
        StubServer.ACTIONS.put("post/index", Posts::index);
    }

    /** The feed as home.bean.HomeBean reads it: a page of items plus hotposts, hotusers, total_signups. */
    private static Object index(Req q) {
        JsonObject o = Res.list(new ArrayList<JsonObject>(), q, 20);
        o.add("hotposts", new JsonArray());
        o.add("hotusers", new JsonArray());
        o.addProperty("total_signups", "0");
        return o;
    }
}
