/*
 * Part of the API stand-in server (see StubServer): uploads and the files served back. Stands in for Qiniu too:
 * util/uptoken signs an upload token (Qiniu's form: accessKey:sign:policy, policy {scope "bucket:key", deadline});
 * the SDK asks GET https://uc.qbox.me/v2/query?ak=&bucket= for the zone's upload hosts, then POSTs the multipart
 * form (token, key, file) to http://<up host>/, which checks the token. Files are served at http://cdn.fitapp.example/<key>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs upload tokens and checks them on the form upload in Qiniu's way (HMAC-SHA1 over the
 * URL-safe Base64 policy), but with a secret drawn at random on each start, so a token signed
 * before a restart fails. The zone query answers the same fixed hosts for any bucket. Uploads land
 * in Db.files, which file serves ahead of the seed images on disk.
 */
final class Media {
    static final String BASE = "http://cdn.fitapp.example";
    private static final String ACCESS_KEY = "stand-in";
    private static final byte[] SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private static final String JSON = "application/json; charset=utf-8";

    static void register() {
        StubServer.ACTIONS.put("util/uptoken", Media::upToken);
        StubServer.ACTIONS.put("util/upimg", Media::upImg);
        StubServer.ACTIONS.put("GET /v2/query", Media::zone);
        StubServer.ACTIONS.put("POST /", Media::qiniuUpload);
    }

    private static Object upToken(Req q) throws Exception {
        q.user();
        String bucket = q.get("bucket_type");
        if (!bucket.equals("image") && !bucket.equals("avatar")) {
            throw Res.fail("上传类型错误");
        }
        if (q.get("key").isEmpty()) {
            throw Res.fail("缺少文件名");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket + ":" + q.get("key"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(Db.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        JsonObject ret = new JsonObject();
        ret.addProperty("uptoken", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
        ret.addProperty("serverurl", BASE);
        return Res.ok(ret);
    }

    /** A multipart image (field imgFile); retValue is its URL. */
    private static Object upImg(Req q) {
        q.user();
        Req.Part f = q.files.get("imgFile");
        if (f == null || f.data().length == 0) {
            throw Res.fail("请选择图片");
        }
        String name = f.filename();
        String path = "/upimg/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        Db.files.put(path, new Res.Raw(200, f.type(), f.data()));
        return Res.ok("上传成功", BASE + path);
    }

    /** The zone answer AutoZone parses (ZoneInfo.buildFromJson): ttl and up.{acc,src,old_acc,old_src}.main. */
    private static Object zone(Req q) {
        if (!q.get("ak").equals(ACCESS_KEY)) {
            return raw(401, "invalid ak");
        }
        JsonObject up = new JsonObject();
        up.add("acc", hosts("upload.qiniup.com"));
        up.add("src", hosts("up.qiniup.com"));
        up.add("old_acc", hosts("upload.qbox.me"));
        up.add("old_src", hosts("up.qbox.me"));
        JsonObject o = new JsonObject();
        o.addProperty("ttl", 86400);
        o.add("up", up);
        return new Res.Raw(200, JSON, Db.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's form upload: the token must be one util/uptoken signed, not expired, for this key. */
    private static Object qiniuUpload(Req q) throws Exception {
        String[] token = q.get("token").split(":");
        if (token.length != 3 || !token[0].equals(ACCESS_KEY) || !token[1].equals(sign(token[2]))) {
            return raw(401, "bad token");
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return raw(401, "expired token");
        }
        String scope = policy.get("scope").getAsString();
        String key = q.get("key");
        if (!scope.substring(scope.indexOf(':') + 1).equals(key)) {
            return raw(403, "key doesn't match with scope");
        }
        Req.Part f = q.files.get("file");
        if (f == null || f.data().length == 0) {
            return raw(400, "file is empty");
        }
        Db.files.put("/" + key, new Res.Raw(200, f.type(), f.data()));
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        // Qiniu's default return body holds the file's hash as well as its key; here only the key
        // comes back.
        return new Res.Raw(200, JSON, Db.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** GET of a stored upload, or of a seed image (/seed/NAME.png). */
    static Object file(Req q) throws Exception {
        Res.Raw stored = Db.files.get(q.path);
        if (stored != null) {
            return stored;
        }
        if (q.path.matches("/seed/[a-z0-9]+\\.png")) {
            Path p = StubServer.DIR.resolve(q.path.substring(1));
            if (Files.exists(p)) {
                return new Res.Raw(200, "image/png", Files.readAllBytes(p));
            }
        }
        System.out.println("[server] no file " + q.path);
        return raw(404, "file not found");
    }

    private static JsonObject hosts(String host) {
        JsonArray main = new JsonArray();
        main.add(host);
        JsonObject o = new JsonObject();
        o.add("main", main);
        return o;
    }

    private static Res.Raw raw(int status, String error) {
        return new Res.Raw(status, JSON, StubServer.error(error));
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
        return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
