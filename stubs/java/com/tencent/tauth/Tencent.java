// Stand-in for the QQ open SDK's Tencent, written from the app's calls: logout only notes it, as
// no QQ sign-in is held by a service.
package com.tencent.tauth;

import android.content.Context;
import android.util.Log;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void logout(Context context) {
        Log.i("Tencent", "logout " + appId);
    }
}
