// Stand-in for the LeanCloud IM SDK's AVIMConversation: members and attributes, the messages sent in it, delivered to
// every other member's in-memory AVIMClient.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    final List<String> members;
    final Map<String, Object> attributes;
    final List<AVIMMessage> messages = new ArrayList<>();

    AVIMConversation(AVIMClient client, List<String> members, Map<String, Object> attributes) {
        this.client = client;
        this.members = members;
        this.attributes = attributes;
    }

    public void sendMessage(AVIMMessage message, final AVIMConversationCallback callback) {
        message.from = client.clientId;
        synchronized (messages) {
            messages.add(message);
        }
        for (String member : members) {
            if (!member.equals(client.clientId)) {
                AVIMClient to = AVIMClient.getInstance(member);
                synchronized (to.received) {
                    to.received.add(message);
                }
            }
        }
        // Delivery happens in memory and done always gets null, while LeanCloud's SDK sends
        // through its server and can report failures.
        AVIMClient.post(() -> callback.done(null));
    }
}
