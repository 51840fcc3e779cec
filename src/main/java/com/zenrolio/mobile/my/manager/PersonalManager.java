/*
 * Fetches the user's profile by posting a "user/profile" request; on success it stores the
 * returned user in the shared CommData singleton, then sends a "broadcast" intent carrying that
 * user. A request error leaves everything unchanged.
 */
package com.zenrolio.mobile.my.manager;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.bean.User;

public class PersonalManager implements BaseConfig {
    public static void getMyInfoData(final Context context) {
        RequestParams params = new RequestParams("user/profile");
        IRequest.post(context, "https://m.fitness-app.example/index.php", User.class, params, new RequestJsonListener<User>() {
            // A network or server error ends here, so the previously stored user stays in place.
            @Override
            public void requestError(VolleyError error) {

            }

            @Override
            public void requestSuccess(boolean isSuccess, User obj, String failInfo) {
                // Only a successful response updates the shared user and notifies listeners; a
                // failed one changes nothing here.
                if (isSuccess) {
                    // Stored before the broadcast is sent, so a receiver that reads CommData
                    // already sees this user.
                    CommData.getInstance().setUser(obj);
                    Intent intent = new Intent("broadcast");
                    // Restricting the intent to this app's package keeps other apps from receiving
                    // the user object.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("user", obj);
                    context.sendBroadcast(intent);
                }
            }
        });
    }
}
