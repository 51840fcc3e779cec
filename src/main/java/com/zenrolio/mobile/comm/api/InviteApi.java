/*
 * Wraps the invitation calls: finding nearby users with optional filters, listing received
 * activities, publishing an invitation, listing the users attached to an invitation, leaving one,
 * and clearing received activities. The yue calls build RequestParams without a route string, so
 * their target is carried by the REST URL alone. The activity list and clear calls instead use
 * routed params on the shared index endpoint. Methods that forward results pass parsed data with a
 * count of 0, or a VolleyErrorHelper message on failure.
 */
package com.zenrolio.mobile.comm.api;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListListener;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.invite.bean.ActiveListBean;
import com.zenrolio.mobile.invite.bean.NearbyUser;
import com.zenrolio.mobile.invite.bean.Vistor;

import java.util.List;

public class InviteApi implements BaseConfig {

    /**
     * Needs a position and takes four optional filters, each sent only when non-empty. With a
     * gender value and every other filter null, only pagesize, lat, lng and sex are sent.
     */
    public void getNearByUser(String lat, String lng, String type, String gym,
                              String gender, String ageScope, final OnListListener<NearbyUser> listListener) {
        // No route string is given; the REST URL below carries the whole target.
        RequestParams params = new RequestParams();
        // Page size is fixed at 20 and no page number is sent, so each call asks for a single
        // batch.
        params.put("pagesize", String.valueOf(20));
        params.put("lat", lat);
        params.put("lng", lng);
        if (!TextUtils.isEmpty(type)) {
            params.put("yuetype", type);
        }
        if (!TextUtils.isEmpty(gym)) {
            params.put("gym_id", gym);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("sex", gender);
        }
        if (!TextUtils.isEmpty(ageScope)) {
            params.put("age_scope", ageScope);
        }
        // Sent as a GET; the reply is parsed as a list of NearbyUser.
        IRequest.get(App.context, "https://m.fitapp.example/restindex.php/yue/yue", NearbyUser.class, params,
                new RequestJsonListListener<NearbyUser>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, List<NearbyUser> result, String info) {
                        listListener.onList(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listListener.onError(VolleyErrorHelper.getMessage(error, App.context));
                    }
                });
    }

    public void getInviteList(String user_id, int page, final OnListListener<ActiveListBean> listListener) {
        // Received activities come from the routed index endpoint. Only page and a fixed pagesize
        // of 20 are sent.
        RequestParams params = new RequestParams("user/recvactivity");
        params.put("page", page + "");
        params.put("pagesize", String.valueOf(20));

        IRequest.get(App.context, "https://m.fitapp.example/index.php", ActiveListBean.class, params,
                new RequestJsonListListener<ActiveListBean>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, List<ActiveListBean> result, String info) {
                        listListener.onList(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listListener.onError(VolleyErrorHelper.getMessage(error, App.context));
                    }
                });
    }

    /**
     * Every field is put without any emptiness check, unlike the optional filters of
     * getNearByUser, so null or empty arguments reach RequestParams as they are.
     */
    public void publishInvite(String strType, String sex, String age, String lat,
                              String lng, String str, final OnDataListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("yuetype", strType);
        params.put("sex", sex);
        params.put("age_scope", age);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("invite_text", str);
        // The same URL is used here with POST and in getNearByUser with GET.
        IRequest.post(App.context, "https://m.fitapp.example/restindex.php/yue/yue", String.class, params,
                new RequestJsonListener<String>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, String result, String info) {
                        listener.onData(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listener.onError(VolleyErrorHelper.getMessage(error, App.context));
                    }
                });
    }

    /**
     * page arrives as a String and is passed through unchanged, while pagesize is fixed at 20.
     */
    public void getAllUserByInvite(String inviteId, String page, final OnListListener<Vistor> listener) {
        RequestParams params = new RequestParams();
        params.put("id", inviteId);
        params.put("page", page);
        params.put("pagesize", String.valueOf(20));
        IRequest.get(App.context, "https://m.fitapp.example/restindex.php/yue/useryue", Vistor.class, params,
                new RequestJsonListListener<Vistor>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, List<Vistor> result, String info) {
                        listener.onList(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listener.onError(VolleyErrorHelper.getMessage(error, App.context));
                    }
                });
    }

    public void leaveInvite(String id, final OnDataListener<String> listener) {
        RequestParams params = new RequestParams();
        // The invitation id is appended to the path, so the DELETE is sent with empty params. An
        // id of "42" targets the useryue resource ending in /42.
        String url = "https://m.fitapp.example/restindex.php/yue/useryue/" + id;
        IRequest.delete(App.context, url, String.class, params, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String result, String info) {
            }

            @Override
            public void requestError(VolleyError error) {
            }
        });
    }

    public void clearInvite(final OnDataListener<String> listener) {
        // Only the route string is sent, with no user or activity id.
        RequestParams params = new RequestParams("user/delallrecvactivity");
        IRequest.post(App.context, "https://m.fitapp.example/index.php", String.class, params, new RequestJsonListener<String>() {

            @Override
            public void requestSuccess(boolean isSuccess, String result, String info) {
                listener.onData(isSuccess, result, 0, info);
            }

            @Override
            public void requestError(VolleyError error) {
                // The raw error is logged before the readable message is forwarded.
                Log.e("", error.toString());
                listener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

}
