/*
 * Stores the signed-in username in the private SharedPreferences file "user.local", using App's
 * context so callers need no Context.
 */
package com.zenrolio.mobile.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.config.BaseConfig;

public class PreManager implements BaseConfig {
    private static final int SAVE_MODE = Context.MODE_PRIVATE;

    public static void saveUser(String username, String password){
        SharedPreferences preferences = App.getContext().getSharedPreferences("user.local", SAVE_MODE);
        // The password itself is not kept on the phone.
        preferences.edit().putString("username", username).apply();
    }
}
