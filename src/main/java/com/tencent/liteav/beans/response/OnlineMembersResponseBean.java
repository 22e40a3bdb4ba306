/*
 * Holds the online-members reply: status and message, plus the members as MemberBean objects.
 */
package com.tencent.liteav.beans.response;

import com.tencent.liteav.beans.MemberBean;

import java.util.List;

/**
 * Reply of rtcRoom/onlineMembers. Only "SUCCESS" in status means success; message is the reason otherwise.
 */
public class OnlineMembersResponseBean {
    private String status;
    private String message;
    /** The members in the room now. */
    private List<MemberBean> memberList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy, and null when none was set, so callers must
     * handle null as well as an empty list.
     */
    public List<MemberBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberBean> memberList) {
        this.memberList = memberList;
    }
}
