package com.zenrolio.mobile;

import com.easemob.chat.EMChatManager;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** What several tests share: users made on the stand-in server through its API, and a login through the app. */
public final class Fixture {

    private Fixture() {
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

    /** Logs in through the app's login screen; the phone is then on the main screen. */
    public static void login(Driver phone, String mobile, String password) throws Exception {
        phone.start("my.activity.LoginActivity");
        phone.type("et_phone", mobile);
        phone.type("et_pwd", password);
        phone.tap("tv_login");
        phone.waitSeconds(2);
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
