/*
 * Request body for closing a room: the room id and the operator, both Strings that stay null
 * unless set before sending.
 */
package com.tencent.liteav.beans.request;

/**
 * Request body of rtcRoom/closeRoom.
 */
public class CloseRoomRequestBean {
    private String id;
    private String operator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
