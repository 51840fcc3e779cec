/*
 * Sends HTTP requests through one shared Volley queue and reports the response text to a
 * RequestListener. Each public get, post, delete and upload goes through send. send can show a
 * LoadingFragment, builds a StringRequest with a form or multipart body from RequestParams, and
 * dismisses the dialog before either callback. The typed variants wrap the caller's listener with
 * json or jsonList, which parse the response envelope and hand back a success flag, the parsed
 * value and a message or count. A JSONException thrown while handling a response is delivered as a
 * ParseError through requestError.
 */
package com.zenrolio.mobile.comm.volley;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * 基于 Volley 的请求：GET 参数在 url 中，POST 参数为表单（带文件时为 multipart）。
 * 返回格式 {"result":"1","message":"...","retValue":...}，列表 {"result","message","count","items":[...]}
 */
public class RequestManager {

    /**
     * Used both in the Content-Type header and between parts, so both uses must refer to this one
     * constant.
     */
    private static final String BOUNDARY = "----zenrolio-boundary";
    /**
     * Created lazily by getQueue and shared by all requests.
     */
    private static RequestQueue queue;

    public static void get(String url, Context context, RequestListener listener) {
        get(url, context, null, listener);
    }

    public static void get(String url, Context context, String loadingContent, RequestListener listener) {
        // The loading dialog shows only when loadingContent is non-empty.
        send(Request.Method.GET, url, context, null, loadingContent, !TextUtils.isEmpty(loadingContent), listener);
    }

    public static <T> void get(String url, Context context, Class<T> clazz, String loadingContent,
                               boolean loadingShow, RequestJsonListener<T> listener) {
        send(Request.Method.GET, url, context, null, loadingContent, loadingShow, json(clazz, listener));
    }

    public static <T> void get(String url, Context context, Class<T> clazz, String loadingContent,
                               boolean loadingShow, RequestJsonListListener<T> listener) {
        send(Request.Method.GET, url, context, null, loadingContent, loadingShow, jsonList(clazz, listener));
    }

    public static void post(String url, Context context, RequestParams params, RequestListener listener) {
        post(url, context, params, null, listener);
    }

    public static void post(String url, Context context, RequestParams params, String loadingContent,
                            RequestListener listener) {
        send(Request.Method.POST, url, context, params, loadingContent, !TextUtils.isEmpty(loadingContent), listener);
    }

    public static <T> void post(String url, Context context, Class<T> clazz, RequestParams params,
                                String loadingContent, boolean loadingShow, RequestJsonListener<T> listener) {
        send(Request.Method.POST, url, context, params, loadingContent, loadingShow, json(clazz, listener));
    }

    public static <T> void post(String url, Context context, Class<T> clazz, RequestParams params,
                                String loadingContent, boolean loadingShow, RequestJsonListListener<T> listener) {
        send(Request.Method.POST, url, context, params, loadingContent, loadingShow, jsonList(clazz, listener));
    }

    // DELETE 不带请求体，参数放在 url 中
    public static void delete(String url, Context context, RequestParams params, RequestListener listener) {
        send(Request.Method.DELETE, StringUtil.paramsToUrl(url, params), context, null, null, false, listener);
    }

    public static <T> void delete(String url, Context context, Class<T> clazz, RequestParams params,
                                  String loadingContent, boolean loadingShow, RequestJsonListener<T> listener) {
        send(Request.Method.DELETE, StringUtil.paramsToUrl(url, params), context, null, loadingContent, loadingShow,
                json(clazz, listener));
    }

    public static <T> void upload(String url, Context context, Class<T> clazz, RequestParams params,
                                  String loadingContent, boolean loadingShow, String fileParamsName, File file,
                                  RequestJsonListener<T> listener) {
        // send encodes a multipart body whenever params.files is not empty.
        params.put(fileParamsName, file);
        send(Request.Method.POST, url, context, params, loadingContent, loadingShow, json(clazz, listener));
    }

    public static void upload(Context context, String url, RequestParams params, File file, RequestListener listener) {
        // Always uses the field name imgFile and shows no loading dialog.
        params.put("imgFile", file);
        send(Request.Method.POST, url, context, params, null, false, listener);
    }

    private static void send(int method, String url, Context context, final RequestParams params,
                             String loadingContent, boolean loadingShow, final RequestListener listener) {
        final LoadingFragment loading;
        // Without a FragmentActivity context there is no fragment manager, so no dialog is shown
        // even when loadingShow is true.
        if (loadingShow && context instanceof FragmentActivity) {
            loading = new LoadingFragment();
            loading.setMsg(loadingContent);
            loading.show(((FragmentActivity) context).getSupportFragmentManager(), "loading");
        } else {
            loading = null;
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the listener runs, on both the success path and
                // the error path.
                dismiss(loading);
                try {
                    // A JSONException here, such as a non-JSON body reaching json or jsonList,
                    // arrives at the caller as a ParseError on requestError.
                    listener.requestSuccess(response);
                } catch (JSONException e) {
                    listener.requestError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(loading);
                listener.requestError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For GET and DELETE, params is null, so Volley sends no form body.
                return params == null ? null : params.getParams();
            }

            @Override
            public String getBodyContentType() {
                // Without files, Volley's default form-urlencoded type applies. With files, the
                // multipart type carries the same BOUNDARY that multipart writes between parts.
                if (params == null || params.files.isEmpty()) {
                    return super.getBodyContentType();
                }
                return "multipart/form-data; boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (params == null || params.files.isEmpty()) {
                    return super.getBody();
                }
                try {
                    return multipart(params);
                } catch (IOException e) {
                    // getBody may only throw AuthFailureError, so a file read failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Falls back to UTF-8 when the Content-Type header names no charset, where
                // StringRequest itself would use ISO-8859-1.
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                return Response.success(new String(response.data, Charset.forName(charset)),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Responses are not stored in Volley's cache, so each call reaches the server.
        request.setShouldCache(false);
        // 不重试，避免点赞等切换类接口被重复提交
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        getQueue(context).add(request);
    }

    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context keeps the long-lived queue from holding an Activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private static void dismiss(LoadingFragment loading) {
        // isAdded skips a dialog that was never attached or is already gone.
        // dismissAllowingStateLoss avoids an exception when the response arrives after the
        // activity saved its state.
        if (loading != null && loading.isAdded()) {
            loading.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the whole multipart body in memory: text fields first, then one part per file, then
     * the closing boundary. Example: field uid=5 becomes the boundary line, a Content-Disposition
     * line with name="uid", a blank line, then 5, each line ending in CRLF.
     */
    private static byte[] multipart(RequestParams params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset utf8 = Charset.forName("UTF-8");
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(utf8));
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> entry : params.files.entrySet()) {
            File file = entry.getValue();
            // Guessed from the file extension, so a.png gives image/png. Unknown extensions fall
            // back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(utf8));
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // CRLF ends the file content before the next boundary line.
            out.write("\r\n".getBytes(utf8));
        }
        // The trailing -- marks the last boundary.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(utf8));
        return out.toByteArray();
    }

    // retValue 解析为 T；String 时为原文（对象则为其 JSON 文本）
    private static <T> RequestListener json(final Class<T> clazz, final RequestJsonListener<T> listener) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) throws JSONException {
                JSONObject json = new JSONObject(result);
                // A missing or JSON-null retValue becomes null.
                String retValue = json.isNull("retValue") ? null : json.getString("retValue");
                T t;
                try {
                    // fastjson failures are RuntimeExceptions. Rewrapping them as JSONException
                    // sends them to requestError as a ParseError.
                    t = clazz == String.class ? clazz.cast(retValue) : JsonUtil.getObject(retValue, clazz);
                } catch (RuntimeException e) {
                    throw new JSONException(e.toString());
                }
                // optString gives text for numbers too, so result 1 and "1" both count as success.
                // A missing result gives "" and therefore false.
                listener.requestSuccess("1".equals(json.optString("result")), t, json.optString("message"));
            }

            @Override
            public void requestError(VolleyError error) {
                listener.requestError(error);
            }
        };
    }

    // items 解析为 List<T>；第三个参数为总数 count（没有时为 message）
    private static <T> RequestListener jsonList(final Class<T> clazz, final RequestJsonListListener<T> listener) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) throws JSONException {
                JSONObject json = new JSONObject(result);
                List<T> list = null;
                // A missing or null items field leaves the list null rather than empty.
                if (!json.isNull("items")) {
                    try {
                        list = JsonUtil.fromJsonArray(json.getString("items"), clazz);
                    } catch (RuntimeException e) {
                        throw new JSONException(e.toString());
                    }
                }
                // Example: {"result":"1","message":"ok","count":20} passes "20". Without count it
                // passes "ok".
                String count = json.isNull("count") ? json.optString("message") : json.getString("count");
                listener.requestSuccess("1".equals(json.optString("result")), list, count);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.requestError(error);
            }
        };
    }
}
