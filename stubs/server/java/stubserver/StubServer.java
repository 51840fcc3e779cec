/*
 * Stand-in for the app's API server (every *.example host of the code) and for Qiniu's upload service.
 * One in-process server on 127.0.0.1 ports 80 (http) and 443 (https); the JVM maps the hosts here through
 * -Djdk.net.hosts.file=stubs/server/hosts and trusts stubs/server/server.jks (pom.xml `host.args`).
 * State lives in memory (Db), made from what the app sends; gyms, products and coupons come from seed.json.
 *
 * Adding an action: in the area's class (Users, Gyms, Posts, Media, or a new one whose register() the static block below calls) add
 *   ACTIONS.put("area/verb", Area::verb)             for /index.php?r=area/verb (r in query or body), or
 *   ACTIONS.put("POST /restindex.php/yue/yue", ...)  for a path; "/{id}" as last segment matches any id (param "id").
 * The method takes a Req (q.get("x") params, q.user() the session's user or a failure) and returns
 * Res.ok(retValue) / Res.list(items, q, pagesize) or a Res.Raw; `throw Res.fail("中文提示")` answers result "0".
 * New state goes into Db (and is cleared in Db.reset()).
 *
 * The certificate (all names of the hosts file, plus 127.0.0.1) was made, in stubs/server, with:
 *   keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -storetype JKS -keystore server.jks \
 *     -storepass changeit -keypass changeit -dname "CN=stand-in server" \
 *     -ext "SAN=$(grep -v '^#' hosts | tr ' ' '\n' | grep '[a-z]' | sed 's/^/dns:/' | paste -sd,),ip:127.0.0.1"
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final Map<String, Action> ACTIONS = new HashMap<>();
    /** The folder of hosts, server.jks, seed.json and seed/ (beside the hosts file the JVM was given). */
    static final Path DIR = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts")).toAbsolutePath().getParent();
    private static final AtomicLong REQ_ID = new AtomicLong();
    private static final AtomicInteger BUSY = new AtomicInteger();
    private static boolean started;

    static {
        Users.register();
        Gyms.register();
        Posts.register();
        Media.register();
        Me.register();
        Orders.register();
        Wwei.register();
        Invites.register();
        Notices.register();
        Teams.register();
        Checkins.register();
    }

    interface Action {
        Object run(Req q) throws Exception;
    }

    private static final long LATENCY_MS = 300;

    public static synchronized void start() {
        if (started) {
            return;
        }
        reset();
        Gyms.cloud();
        // the servers' dispatcher threads inherit daemon from the thread that starts them
        Thread t = new Thread(() -> {
            try {
                InetAddress lo = InetAddress.getLoopbackAddress();
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread d = new Thread(r);
                    d.setDaemon(true);
                    return d;
                });
                HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
                http.setExecutor(pool);
                http.createContext("/", StubServer::handle);
                http.start();
                char[] pw = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("JKS");
                try (FileInputStream in = new FileInputStream(DIR.resolve("server.jks").toFile())) {
                    ks.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.setExecutor(pool);
                https.createContext("/", StubServer::handle);
                https.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** Forgets everything the app made; the seed is loaded again. */
    public static void reset() {
        synchronized (Db.class) {
            Db.reset();
        }
    }

    /** The SMS code the server made last for this number (null if none). */
    public static String lastSmsCode(String mobile) {
        synchronized (Db.class) {
            return Db.sms.get(mobile);
        }
    }

    /** Whether a request is being answered now. */
    public static boolean busy() {
        return BUSY.get() > 0;
    }

    private static void handle(HttpExchange ex) {
        BUSY.incrementAndGet();
        try {
            answer(ex);
        } finally {
            BUSY.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex) {
        try {
            // a phone's network is not instant: an answer comes after the screen that asked has drawn its first frame
            Thread.sleep(LATENCY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object out;
            Req q = new Req(ex);
            synchronized (Db.class) {
                out = route(q);
            }
            if (out instanceof Res.Raw) {
                Res.Raw raw = (Res.Raw) out;
                status = raw.status();
                type = raw.type();
                body = raw.body();
            } else {
                body = Db.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Res.Fail f) {
            body = Db.GSON.toJson(f.json()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error(String.valueOf(e));
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("X-Reqid", "stub" + REQ_ID.incrementAndGet());
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            os.write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object route(Req q) throws Exception {
        Action a;
        if (q.path.endsWith("/index.php")) {
            a = ACTIONS.get(q.get("r"));
        } else {
            String key = q.method + " " + q.path;
            a = ACTIONS.get(key);
            int slash = key.lastIndexOf('/');
            if (a == null && slash > key.indexOf('/')) {
                a = ACTIONS.get(key.substring(0, slash) + "/{id}");
                if (a != null) {
                    q.params.put("id", key.substring(slash + 1));
                }
            }
            if (a == null && q.method.equals("GET")) {
                a = Media::file;
            }
        }
        if (a == null) {
            System.out.println("[server] no action for " + q.method + " " + q.path + " r=" + q.get("r"));
            return new Res.Raw(404, "application/json; charset=utf-8", error("未找到请求的接口"));
        }
        return a.run(q);
    }

    /** The body VolleyErrorHelper reads on an HTTP error: {"error": "..."}. */
    static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Db.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
