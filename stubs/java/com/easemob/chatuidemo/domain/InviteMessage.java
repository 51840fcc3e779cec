// Stand-in for the Easemob chat demo class com.easemob.chatuidemo.domain.InviteMessage, written from the app's calls.
package com.easemob.chatuidemo.domain;

public class InviteMessage {
    /** The ordinal is what the invite-message store keeps. */
    public enum InviteMesageStatus {
        BEAPPLYED, AGREED, REFUSED
    }

    private int id;
    private final String from;
    private final String groupId;
    private InviteMesageStatus status = InviteMesageStatus.BEAPPLYED;

    public InviteMessage(String from, String groupId) {
        this.from = from;
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    /** Null for a friend invitation, else the group that was applied to. */
    public String getGroupId() {
        return groupId;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}
