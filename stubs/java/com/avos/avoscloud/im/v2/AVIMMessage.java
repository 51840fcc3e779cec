// Stand-in for the LeanCloud IM SDK's AVIMMessage: a text content, with its sender once sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    String content;
    String from;

    public void setContent(String content) {
        this.content = content;
    }
}
