package com.example.vtion.lanzhanggui.interfaces;

/**
 * currentCountdownSeconds is a boxed Long and can be null, so unbox it with care.
 */
public interface OnCountdownListener {
    /**
     * Callback method to get next value of countdown
     */
    void onNext(Long currentCountdownSeconds);

    /**
     * Countdown completed
     */
    void onComplete();
}
