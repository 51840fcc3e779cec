package com.zenrolio.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.easemob.chat.EMChatManager;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import stubserver.StubServer;

/** What several tests share: users made on the stand-in server through its API, and a login through the app. */
public final class Fixture {

    private Fixture() {
    }

    /** A started stand-in server that holds only its seed. */
    public static void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** That user's profile as the server keeps it (user/profile). */
    public static JSONObject profile(String mobile, String password) throws Exception {
        return call("user/profile", "verifykey", session(mobile, password)).getJSONObject("retValue");
    }

    /** Registers a user on the server as the app's sign-up does (SMS code, register, chat account, nick); returns its user_id. */
    public static String user(String mobile, String password, String nick) throws Exception {
        call("util/verifymobile", "mobile", mobile);
        JSONObject session = call("user/register", "mobile", mobile, "password", password,
                "verify", StubServer.lastSmsCode(mobile)).getJSONObject("retValue");
        EMChatManager.getInstance().createAccountOnServer(session.getString("user_id"), BaseConfig.HUANXIN_PWD);
        call("user/update", "verifykey", session.getString("verifykey"), "nick", nick);
        return session.getString("user_id");
    }

    /** A session of that user on the server, as its login answers it: the verifykey to call actions with. */
    public static String session(String mobile, String password) throws Exception {
        return call("user/login", "mobile", mobile, "password", password).getJSONObject("retValue").getString("verifykey");
    }

    /**
     * Logs in through the app's login screen; the phone is then on the main screen, once the main screen's start
     * (location, then the profile it sends round as "broadcast") is done.
     */
    public static void login(Driver phone, String mobile, String password) throws Exception {
        boolean[] started = {false};
        BroadcastReceiver profile = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                started[0] = true;
            }
        };
        RuntimeEnvironment.getApplication().registerReceiver(profile, new IntentFilter("broadcast"));
        phone.start("my.activity.LoginActivity");
        phone.type("et_phone", mobile);
        phone.type("et_pwd", password);
        phone.tap("tv_login");
        until(phone, () -> started[0]);
        RuntimeEnvironment.getApplication().unregisterReceiver(profile);
    }

    /** What the phone or the server shows once an answer came; a failure counts as not yet. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** Lets time pass on the phone until the check holds, fails after 20 s: answers come when they come. */
    public static void until(Driver phone, Check check) throws Exception {
        for (int i = 0; !holds(check); i++) {
            if (i == 40) {
                throw new AssertionError("not so after 20 s");
            }
            phone.waitSeconds(0.5);
        }
    }

    private static boolean holds(Check check) {
        try {
            return check.holds();
        } catch (Exception notYet) {
            return false;
        }
    }

    /** A photo-like picture (random colours) of side x side pixels, as a PNG file to pick or take. */
    public static File photo(int side) throws Exception {
        Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                picture.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** One action on the server, form-posted as the app does; fails unless the answer's result is "1". */
    public static JSONObject call(String action, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("r=").append(action);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://m.fitapp.example/index.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!"1".equals(answer.optString("result"))) {
                throw new IllegalStateException(action + ": " + answer.optString("message"));
            }
            return answer;
        }
    }
}
