/*
 * Robolectric test that opens DrawingActivity and drives it with DrawEvent objects posted on
 * EventBus. Code 1001 carries a stroke in the sender's screen coordinates, which the BoardView
 * must redraw scaled to this screen, and code 1002 must finish the activity. GraphicsMode NATIVE
 * makes Robolectric rasterize real drawing, so pixels of the board's bitmap can be checked.
 */
package com.tencent.liteav.tuiroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.liteav.UI.BoardView;
import com.tencent.liteav.beans.DrawEvent;
import com.tencent.liteav.tuiroom.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {

    /**
     * Posted without sticky, so only subscribers registered at that moment receive it; the
     * activity is set up first for that reason.
     */
    private static void post(int code, String message) {
        DrawEvent event = new DrawEvent();
        event.setCode(code);
        event.setMessage(message);
        EventBus.getDefault().post(event);
    }

    /** A remote stroke across the middle of the sender's screen lands across the middle of this one, in black. */
    @Test
    public void replaysRemoteStrokesScaledToThisScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // as the room opens the board when strokes arrive
        Intent intent = new Intent(app, DrawingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        BoardView board = activity.findViewById(R.id.boardView);

        // Worked example: the sender's screen is 1000 by 2000, and the points run along y 1000,
        // half the height, from x 250 to 750, a quarter to three quarters of the width.
        post(1001, "{\"data\":{\"screemWidth\":1000,\"screemHeight\":2000,\"points\":["
                + "{\"x\":\"250\",\"y\":\"1000\",\"type\":0},{\"x\":\"500\",\"y\":\"1000\",\"type\":2},"
                + "{\"x\":\"750\",\"y\":\"1000\",\"type\":2},{\"x\":\"750\",\"y\":\"1000\",\"type\":1}]}}");

        DisplayMetrics screen = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(screen);
        int[] origin = new int[2];
        board.getLocationOnScreen(origin);
        Bitmap drawn = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(drawn));
        // Screen coordinates minus the board's on-screen origin give bitmap coordinates. Half and
        // two thirds of the width lie inside the quarter-to-three-quarters span and must be black.
        // An eighth of the width lies before the stroke, and 20 px below the line lies off it, so
        // both must be white.
        int y = screen.heightPixels / 2 - origin[1];
        assertEquals(Color.BLACK, drawn.getPixel(screen.widthPixels / 2 - origin[0], y));
        assertEquals(Color.BLACK, drawn.getPixel(screen.widthPixels * 2 / 3 - origin[0], y));
        assertEquals(Color.WHITE, drawn.getPixel(screen.widthPixels / 8 - origin[0], y));
        assertEquals(Color.WHITE, drawn.getPixel(screen.widthPixels / 2 - origin[0], y + 20));

        // the app going to the background closes the board
        post(1002, null);
        assertTrue(activity.isFinishing());
    }
}
