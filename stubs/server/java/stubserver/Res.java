/* Part of the API stand-in server (see StubServer): the answer envelopes the app reads. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Res {
    /** A non-envelope answer (uploads, files). */
    record Raw(int status, String type, byte[] body) {
    }

    /** Thrown by an action: the app gets result "0" and the message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("result", "0");
            o.addProperty("message", getMessage());
            return o;
        }
    }

    static Fail fail(String message) {
        return new Fail(message);
    }

    /** {"result":"1","message":...,"retValue":...}; retValue a String, a JsonElement or a bean. */
    static JsonObject ok(String message, Object retValue) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("message", message);
        o.add("retValue", Db.GSON.toJsonTree(retValue));
        return o;
    }

    static JsonObject ok(Object retValue) {
        return ok("操作成功", retValue);
    }

    /** {"result":"1","message":...,"count":"N","items":[...]}: one page (params page from 0, pagesize) of all; count = all. */
    static JsonObject list(List<? extends JsonElement> all, Req q, int pagesize) {
        int size = Math.max(1, q.num("pagesize", pagesize));
        int from = Math.max(0, q.num("page", 0)) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("message", "操作成功");
        o.addProperty("count", String.valueOf(all.size()));
        o.add("items", items);
        return o;
    }
}
