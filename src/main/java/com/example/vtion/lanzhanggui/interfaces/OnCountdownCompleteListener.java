package com.example.vtion.lanzhanggui.interfaces;

/**
 * @Description : Countdown end notification interface
 */
public interface OnCountdownCompleteListener {
    /**
     * Notified when a countdown ends. It carries no value.
     */
    void onCountdownComplete();
}
