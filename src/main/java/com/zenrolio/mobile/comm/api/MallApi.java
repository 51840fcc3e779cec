/*
 * Wraps the shop calls: listing a gym's products, creating an order, reporting a share, and
 * fetching the best discount ticket for a product. Every call sends a routed RequestParams to the
 * shared index endpoint and parses the reply into GymCard, OrderInfo, DiscountTicket or String.
 * Listeners are passed per call, except for shareSuccess, which takes none.
 */
package com.zenrolio.mobile.comm.api;

import android.content.Context;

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
import com.zenrolio.mobile.gym.bean.DiscountTicket;
import com.zenrolio.mobile.gym.bean.GymCard;
import com.zenrolio.mobile.gym.bean.OrderInfo;

import java.util.List;

/**
 * 一切与商城有关的操作
 */
public class MallApi implements BaseConfig {

    /**
     * Lists the products for gym_id in pages of 10; the my flag is forwarded as given.
     */
    public void getProductListByGymId(String gym_id, String my, int page, final OnListListener<GymCard> listener) {

        RequestParams params = new RequestParams("product/index");
        params.put("page", String.valueOf(page));
        params.put("my", my);
        params.put("gym_id", gym_id);
        params.put("pagesize", String.valueOf(10));
        IRequest.get(App.context, "https://m.fitapp.example/index.php", GymCard.class, params, new RequestJsonListListener<GymCard>() {

            @Override
            public void requestSuccess(boolean isSuccess, List<GymCard> result, String info) {
                listener.onList(isSuccess, result, 0, info);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    /**
     * Unlike the other methods, this one uses the caller's Context both to send the request and to
     * build the error message.
     */
    public void createOrder(final Context context, String prod_id, String prod_price, String buy_num, String amount, String quanId,
                            String quan_value, String note, String paytype, final OnDataListener<OrderInfo> listener) {
        // All eight order fields are forwarded as strings without validation. amount is not
        // recomputed from prod_price and buy_num, so a price of "30" with buy_num "2" still sends
        // whatever amount the caller passed.
        RequestParams params = new RequestParams("order/create");
        params.put("prod_id", prod_id);
        params.put("prod_price", prod_price);
        params.put("buy_num", buy_num);
        params.put("amount", amount);
        params.put("quan_id", quanId);
        params.put("quan_value", quan_value);
        params.put("note", note);
        params.put("paytype", paytype);

        // The extra "loading" argument selects a different IRequest.post overload from the other
        // calls in this class.
        IRequest.post(context, "https://m.fitapp.example/index.php", OrderInfo.class, params, "loading", new RequestJsonListener<OrderInfo>() {

            @Override
            public void requestSuccess(boolean isSuccess, OrderInfo result, String info) {
                listener.onData(isSuccess, result, 0, info);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(VolleyErrorHelper.getMessage(error, context));
            }
        });
    }


    /**
     * Reports a shared page URL. Both callbacks are empty, so the caller gets neither a result nor
     * an error back.
     */
    public void shareSuccess(String pageUrl) {
        RequestParams params = new RequestParams("user/aftershare");
        params.put("pageurl", pageUrl);
        IRequest.post(App.context, "https://m.fitapp.example/index.php", String.class, params, new RequestJsonListener<String>() {

            @Override
            public void requestSuccess(boolean isSuccess, String result, String info) {

            }

            @Override
            public void requestError(VolleyError error) {

            }
        });
    }

    public void getDiscountTicket(String prod_id, final OnDataListener<DiscountTicket> listener) {
        // quan/mybest is asked for a single DiscountTicket for prod_id, parsed as one object
        // rather than a list.
        RequestParams params = new RequestParams("quan/mybest");
        params.put("prod_id", prod_id);
        IRequest.post(App.context, "https://m.fitapp.example/index.php", DiscountTicket.class, params, new RequestJsonListener<DiscountTicket>() {
            @Override
            public void requestSuccess(boolean isSuccess, DiscountTicket result, String info) {
                listener.onData(isSuccess, result, 0, info);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }
}
