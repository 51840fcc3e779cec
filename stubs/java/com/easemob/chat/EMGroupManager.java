// Stand-in for the Easemob SDK class com.easemob.chat.EMGroupManager, written from the app's calls.
// The groups of the in-process chat service; a join request to a group that needs approval is kept
// for its owner in the demo's invite-message store.
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    private long lastId = System.currentTimeMillis();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Groups are kept in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new EaseMobException(-1, "group " + groupId + " does not exist");
        }
        return group;
    }

    /** The groups that the logged-in user is a member of. */
    public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            callback.onError(-1, "not logged in");
            return;
        }
        List<EMGroup> joined = new ArrayList<EMGroup>();
        synchronized (this) {
            for (EMGroup group : groups.values()) {
                if (group.getMembers().contains(user)) {
                    joined.add(group);
                }
            }
        }
        callback.onSuccess(joined);
    }

    /** A public group owned by the logged-in user; needApproval makes joining wait for the owner. */
    public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApproval,
            int maxUsers) throws EaseMobException {
        String owner = EMChatManager.getInstance().getCurrentUser();
        if (owner == null) {
            throw new EaseMobException(-1, "not logged in");
        }
        EMGroup group = new EMGroup(String.valueOf(++lastId), owner, needApproval, maxUsers);
        if (members != null) {
            for (String member : members) {
                if (!group.members.contains(member)) {
                    group.members.add(member);
                }
            }
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(-1, "not logged in");
        }
        EMGroup group = getGroupFromServer(groupId);
        if (group.isMembersOnly()) {
            InviteMessgeDao.saveMessage(group.getOwner(), new InviteMessage(user, groupId));
        } else {
            join(group, user);
        }
    }

    public void acceptApplication(String username, String groupId) throws EaseMobException {
        join(getGroupFromServer(groupId), username);
    }

    private void join(EMGroup group, String user) throws EaseMobException {
        synchronized (group) {
            if (group.members.contains(user)) {
                return;
            }
            if (group.members.size() >= group.maxUsers) {
                throw new EaseMobException(-1, "group " + group.getGroupId() + " is full");
            }
            group.members.add(user);
        }
    }
}
