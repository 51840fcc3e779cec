// Stand-in for the Easemob SDK class com.easemob.chat.EMContactManager, written from the app's calls.
// Keeps each user's blacklist; a blacklisted user's messages to that user are refused.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    synchronized List<String> blackList(String user) {
        List<String> list = blackLists.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            blackLists.put(user, list);
        }
        return list;
    }

    private List<String> myBlackList() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(-1, "not logged in");
        }
        return blackList(user);
    }

    /** both (also hide my messages from them) is not told apart: their messages to me are refused. */
    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        List<String> list = myBlackList();
        if (!list.contains(username)) {
            list.add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        myBlackList().remove(username);
    }
}
