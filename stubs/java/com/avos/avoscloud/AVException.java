// Stand-in for the LeanCloud (AVOS) storage SDK's AVException: an error code and message handed to callbacks.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
