// Stand-in for the Easemob SDK class com.easemob.chat.EMChatManager, written from the app's calls.
// The chat service lives in this process: accounts, the logged-in user, every user's conversations
// and the chat rooms are kept here, so one phone can switch users and read what others sent them.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Apart from downloadFile, every call does its work at once on the caller's thread with no
 * network, while the Easemob SDK works against its server.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, EMChatRoom> chatRooms = new HashMap<String, EMChatRoom>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Accounts exist only in this process and are lost when it ends, while the SDK registers them
     * on the Easemob server.
     */
    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new EaseMobException(-1, "illegal username or password");
        }
        if (accounts.containsKey(username)) {
            throw new EaseMobException(-1015, "user already exists");
        }
        accounts.put(username, password);
    }

    /**
     * The password is checked against the in-memory accounts, and the callback runs before this
     * method returns, while the SDK logs in asynchronously and calls back from its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (password == null || !password.equals(accounts.get(username))) {
                callback.onError(-1005, "invalid username or password");
                return;
            }
            currentUser = username;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversation with a user, group or chat room; made empty if new. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation.EMConversationType type = EMGroupManager.getInstance().getGroup(id) != null
                ? EMConversation.EMConversationType.GroupChat
                : chatRooms.containsKey(id) ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        return conversation(currentUser, id, type);
    }

    /** The logged-in user's conversations that hold messages, by user, group or room id. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
        if (currentUser != null) {
            for (EMConversation conversation : box(currentUser).values()) {
                if (conversation.getLastMessage() != null) {
                    all.put(conversation.getUserName(), conversation);
                }
            }
        }
        return all;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Removes the logged-in user's conversation with its messages. */
    public synchronized boolean clearConversation(String username) {
        return box(currentUser).remove(username) != null;
    }

    /**
     * Sends from the logged-in user: the message joins the sender's conversation and a received copy
     * joins each receiver's one (the other user, or the other members of the group or room), unread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        // The callback runs on the caller's thread before this method returns, while the SDK sends
        // asynchronously.
        String error;
        synchronized (this) {
            error = deliver(message);
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(-1, error);
        }
    }

    private String deliver(EMMessage message) {
        String from = currentUser;
        if (from == null) {
            return "not logged in";
        }
        if (message.to == null) {
            return "no receiver";
        }
        List<String> receivers = new ArrayList<String>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            if (EMContactManager.getInstance().blackList(message.to).contains(from)) {
                return "blocked by " + message.to;
            }
            receivers.add(message.to);
        } else {
            EMGroup group = EMGroupManager.getInstance().getGroup(message.to);
            EMChatRoom room = chatRooms.get(message.to);
            List<String> members = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? (group == null ? null : group.getMembers())
                    : (room == null ? null : new ArrayList<String>(room.members));
            if (members == null || !members.contains(from)) {
                return "not a member of " + message.to;
            }
            receivers.addAll(members);
            receivers.remove(from);
        }
        EMConversation.EMConversationType type = EMConversation.EMConversationType.valueOf(message.getChatType().name());
        message.from = from;
        message.msgTime = System.currentTimeMillis();
        if (message.getBody() instanceof FileMessageBody) {
            FileMessageBody body = (FileMessageBody) message.getBody();
            // The remote URL here is a file URL built from the sender's local path, not a server
            // address as in the SDK, so downloadFile reads the file from this device.
            body.remoteUrl = "file://" + body.getLocalUrl();
        }
        conversation(from, message.to, type).messages.add(message);
        for (String receiver : receivers) {
            String id = type == EMConversation.EMConversationType.Chat ? from : message.to;
            EMConversation conversation = conversation(receiver, id, type);
            conversation.messages.add(message.received());
            conversation.unreadMsgCount++;
        }
        return null;
    }

    private Map<String, EMConversation> box(String user) {
        Map<String, EMConversation> box = conversations.get(user);
        if (box == null) {
            box = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, box);
        }
        return box;
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        EMConversation conversation = box(user).get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            box(user).put(id, conversation);
        }
        return conversation;
    }

    /** Chat rooms are made on the chat server by the app's own server; here the first join makes one. */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String error = null;
        EMChatRoom room = null;
        synchronized (this) {
            if (currentUser == null) {
                error = "not logged in";
            } else if (roomId == null) {
                error = "no chat room id";
            } else {
                room = chatRooms.get(roomId);
                if (room == null) {
                    room = new EMChatRoom(roomId);
                    chatRooms.put(roomId, room);
                }
                if (!room.members.contains(currentUser)) {
                    room.members.add(currentUser);
                }
            }
        }
        // The callback runs on the caller's thread before this method returns, while the SDK calls
        // back asynchronously.
        if (error != null) {
            callback.onError(-1, error);
        } else {
            callback.onSuccess(room);
        }
    }

    public synchronized void leaveChatRoom(String roomId) {
        EMChatRoom room = roomId == null ? null : chatRooms.get(roomId);
        if (room != null) {
            room.members.remove(currentUser);
        }
    }

    /** Contacts are not kept by this stand-in: accepting a friend invitation has nothing to record. */
    public void acceptInvitation(String username) throws EaseMobException {
    }

    /** Copies a file message's remote file to localPath on a worker thread, reporting progress. */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
            final EMCallBack callback) {
        // This reads any URL that URLConnection can open, including the file URLs that deliver
        // sets, rather than fetching from the Easemob file server.
        new Thread(new Runnable() {
            public void run() {
                File tmp = new File(localPath + ".tmp");
                try {
                    URLConnection connection = new URL(remoteUrl).openConnection();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    long length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int progress = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0 && done * 100 / length > progress) {
                            progress = (int) (done * 100 / length);
                            callback.onProgress(progress, "");
                        }
                    }
                    in.close();
                    out.close();
                    if (!tmp.renameTo(new File(localPath))) {
                        throw new java.io.IOException("cannot write " + localPath);
                    }
                    callback.onSuccess();
                } catch (Exception e) {
                    tmp.delete();
                    callback.onError(-1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
