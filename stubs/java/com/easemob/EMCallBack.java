// Stand-in for the Easemob SDK interface com.easemob.EMCallBack, written from the app's calls.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
