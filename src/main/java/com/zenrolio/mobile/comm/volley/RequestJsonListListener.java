/*
 * Callback for requests whose parsed result is a list of T, plus a Volley failure callback.
 */
package com.zenrolio.mobile.comm.volley;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * 回调接口，均参数对应<>中的class
 */
public interface RequestJsonListListener<T> {

    public void requestSuccess(boolean isSuccess, List<T> plist, String toast);

    public void requestError(VolleyError error);
}
