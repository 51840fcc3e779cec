/*
 * Callback for requests that return the raw response string; the success handler may throw
 * JSONException.
 */
package com.zenrolio.mobile.comm.volley;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * 需要继续处理使用这个回调函数
 */
public interface RequestListener {

    public void requestSuccess(String result) throws JSONException;

    public void requestError(VolleyError error);
}
