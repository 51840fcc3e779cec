// Stand-in for the LeanCloud (AVOS) storage SDK's RequestMobileCodeCallback: called when AVOSCloud.requestSMSCodeInBackgroud ends (e is null on success).
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
    public abstract void done(AVException e);
}
