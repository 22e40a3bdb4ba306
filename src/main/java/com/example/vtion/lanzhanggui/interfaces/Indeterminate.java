package com.example.vtion.lanzhanggui.interfaces;

/**
 * A progress indicator with no known end. Only its animation speed changes.
 */
public interface Indeterminate {
    //  Set animation speed
    void setAnimationSpeed(float speed);
}
