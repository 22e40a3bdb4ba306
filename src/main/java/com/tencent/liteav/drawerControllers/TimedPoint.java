/*
 * A mutable coordinate pair whose public x and y are set by the constructor.
 */
package com.tencent.liteav.drawerControllers;

/**
 * A point of a stroke on the board, in view pixels.
 */
public class TimedPoint {
    public float x;
    public float y;

    public TimedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
