// Stand-in for the LeanCloud (AVOS) storage SDK's AVUser: a user object (cloud class "_User") and the session's
// current user, set by signing up or logging in. Password reset by SMS code checks the code AVOSCloud sent.
package com.avos.avoscloud;

import java.util.Map;
import java.util.Objects;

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

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        put("mobilePhoneNumber", mobilePhoneNumber);
    }

    /** Saves this new user, whose username no saved user has, and makes it the current user. */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        synchronized (STORE) {
            Map<String, Map<String, Object>> users = STORE.get("_User");
            if (users != null) {
                for (Map<String, Object> row : users.values()) {
                    if (getUsername().equals(row.get("username"))) {
                        error = new AVException(202, "Username has already been taken.");
                    }
                }
            }
            if (error == null) {
                saveInBackground();
                current = this;
            }
        }
        final AVException e = error;
        post(() -> callback.done(e));
    }

    /** As logIn, with the outcome given to the callback. */
    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        try {
            user = logIn(username, password);
        } catch (AVException e) {
            error = e;
        }
        final AVUser u = user;
        final AVException e = error;
        post(() -> callback.done(u, e));
    }

    /** Makes the saved user with this username and password the current user. */
    public static AVUser logIn(String username, String password) throws AVException {
        synchronized (STORE) {
            Map<String, Map<String, Object>> users = STORE.get("_User");
            if (users != null) {
                for (Map.Entry<String, Map<String, Object>> row : users.entrySet()) {
                    if (username.equals(row.getValue().get("username"))) {
                        if (!Objects.equals(password, row.getValue().get("password"))) {
                            throw new AVException(210, "The username and password mismatch.");
                        }
                        AVUser user = new AVUser();
                        user.objectId = row.getKey();
                        user.data.putAll(row.getValue());
                        current = user;
                        return user;
                    }
                }
            }
        }
        throw new AVException(211, "Could not find user.");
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
