/*
 * Plain EventBus payload: an int code that selects the action and a String message that stays null
 * unless set. Neither value is checked here.
 */
package com.tencent.liteav.beans;

/**
 * EventBus event for DrawingActivity: 1001 carries stroke JSON in message, 1002 closes the board.
 */
public class DrawEvent {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
