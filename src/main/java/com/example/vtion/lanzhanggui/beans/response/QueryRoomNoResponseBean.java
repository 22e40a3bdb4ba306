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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
