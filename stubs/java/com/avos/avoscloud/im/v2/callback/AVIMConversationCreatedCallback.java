// Stand-in for the LeanCloud IM SDK's AVIMConversationCreatedCallback: called with the conversation AVIMClient.createConversation made (e is null on success).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

public abstract class AVIMConversationCreatedCallback {
    public abstract void done(AVIMConversation conversation, AVException e);
}
