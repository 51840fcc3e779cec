// Stand-in for the LeanCloud (AVOS) storage SDK's SaveCallback: called when AVObject.saveInBackground/saveEventually ends (e is null on success).
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
