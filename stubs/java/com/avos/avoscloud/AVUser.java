// Stand-in for the LeanCloud (AVOS) storage SDK's AVUser: a user object (cloud class "_User") and the session's
// current user, which only a log-in would set. Password reset by SMS code checks the code AVOSCloud sent.
package com.avos.avoscloud;

import java.util.Map;

@AVClassName("_User")
public class AVUser extends AVObject {
    private static AVUser current;

    public static AVUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
    }

    public String getUsername() {
        return getString("username");
    }

    /** Sets the password of the user whose mobilePhoneNumber was sent this code. */
    public static void resetPasswordBySmsCodeInBackground(String code, String newPassword,
            final UpdatePasswordCallback callback) {
        AVException error = null;
        synchronized (STORE) {
            String phone = AVOSCloud.phoneOfCode(code);
            Map<String, Object> user = null;
            Map<String, Map<String, Object>> users = STORE.get("_User");
            if (phone != null && users != null) {
                for (Map<String, Object> row : users.values()) {
                    if (phone.equals(row.get("mobilePhoneNumber"))) {
                        user = row;
                    }
                }
            }
            if (phone == null) {
                error = new AVException(603, "Invalid SMS code.");
            } else if (user == null) {
                error = new AVException(213, "Could not find user with this mobile phone number.");
            } else {
                user.put("password", newPassword);
                AVOSCloud.SMS_CODES.remove(phone);
            }
        }
        final AVException e = error;
        post(() -> callback.done(e));
    }
}
