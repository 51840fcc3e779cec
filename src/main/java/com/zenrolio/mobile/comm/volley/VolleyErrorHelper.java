package com.zenrolio.mobile.comm.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一处理异常返回提示语
 */
public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     *
     * @param error
     * @param context
     * @return
     */
    public static String getMessage(Object error, Context context) {
        // Order matters: a timeout is reported as server down before the server and network checks
        // run, and anything unmatched gets the generic text.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    /**
     * Determines whether the error is related to the network
     *
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to serve
     *
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     *
     * @param context
     * @return
     */
    private static String handleServerError(Object err, Context context) {

        // The cast holds because only ServerError or AuthFailureError reach here, and both are
        // VolleyError subclasses.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        String type = "";

        // Without a response there is no status code to inspect, so the generic error text is
        // returned.
        if (response != null) {
            switch (response.statusCode) {
                // For 404, 422 and 401 the body is decoded with the platform charset and read as a
                // flat string map; its "error" value is shown when present.
                case 404:
                case 422:
                case 401:
                    try {
                        // Server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        HashMap<String, String> result = new Gson().fromJson(
                                new String(response.data),
                                new TypeToken<HashMap<String, String>>() {
                                }.getType());
                        if (result != null && result.containsKey("error")) {
                            type = result.get("error");
                        } else {
                            // A body without an "error" key, or one that parses to null, falls
                            // back to the exception message, which can itself be null.
                            type = error.getMessage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not a flat JSON string map also falls back to the
                        // exception message.
                        type = error.getMessage();
                    }
                    // Invalid request
                    break;
                default:
                    // Any other status code is reported as the server being down.
                    type = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {

            type = context.getResources().getString(R.string.generic_error);
        }
        return type;
    }
}
