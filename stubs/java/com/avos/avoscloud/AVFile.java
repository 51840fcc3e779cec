// Stand-in for the LeanCloud (AVOS) storage SDK's AVFile: a stored file, read back by its url. Nothing in the app makes one.
package com.avos.avoscloud;

public class AVFile {
    String url;

    public String getUrl() {
        return url;
    }
}
