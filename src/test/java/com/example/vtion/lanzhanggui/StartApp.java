/*
 * Drives the app under Robolectric: follow builds each activity that the previous one started,
 * then polls it every 100 ms, printing its rendering whenever it changes and performing one action
 * after a second without change. A screen is left when it starts another activity, or abandoned
 * after three seconds without change, which ends follow when nothing was started. The second
 * follow runs in the same application, so whatever the first run stored decides where it leads.
 */
package com.example.vtion.lanzhanggui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts the app from the launcher the manifest names, with the backend stand-in
 * running, and follows it as a person would (agree, page to the last guide page and tap it),
 * printing each screen it reaches. Run: see README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept across both runs, so a screen rendered exactly like the last one printed is not printed
     * again.
     */
    private String last = "";

    @Test
    public void start() throws Exception {
        TestBackend.start();
        // The launcher activity the manifest declares for this package.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("===== first run");
        follow(launcher);
        System.out.println("===== later run");
        follow(launcher);
    }

    private void follow(Intent intent) throws Exception {
        while (intent != null) {
            // setup drives the activity through create, start, resume and visible before it is
            // polled.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Cleared so the inner loop waits for the next activity this one starts.
            intent = null;
            long changed = System.currentTimeMillis();
            boolean acted = false;
            // Three seconds without a change in what is shown ends this screen; the clock restarts
            // each time the rendering changes.
            while (intent == null && System.currentTimeMillis() - changed < 3000) {
                String screen = screen(activity);
                if (!screen.equals(last)) {
                    System.out.println(screen);
                    last = screen;
                    changed = System.currentTimeMillis();
                    acted = false;
                } else if (!acted && System.currentTimeMillis() - changed > 1000) { // a person looks first
                    act(activity);
                    acted = true;
                }
                // The sleep lets background threads progress, idle runs the main-thread work they
                // posted, and getNextStartedActivity takes the intent of any activity started
                // meanwhile.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /** What a person does on this screen: agree to a dialog; page to the last guide page and tap it. */
    private void act(Activity activity) {
        // A showing dialog takes precedence over the pager, and only its positive button is
        // tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  > tap 同意");
            dialog.findViewById(R.id.private_dialog_positive_tv).performClick();
            return;
        }
        ViewPager pager = activity.findViewById(R.id.activity_navigation_pager);
        if (pager != null) {
            // For four pages lastPage is 3; the first action jumps there, the next one taps it.
            int lastPage = pager.getAdapter().getCount() - 1;
            if (pager.getCurrentItem() < lastPage) {
                System.out.println("  > swipe to the last page");
                // Without smooth scrolling the page is current at once.
                pager.setCurrentItem(lastPage, false);
            } else {
                System.out.println("  > tap the page");
                // The tap goes to the page in view rather than the pager, since the page's own
                // listener handles it.
                onScreen(pager).performClick();
            }
        }
    }

    /**
     * The returned text is both printed and compared, so it changes exactly when a shown text,
     * picture or dialog changes.
     */
    private String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The texts and pictures a person sees; web pages with their address, also while still hidden. */
    private void texts(View view, StringBuilder out) {
        // Shown means visible up the whole tree and with a non-empty visible area on screen.
        boolean shown = view.isShown() && view.getGlobalVisibleRect(new Rect());
        // A WebView is always reported, marked as loading while not shown, so its address appears
        // before the page does.
        if (view instanceof WebView) {
            out.append("\n  web page").append(shown ? ": " : " (loading): ").append(((WebView) view).getUrl());
        } else if (shown && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        } else if (shown && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable d = ((ImageView) view).getDrawable();
            // Drawables made from a resource print its entry name; others print their size if
            // bitmaps, or their class name.
            int res = shadowOf(d).getCreatedFromResId();
            out.append("\n  image: ").append(res > 0 ? app.getResources().getResourceEntryName(res)
                    : d instanceof BitmapDrawable ? "picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight()
                    : d.getClass().getSimpleName());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View onScreen(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll is the one in view, for example
            // left 2160 with scrollX 2160 on a 1080-wide pager; if none matches the pager itself
            // is tapped.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }
}
