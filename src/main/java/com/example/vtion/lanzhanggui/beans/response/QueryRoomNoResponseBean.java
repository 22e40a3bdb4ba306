/*
 * Read-only status, id and total; total is an int, so a reply without it reads as 0 rather than
 * null.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of rtcRoom/create: the new room id and its member limit.
 */
public class QueryRoomNoResponseBean {
    private String status;
    private String id;
    private int total;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public int getTotal() {
        return total;
    }
}
