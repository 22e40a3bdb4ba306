/*
 * Draws strokes replayed from another device. onRemoteTouchEvent receives down, move and up
 * events, keeps the current stroke's points in mPoints and extends the current Path with one
 * sampled curve per new point. mPaths and mColors hold every stroke with the colour it started
 * with, and onDraw repaints them all in order.
 */
package com.tencent.liteav.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.liteav.drawerControllers.CurveBezier;
import com.tencent.liteav.drawerControllers.TimedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板：把远端传来的触摸点（MotionEvent 的 down/move/up）画成平滑的笔迹。
 * Each stroke runs through the midpoints of its points, with a Bézier curve around every point in
 * between, sampled about one point per pixel of its length.
 */
public class BoardView extends View {

    private static final float PEN_WIDTH = 6f;

    /**
     * mPaths and mColors are parallel lists: entry i of one belongs to entry i of the other. They
     * are added to together on ACTION_DOWN and cleared together.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();
    private final List<TimedPoint> mPoints = new ArrayList<>();
    private final CurveBezier mBezier = new CurveBezier();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPenColor = Color.BLACK;
    /**
     * The stroke in progress. It is null before the first down, after an up and after clear(), and
     * MOVE and UP are ignored while it is null.
     */
    private Path mPath;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PEN_WIDTH);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Colour of the strokes that start from now on. */
    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void clear() {
        mPaths.clear();
        mColors.clear();
        mPoints.clear();
        mPath = null;
        // The stroke in progress is dropped as well, so moves are ignored until the next down.
        invalidate();
    }

    /**
     * @param type MotionEvent.ACTION_DOWN starts a stroke, ACTION_MOVE extends it, ACTION_UP ends it
     */
    public void onRemoteTouchEvent(int type, float x, float y) {
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                // Drops the points of any unfinished stroke, so a down without an earlier up
                // starts afresh while the old path stays drawn.
                mPoints.clear();
                mPoints.add(new TimedPoint(x, y));
                mPath = new Path();
                mPath.moveTo(x, y);
                // a dot until the stroke moves
                mPath.lineTo(x, y);
                mPaths.add(mPath);
                // The colour is fixed when the stroke starts, so setPenColor during a stroke
                // affects only the next one.
                mColors.add(mPenColor);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mPath == null) {
                    return;
                }
                mPoints.add(new TimedPoint(x, y));
                int n = mPoints.size();
                // The previous point is the curve's control. n is at least 2 here, because a down
                // always adds the first point.
                TimedPoint control = mPoints.get(n - 2);
                // Neighbouring curves meet at midpoints, which keeps the stroke smooth. For
                // example, with points A, B, C: the move to B draws from A to mid(A,B) around A,
                // and the move to C draws from mid(A,B) to mid(B,C) around B.
                TimedPoint start = n == 2 ? control : middle(mPoints.get(n - 3), control);
                // On up, the curve runs to the last point itself, so the stroke ends where the
                // touch ended.
                TimedPoint end = type == MotionEvent.ACTION_UP ? mPoints.get(n - 1) : middle(control, mPoints.get(n - 1));
                addCurve(start, control, end);
                if (type == MotionEvent.ACTION_UP) {
                    mPath = null;
                    mPoints.clear();
                }
                break;
            default:
                return;
        }
        invalidate();
    }

    private void addCurve(TimedPoint start, TimedPoint control, TimedPoint end) {
        mBezier.set(start, control, control, end);
        // The number of line pieces follows the curve length, with at least 1 so even a
        // zero-length curve adds a point. For example, a length of 37.8 gives 37 pieces.
        int steps = Math.max(1, (int) mBezier.length());
        // t starts at 1/steps, not 0, because the path already ends at start: either the previous
        // curve ended there, or moveTo and lineTo put it there.
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            mPath.lineTo((float) mBezier.point(t, start.x, control.x, control.x, end.x),
                    (float) mBezier.point(t, start.y, control.y, control.y, end.y));
        }
    }

    private static TimedPoint middle(TimedPoint a, TimedPoint b) {
        return new TimedPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPaths.size(); i++) {
            // One Paint is shared, so its colour is reset before each path.
            mPaint.setColor(mColors.get(i));
            canvas.drawPath(mPaths.get(i), mPaint);
        }
    }
}
