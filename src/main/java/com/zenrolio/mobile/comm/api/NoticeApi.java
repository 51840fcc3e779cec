/*
 * Wraps the message calls: fetching a page of NoticeBean messages and deleting one message by id.
 * Both methods check the listener for null before calling it, so passing null is allowed. Deletion
 * uses a plain RequestListener, which receives the raw JSON string instead of a parsed result.
 */
package com.zenrolio.mobile.comm.api;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListListener;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.message.bean.NoticeBean;

import java.util.List;

import org.json.JSONException;

public class NoticeApi implements BaseConfig {

    /**
     * Despite its name, this sends a GET for one page. page and pagesize come from the caller, so
     * page 2 with pagesize 15 sends "2" and "15".
     */
    public void setNoticeListListener(int page, int pagesize, final OnListListener<NoticeBean> listener) {
        RequestParams params = new RequestParams("msg/index");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        IRequest.get(App.context, "https://m.fitapp.example/index.php", NoticeBean.class, params, new RequestJsonListListener<NoticeBean>() {

            @Override
            public void requestSuccess(boolean isSuccess, List<NoticeBean> result, String info) {
                if (listener != null) {
                    listener.onList(isSuccess, result, 0, info);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                if (listener != null) {
                    listener.onError(VolleyErrorHelper.getMessage(error, App.context));
                }
            }
        });
    }

    public void deleteNoticeListener(String id, final OnDataListener<String> listener) {
        RequestParams params = new RequestParams("msg/delete");
        // id is already a String; String.valueOf only turns a null into "null".
        params.put("id", String.valueOf(id));

        IRequest.post(App.context, "https://m.fitapp.example/index.php", params, new RequestListener() {

            // The raw JSON reply arrives here and nothing is passed on, so only failures reach the
            // listener.
            @Override
            public void requestSuccess(String json) throws JSONException {
            }

            @Override
            public void requestError(VolleyError error) {
                if (listener != null) {
                    listener.onError(VolleyErrorHelper.getMessage(error, App.context));
                }
            }
        });
    }
}
