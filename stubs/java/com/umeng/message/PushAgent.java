// Stand-in for Umeng push's agent, written from the app's calls: starting registers this install
// (UmengRegistrar makes its token); no push service is reached.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
        Log.i("PushAgent", "registered, device token " + UmengRegistrar.getRegistrationId(context));
    }

    public void disable() {
        Log.i("PushAgent", "push disabled");
    }
}
