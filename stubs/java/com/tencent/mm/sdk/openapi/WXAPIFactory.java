// Stand-in for the WeChat open SDK's WXAPIFactory: the API it makes only notes (un)registration,
// as no WeChat app is on this device.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public void unregisterApp() {
                Log.i("WXAPI", "unregisterApp " + appId);
            }
        };
    }
}
