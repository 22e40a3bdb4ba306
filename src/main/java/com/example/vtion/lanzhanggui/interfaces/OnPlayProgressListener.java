/*
 * Receives playback progress updates as a single integer value.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnPlayProgressListener {
    void onPlayProgress(int progress);
}
