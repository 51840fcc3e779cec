/*
 * Callback that receives one parsed T, a success flag and toast text, or a Volley error.
 */
package com.zenrolio.mobile.comm.volley;

import com.android.volley.VolleyError;

public interface RequestJsonListener<T> {

    public void requestSuccess(boolean isSuccess, T t, String toast);

    public void requestError(VolleyError error);
}
