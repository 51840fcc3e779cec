// Stand-in for the LeanCloud IM SDK's AVIMConversationCallback: called when AVIMConversation.sendMessage ends (e is null on success).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVException e);
}
