// Stand-in for the Easemob chat demo class com.easemob.chatuidemo.db.InviteMessgeDao, written from the app's calls.
// The demo kept received invitations and join requests in a table; here they are kept in memory, per
// receiving user, and the list is the logged-in user's.
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteMessgeDao {
    private static final Map<String, List<InviteMessage>> messages = new HashMap<String, List<InviteMessage>>();
    private static int lastId;

    public InviteMessgeDao(Context context) {
    }

    public static synchronized void saveMessage(String to, InviteMessage message) {
        message.setId(++lastId);
        List<InviteMessage> list = messages.get(to);
        if (list == null) {
            list = new ArrayList<InviteMessage>();
            messages.put(to, list);
        }
        list.add(message);
    }

    public List<InviteMessage> getMessagesList() {
        synchronized (InviteMessgeDao.class) {
            List<InviteMessage> list = messages.get(EMChatManager.getInstance().getCurrentUser());
            return list == null ? new ArrayList<InviteMessage>() : new ArrayList<InviteMessage>(list);
        }
    }

    public void updateMessage(int msgId, ContentValues values) {
        synchronized (InviteMessgeDao.class) {
            for (List<InviteMessage> list : messages.values()) {
                for (InviteMessage message : list) {
                    if (message.getId() == msgId && values.containsKey("status")) {
                        message.setStatus(InviteMessage.InviteMesageStatus.values()[values.getAsInteger("status")]);
                    }
                }
            }
        }
    }
}
