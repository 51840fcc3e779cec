/*
 * Public-field holder for a web call's success flag, error details, count and returned value.
 */
package com.zenrolio.mobile.comm.volley;

/**
 * related web result model
 */
public class JsonResult {
    public boolean isSuccess;
    public int errorCode;
    public String errorMessage;
    public int totalCount;
    public String returnValue;
}
