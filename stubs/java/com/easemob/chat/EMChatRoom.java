// Stand-in for the Easemob SDK class com.easemob.chat.EMChatRoom, written from the app's calls.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {
    final String id;
    final List<String> members = new ArrayList<String>();

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
