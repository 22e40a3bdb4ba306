/*
 * Notifies listeners that video playback has reached its end.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnVideoPlayCompleteListener {
    void onVideoPlayComplete();
}
