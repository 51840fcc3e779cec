// Stand-in for the LeanCloud (AVOS) storage SDK's AVMobilePhoneVerifyCallback: called when AVOSCloud.verifySMSCodeInBackground ends (e is null on success).
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
    public abstract void done(AVException e);
}
