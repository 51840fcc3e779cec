// Stand-in for the Easemob SDK interface com.easemob.EMValueCallBack, written from the app's calls.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
