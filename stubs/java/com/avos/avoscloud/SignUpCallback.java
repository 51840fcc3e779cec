// Stand-in for the LeanCloud (AVOS) storage SDK's SignUpCallback: called when AVUser.signUpInBackground ends (e is null on success).
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
