// Stand-in for the WeChat open SDK's IWXAPI, written from the app's calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();
}
