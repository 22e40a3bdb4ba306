/*
 * Adjusts an activity's status bar through window flags and system-UI visibility bits. Both public
 * methods clear the translucent-status flag and ask the window to draw the bar background, which
 * lets the bar colour take effect. setStatusBarColor then picks dark or light icons from the
 * colour's brightness, while translucentStatusBar extends the layout beneath the bar.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar colouring of a screen's window.
 */
public class Eyes {

    public static final String TAG = "Eyes";

    /**
     * Paints the status bar with the colour; dark icons are used on a light colour so they stay
     * readable.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // A translucent-status flag would override the colour with the system's shade, and the bar
        // colour is only drawn while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor was added in API 21.
        window.setStatusBarColor(statusColor);
        setLightStatusBar(window, isLightColor(statusColor));
    }

    /**
     * Lays the content out under the status bar (immersive). With hideStatusBarBackground the bar
     * is fully transparent, otherwise it keeps a translucent dark shade.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // OR-ing keeps flags already set, such as the light-status-bar bit. LAYOUT_STABLE keeps
        // the layout insets steady when the bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // An alpha of 0x66 is 102/255, which is 40% black.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : Color.argb(0x66, 0, 0, 0));
    }

    static boolean isLightColor(int color) {
        // perceived brightness (ITU-R BT.601 weights), 0..255
        double brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        // Example: white scores 255 and counts as light, so it gets dark icons; pure red scores
        // about 76.2 and counts as dark, so it gets light icons.
        return brightness >= 192;
    }

    static void setLightStatusBar(Window window, boolean light) {
        // Light status-bar icons exist only from API 23 (M); below that this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only this one bit is set or cleared; the other visibility flags are kept.
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
