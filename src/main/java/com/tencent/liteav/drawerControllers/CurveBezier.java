/*
 * Holds a cubic Bézier segment defined by four timed points and estimates its arc length. set
 * fills all four points and returns the same instance, so calls can be chained. length samples
 * point along the curve for x and y separately and adds up the straight distances between
 * neighbouring samples.
 */
package com.tencent.liteav.drawerControllers;

public class CurveBezier
{
    /**
     * Number of chords used by length: 10 gives 11 samples at t = 0, 0.1, ..., 1.0. More chords
     * give a closer but slower estimate.
     */
    private static final int BEZIER_SEG = 10;

    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public CurveBezier set(final TimedPoint startPoint, final TimedPoint control1, final TimedPoint control2, final TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
        return this;
    }

    public float length() {
        float bezierLen = 0.0f;
        double bezierX = 0.0;
        double bezierY = 0.0;

        for (int i = 0; i <= CurveBezier.BEZIER_SEG; i++) {
            final float t = i / (float)CurveBezier.BEZIER_SEG;
            final double newBezierX = this.point(t, this.startPoint.x, this.control1.x, this.control2.x, this.endPoint.x);
            final double newBezierY = this.point(t, this.startPoint.y, this.control1.y, this.control2.y, this.endPoint.y);
            // The first sample has nothing before it, so chords are only added from i = 1 onward.
            if (i > 0) {
                final double xDiff = newBezierX - bezierX;
                final double yDiff = newBezierY - bezierY;
                bezierLen += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }
            bezierX = newBezierX;
            bezierY = newBezierY;
        }
        return bezierLen;
    }
    
    public double point(final float t, final float start, final float c1, final float c2, final float end) {
        return start * (1.0 - t) * (1.0 - t) * (1.0 - t) + 3.0 * c1 * (1.0 - t) * (1.0 - t) * t + 3.0 * c2 * (1.0 - t) * t * t + end * t * t * t;
    }
}
