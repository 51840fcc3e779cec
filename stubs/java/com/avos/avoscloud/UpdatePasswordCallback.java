// Stand-in for the LeanCloud (AVOS) storage SDK's UpdatePasswordCallback: called when AVUser.resetPasswordBySmsCodeInBackground ends (e is null on success).
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
    public abstract void done(AVException e);
}
