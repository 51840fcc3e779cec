/*
 * Broadcast receiver that, on any delivered intent, creates a WeChat API handle for the given
 * context and registers the fixed app id string with it.
 */
package com.zenrolio.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 向微信注册本应用
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }
}
