// Stand-in for ShareSDK's Platform, written from the app's calls. No share or sign-in service is
// reached: share() and showUser() answer the app's listener on the main thread as the service does
// on success. The signed-in account is made from the platform name and an id kept per install.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    private static final String TAG = "ShareSDK";
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Log.i(TAG, "share to " + name + ": " + params.values);
        answer(ACTION_SHARE, new HashMap<>(params.values));
    }

    /** Signs in when no account is held, then answers with the account's id, nick and icon. */
    public void showUser(String account) {
        if (db.userId.isEmpty()) {
            String installId = installId();
            db.userId = name + "_" + installId;
            db.userName = name.substring(0, 2) + "用户" + installId.substring(0, 6); // within the app's 2-12 characters of a nick
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        res.put("icon", db.userIcon);
        answer(ACTION_USER_INFOR, res);
    }

    public void removeAccount() {
        Log.i(TAG, "remove account of " + name + ": " + db.userId);
        db.userId = "";
        db.userName = "";
    }

    private void answer(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, action, res));
        }
    }

    private static String installId() {
        SharedPreferences sp = ShareSDK.context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
        String id = sp.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("install_id", id).apply();
        }
        return id;
    }

    public static class ShareParams {

        final HashMap<String, Object> values = new HashMap<>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }
    }
}
