package com.example.vtion.lanzhanggui.interfaces;

/**
 * @Description : Anti-shake clicking (When multiple messages are received in a very short period of time, they are processed only once.)
 */

public interface OnSingleClickListener {
    /**
     * Anti-shake click callback method
     */
    void onSingleClick();
}
