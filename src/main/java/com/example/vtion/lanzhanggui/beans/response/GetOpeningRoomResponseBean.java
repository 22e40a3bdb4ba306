/*
 * Exposes status, message and a list of ids through getters only; getIds returns the stored list
 * itself, or null if it was never filled.
 */
package com.example.vtion.lanzhanggui.beans.response;

import java.util.List;

/**
 * Reply of rtcRoom/getOpeningRoom: the ids of the user's rooms still open.
 */
public class GetOpeningRoomResponseBean {
    private String status;
    private String message;
    private List<String> ids;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getIds() {
        return ids;
    }
}
