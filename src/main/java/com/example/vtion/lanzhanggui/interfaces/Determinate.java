package com.example.vtion.lanzhanggui.interfaces;

/**
 * A progress indicator with a known range. Progress is measured against setMax.
 */
public interface Determinate {
    // Set the maximum progress value
    void setMax(int max);
    // Set the current progress
    void setProgress(int progress);
}
