// Stand-in for the LeanCloud (AVOS) storage SDK's AVOSCloud: SMS codes, made here and written to the log
// ("[avos sms] <phone> -> <code>") instead of sent to a phone, then checked against what the user types.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AVOSCloud {
    static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Random RANDOM = new Random();

    public static void requestSMSCodeInBackgroud(String phone, final RequestMobileCodeCallback callback) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (AVObject.STORE) {
            SMS_CODES.put(phone, code);
        }
        System.out.println("[avos sms] " + phone + " -> " + code);
        AVObject.post(() -> callback.done(null));
    }

    public static void verifySMSCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
        final boolean valid;
        synchronized (AVObject.STORE) {
            valid = code != null && code.equals(SMS_CODES.get(phone));
        }
        AVObject.post(() -> callback.done(valid ? null : new AVException(603, "Invalid SMS code.")));
    }

    static String phoneOfCode(String code) {
        for (Map.Entry<String, String> sent : SMS_CODES.entrySet()) {
            if (sent.getValue().equals(code)) {
                return sent.getKey();
            }
        }
        return null;
    }
}
