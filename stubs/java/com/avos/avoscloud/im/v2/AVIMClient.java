// Stand-in for the LeanCloud IM SDK's AVIMClient: one in-memory client per client id; conversations made between
// clients live in this process, and a message sent in one lands in the received list of each other member's client.
// Callbacks are posted to the main looper.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();

    final String clientId;
    private boolean open;
    final List<AVIMMessage> received = new ArrayList<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                CLIENTS.put(clientId, client);
            }
            return client;
        }
    }

    public void open(final AVIMClientCallback callback) {
        open = true;
        post(() -> callback.done(this, null));
    }

    /** A conversation between this client and the given members; attributes are kept with it. */
    public void createConversation(List<String> members, Map<String, Object> attributes,
            final AVIMConversationCreatedCallback callback) {
        if (!open) {
            post(() -> callback.done(null, new AVException(1, "client " + clientId + " is not open")));
            return;
        }
        List<String> all = new ArrayList<>(members);
        if (!all.contains(clientId)) {
            all.add(clientId);
        }
        final AVIMConversation conversation = new AVIMConversation(this, all, new HashMap<>(attributes));
        post(() -> callback.done(conversation, null));
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
