/*
 * Collects a request's string and file parameters, each in insertion order. The no-argument
 * constructor adds the saved verifykey only when it is non-empty, the action constructor builds on
 * it, and the int constructor starts with nothing at all.
 */
package com.zenrolio.mobile.comm.volley;

import android.text.TextUtils;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：接口名作为参数 r，已登录时带上保存的 verifykey；文件参数以 multipart 上传
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();

    public RequestParams() {
        String verifykey = PreferencesUtils.getString(App.context, "verifykey");
        if (!TextUtils.isEmpty(verifykey)) {
            params.put("verifykey", verifykey);
        }
    }

    public RequestParams(String action) {
        // Running this() first puts verifykey into the ordered map ahead of r.
        this();
        put("r", action);
    }

    /**
     * 请求第三方接口用，不带本应用的接口名和 verifykey
     */
    public RequestParams(int method) {
    }

    /**
     * A null value is skipped, so any value already stored under that key stays.
     */
    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (file != null) {
            files.put(key, file);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
