// Stand-in for the Easemob SDK class com.easemob.chat.EMGroup, written from the app's calls.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String owner;
    private final boolean membersOnly;
    final int maxUsers;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String owner, boolean membersOnly, int maxUsers) {
        this.groupId = groupId;
        this.owner = owner;
        this.membersOnly = membersOnly;
        this.maxUsers = maxUsers;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    /** True when joining needs the owner's approval. */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
