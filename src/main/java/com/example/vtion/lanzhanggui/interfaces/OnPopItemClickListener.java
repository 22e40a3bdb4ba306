package com.example.vtion.lanzhanggui.interfaces;

import android.view.View;

/**
 * Variables used for callback status, such as judging the flag bit status of window or stack pop-up windows
 */
public interface OnPopItemClickListener {
    /**
     * Passes the clicked view with flagBit, so one listener serves several pop-ups.
     */
    void onPopItemClick(View view, int flagBit);
}
