/*
 * Static facade that turns each call into one RequestManager call and loads images through
 * Universal Image Loader. The get overloads that take RequestParams fold them into the URL with
 * StringUtil.paramsToUrl, while post, delete and upload hand the params object to RequestManager
 * unchanged. The listener type picks the result shape: RequestListener gets the raw string,
 * RequestJsonListener one parsed object of clazz, and RequestJsonListListener a list. The JSON
 * overloads also pass a loading text (given, empty or null) with a boolean beside it, and the
 * display methods use a fallback resource when the path is empty.
 */
package com.zenrolio.mobile.comm.volley;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 核心请求工具类操作
 */
public class IRequest {

    // String拼接
    public static void get(Context context, String url, RequestListener listener) {
        RequestManager.get(url, context, listener);
    }

    public static void get(Context context, String url, RequestParams params, RequestListener listener) {
        // Params are appended to the URL here, so RequestManager receives one combined GET address
        // built by paramsToUrl.
        RequestManager.get(StringUtil.paramsToUrl(url, params), context, listener);
    }

    public static void get(Context context, String url, String loadingContent, RequestListener listener) {
        RequestManager.get(url, context, loadingContent, listener);
    }

    // get Json方法
    // 加载弹出框显示
    public static <T> void get(Context context, String url, Class<T> clazz, String loadingContent,
                               RequestJsonListener<T> jsonListener) {
        // The flag is true here because the caller supplies a loading text.
        RequestManager.get(url, context, clazz, loadingContent, true, jsonListener);
    }

    // get Json方法
    public static <T> void get(Context context, String url, Class<T> clazz, RequestParams params,
                               String loadingContent, RequestJsonListener<T> jsonListener) {
        RequestManager.get(StringUtil.paramsToUrl(url, params), context, clazz, loadingContent, true, jsonListener);
    }

    public static <T> void get(Context context, String url, Class<T> clazz,
                               RequestParams params, RequestJsonListener<T> jsonListener) {
        // Passes an empty loading text with the flag false; the overload below without params
        // passes null instead.
        RequestManager.get(StringUtil.paramsToUrl(url, params), context, clazz, "", false, jsonListener);
    }

    public static <T> void get(Context context, String url, Class<T> clazz, RequestJsonListener<T> jsonListener) {
        RequestManager.get(url, context, clazz, null, false, jsonListener);
    }

    public static <T> void get(Context context, String url, Class<T> clazz,
                               RequestParams params, RequestJsonListListener<T> jsonListener) {
        // Same URL folding as the single-object variant, but the list listener selects the
        // RequestManager.get overload that takes a RequestJsonListListener.
        RequestManager.get(StringUtil.paramsToUrl(url, params), context, clazz, "", false, jsonListener);
    }

    public static <T> void delete(Context context, String url, Class<T> clazz,
                               RequestParams params, RequestJsonListener<T> jsonListener) {
        // Unlike the GET overloads, params are not put into the URL but passed to RequestManager
        // separately.
        RequestManager.delete(url, context, clazz, params, "", false, jsonListener);
    }

    /*******************************   post请求   ******************************************/

    public static void post(Context context, String url, RequestParams params, RequestListener listener) {
        RequestManager.post(url, context, params, listener);
    }

    public static void delete(Context context, String url, RequestParams params, RequestListener listener) {
        RequestManager.delete(url, context, params, listener);
    }

    public static <T> void post(Context context, String url, Class<T> clazz, RequestParams params, RequestJsonListener<T> jsonListener) {
        RequestManager.post(url, context, clazz, params, null, false, jsonListener);
    }

    public static void post(Context context, String url, RequestParams params, String loadingcontent, RequestListener listener) {
        RequestManager.post(url, context, params, loadingcontent, listener);
    }


    //上传图像
    public static <T> void upload(Context context, String url, Class<T> clazz, RequestParams params, String fileParamsName, File file, RequestJsonListener<T> jsonListener) {
        // Uses a fixed loading text with the flag true; fileParamsName and file are forwarded
        // alongside the params.
        RequestManager.upload(url, context, clazz, params, "正在上传", true, fileParamsName, file, jsonListener);
    }

    public static void upload(Context context, String url, RequestParams params, File file, RequestListener listener) {
        // The argument order differs here: this RequestManager.upload overload takes the context
        // before the URL.
        RequestManager.upload(context, url, params, file, listener);
    }

    public static <T> void post(Context context, String url, Class<T> clazz, RequestParams params, String loadingcontent, RequestJsonListener<T> jsonL) {
        RequestManager.post(url, context, clazz, params, loadingcontent, true, jsonL);
    }

    public static <T> void post(Context context, String url, Class<T> clazz, RequestParams params, String loadingcontent, RequestJsonListListener<T> jsonL) {
        RequestManager.post(url, context, clazz, params, loadingcontent, false, jsonL);
    }

    public static <T> void post(Context context, String url, Class<T> clazz, RequestParams params, RequestJsonListListener<T> jsonL) {
        RequestManager.post(url, context, clazz, params, "", false, jsonL);
    }

    public static <T> void post(Context context, String url, Class<T> clazz, RequestParams params, String loadingContent, boolean LoadingShow, RequestJsonListener<T> jsonL) {
        // The only post overload that lets the caller choose the flag; the others fix it to true
        // or false.
        RequestManager.post(url, context, clazz, params, loadingContent, LoadingShow, jsonL);
    }


    /***************************** 基于ImageLoader图片加载  ********************************/
    public static void display(ImageView img, String path) {
        // TextUtils.isEmpty covers both null and "", so neither reaches ImageLoader and the
        // default picture is set at once.
        if (TextUtils.isEmpty(path)) {
            img.setImageResource(R.mipmap.pic_default);
        } else {
            ImageLoader.getInstance().displayImage(path, img, App.optionsPic);
        }

    }

    public static void display(ImageView img, String path, int defalut, int empty) {
        // Starts from the avatar options and overrides only the three placeholders, so the other
        // settings of App.optionsAvatar carry over; defalut shows while loading and on failure,
        // and empty shows for an empty URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(App.optionsAvatar)
                .showImageOnLoading(defalut).showImageOnFail(defalut).showImageForEmptyUri(empty).build();
        // There is no empty check here, so a null or empty path goes to ImageLoader, which shows
        // the empty placeholder for it.
        ImageLoader.getInstance().displayImage(path, img, options);
    }

    public static void displayAvatar(ImageView img, String url) {
        // An empty URL shows the stock user icon instead of calling ImageLoader.
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(R.mipmap.popover_ico_user);
        } else {
            ImageLoader.getInstance().displayImage(url, img, App.optionsAvatar);
        }
    }
}
