/*
 * Wraps the gym-related server calls: nearby gyms by position or by name, a point lookup for a
 * position, a gym's comment list, and posting a comment. Each method fills a RequestParams and
 * sends it through IRequest to the shared index endpoint. A Volley JSON listener then parses the
 * reply into Gym, Comment or String and hands it on. The first three methods report through
 * listener fields that must be set with the matching setter first, while the two comment methods
 * take their listener as an argument. Volley errors are turned into a readable message by
 * VolleyErrorHelper before they reach onError.
 */
package com.zenrolio.mobile.comm.api;

import android.text.TextUtils;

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
import com.zenrolio.mobile.dynamic.bean.Comment;
import com.zenrolio.mobile.my.bean.Gym;

import java.util.List;

/**
 * 此接口存放了与健身房相关的操作
 */
public class GymApi implements BaseConfig {

    /**
     * Receives the results of getNearbyGym. The field is read when the response arrives, not when
     * the request is sent, so replacing it in between sends the result to the new listener.
     */
    private OnListListener<Gym> onNearbyGymListener;

    public void setOnNearbyGymListener(OnListListener<Gym> onNearbyGymListener) {
        this.onNearbyGymListener = onNearbyGymListener;
    }

    /**
     * 获取附近的健身房信息列表
     */
    public void getNearbyGym(String lat, String lng, int page) {

        // The string given to RequestParams is what separates this call from the other calls sent
        // to the same URL.
        RequestParams params = new RequestParams("gym/bypos");
        // lat and lng are already strings here. String.valueOf on a null String yields the text
        // "null" instead of null, so a missing coordinate is still sent as a value.
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        // haslogo is always sent as "1" and pagesize as 20, so callers control only the position
        // and the page.
        params.put("haslogo", "1");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(20));

        IRequest.post(App.context, "https://m.fitapp.example/index.php", Gym.class, params,
                new RequestJsonListListener<Gym>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, List<Gym> result, String info) {
                        // Every list callback in this class passes 0 as the third argument; no
                        // count is taken from the reply.
                        onNearbyGymListener.onList(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // VolleyErrorHelper turns the Volley error into a message string using the
                        // application context, so the listener never sees the raw VolleyError.
                        onNearbyGymListener.onError(VolleyErrorHelper.getMessage(e, App.context));
                    }
                });
    }

    /**
     * Receives the results of getNearbyName. Set it before calling that method, because the
     * callbacks dereference it when the reply arrives.
     */
    private OnListListener<Gym> onNearbyNameListener;

    public void setOnNearbyNameListener(OnListListener<Gym> onNearbyNameListener) {
        this.onNearbyNameListener = onNearbyNameListener;
    }

    /**
     * 搜索某一点一定范围内的健身房信息（按名称）
     */
    public void getNearbyName(String name, double lat, double lng, int page) {

        RequestParams params = new RequestParams("gym/byname");
        // Unlike in getNearbyGym, the coordinates arrive as doubles and are formatted by
        // String.valueOf, so 31.5 becomes "31.5".
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("name", name);
        params.put("page", page + "");
        // The name search uses pages of 18, not the 20 used by getNearbyGym.
        params.put("pagesize", "18");

        IRequest.post(App.context, "https://m.fitapp.example/index.php", Gym.class, params,
                new RequestJsonListListener<Gym>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, List<Gym> result, String info) {
                        onNearbyNameListener.onList(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        onNearbyNameListener.onError(VolleyErrorHelper.getMessage(e, App.context));
                    }
                });
    }

    /**
     * Receives the String result of getOnPoint.
     */
    private OnDataListener<String> onPointListener;

    public void setOnPointListener(OnDataListener<String> onPointListener) {
        this.onPointListener = onPointListener;
    }

    /**
     * Sends a position as a GET and passes the raw String result to onPointListener, which must be
     * set beforehand.
     */
    public void getOnPoint(String lat, String lng) {

        RequestParams params = new RequestParams("gym/pubpoint");
        params.put("lat", lat);
        params.put("lng", lng);

        IRequest.get(App.context, "https://m.fitapp.example/index.php", String.class, params,
                new RequestJsonListener<String>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, String result, String info) {
                        onPointListener.onData(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        onPointListener.onError(VolleyErrorHelper.getMessage(e, App.context));
                    }
                });
    }

    /**
     * 获取某个健身房的评论
     */
    public void getGymComment(String gym_id, String page, final OnListListener<Comment> listener) {

        // post_id is pinned to "0", so the query is keyed by gym_id alone. page is passed through
        // as given, and no page size is sent.
        RequestParams params = new RequestParams("comment/index");
        params.put("gym_id", gym_id);
        params.put("post_id", "0");
        params.put("page", page);

        IRequest.get(App.context, "https://m.fitapp.example/index.php", Comment.class, params,
                new RequestJsonListListener<Comment>() {

                    @Override
                    public void requestSuccess(boolean isSuccess, List<Comment> result, String info) {
                        listener.onList(isSuccess, result, 0, info);
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        listener.onError(VolleyErrorHelper.getMessage(e, App.context));
                    }
                });
    }

    /**
     * 添加评论
     */
    public void comment(String gym_id, String content, String userId, String commentId, final OnDataListener<String> listener) {

        // Comment creation uses the same pairing as getGymComment: post_id "0" with a gym_id.
        RequestParams params = new RequestParams("comment/create");
        params.put("post_id", "0");
        params.put("gym_id", gym_id);
        params.put("content", content);
        // TextUtils.isEmpty treats null and "" alike, so passing either for userId or commentId
        // leaves that key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(userId)) {
            params.put("at_userid", userId);
        }
        if (!TextUtils.isEmpty(commentId)) {
            params.put("at_commentid", commentId);
        }

        // Sent as a POST; the listener gets the server's String result with a count of 0.
        IRequest.post(App.context, "https://m.fitapp.example/index.php", String.class, params, new RequestJsonListener<String>() {

            @Override
            public void requestSuccess(boolean isSuccess, String result, String info) {
                listener.onData(isSuccess, result, 0, info);
            }

            @Override
            public void requestError(VolleyError e) {
                listener.onError(VolleyErrorHelper.getMessage(e, App.context));
            }
        });
    }
}
