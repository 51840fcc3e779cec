// Stand-in for the LeanCloud (AVOS) storage SDK's LogInCallback: called when AVUser.logInInBackground ends (e is null on success).
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
