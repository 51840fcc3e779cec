package com.zenrolio.mobile.dynamic.bean;

import java.io.Serializable;

/**
 * <p>Description: upToken
 * <p/>
 * <p> SAMPLE CODE:UpToken
 * <p/>
 * <pre><code>
 * UpToken upToken = new UpToken();
 * </code></pre>
 */
public class UpToken implements Serializable {
    /**
     * Unlike the other beans there is no ignoreUnknown annotation; values go through the getters
     * and setters.
     */
    private String serverurl;

    public String getServerurl() {
        return serverurl;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getUptoken() {
        return uptoken;
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }

    private String uptoken;
}
