/*
 * Drives the app's launcher activity under Robolectric against the shared local backend through
 * four cases: a first run with the agreement dialog, a later run that fetches and shows a splash
 * image, a run whose backend port is closed, and a run with no splash published. Each test seeds
 * SP flags, builds LunChui, then follows the started intents into NavigationGuideActivity or
 * MainActivity and checks what those show. Activities started after background work are polled
 * with nextActivity, which sleeps and drains the main looper between tries.
 */
package com.example.vtion.lanzhanggui.actities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.services.DataService;
import com.example.vtion.lanzhanggui.utils.ConfigureEnvironmentUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;

/** The app's start from its launcher: agreement, guide, splash ad, home page. */
@RunWith(RobolectricTestRunner.class)
public class LunChuiTest {

    /**
     * The sandbox application holds the SP values and the shadow queues of started services and
     * activities that the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunAgreementDeclineEndsAcceptLeadsThroughTheGuideToTheHomePage() throws Exception {
        // Runs before the launcher intent is resolved so that the port and environment URLs are
        // already local.
        TestBackend.start();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LunChui.class, launcher).setup();
        // With nothing agreed yet, setup must show exactly one dialog, whose negative and positive
        // buttons the next steps press.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Throwing from checkExit turns System.exit into an exception the test can catch. The
        // emptied checkPermission lets every other check pass, including the reset to null in
        // finally.
        System.setSecurityManager(new SecurityManager() { // sees System.exit without leaving the JVM
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Declining must end in System.exit(0); reaching fail means the click returned
            // normally.
            ShadowDialog.getLatestDialog().findViewById(R.id.private_dialog_negative_tv).performClick();
            fail("declining did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so that later code and tests run without the exit trap, whether
            // or not the assertion held.
            System.setSecurityManager(null);
        }
        // After declining, isAgree must not be true, so the relaunch below shows the dialog again.
        assertFalse((boolean) SPUtils.get(app, "isAgree", false));

        Robolectric.buildActivity(LunChui.class, launcher).setup(); // started again: the user agrees
        // Until the user agrees, the analytics SDK is its empty implementation; pressing accept
        // must swap in a real one.
        assertTrue(SensorsDataAPI.sharedInstance(app) instanceof SensorsDataAPIEmptyImplementation);
        ShadowDialog.getLatestDialog().findViewById(R.id.private_dialog_positive_tv).performClick();
        assertFalse(SensorsDataAPI.sharedInstance(app) instanceof SensorsDataAPIEmptyImplementation);
        // Accepting starts DataService exactly once: it is the next queued service, and the queue
        // is empty right after.
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // Accepting then opens the guide, and the guide is built from that very intent.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationGuideActivity.class.getName(), guide.getComponent().getClassName());
        NavigationGuideActivity nav = Robolectric.buildActivity(NavigationGuideActivity.class, guide).setup().get();
        ViewPager pager = nav.findViewById(R.id.activity_navigation_pager);
        // The guide has six pages. Jumping to index 5 without smooth scrolling and idling the
        // looper settles the layout on the last page.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the child whose left edge equals the pager's scrollX, which is the page currently
        // on screen, and clicks it; matching on position avoids relying on child order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // Clicking the last guide page must lead to MainActivity.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The home web view loads BASE_URL, which the local environment settings derive from the
        // server port.
        assertEquals(Constants.BASE_URL, shadowOf((WebView) home.get().getShowLayout().getView()).getLastLoadedUrl());
        home.destroy();
    }

    @Test
    public void laterRunShowsTheNearestSplashWithCountdownThenThePage() throws Exception {
        // The server handle is kept so the test can count the requests it received.
        BackendServer server = TestBackend.start();
        // isAgree skips the dialog. The token must come back as a query parameter on the splash
        // link checked below.
        SPUtils.put(app, "isAgree", true);
        SPUtils.put(app, "token", "tk9");
        Robolectric.buildActivity(LunChui.class).setup();
        // LunChui starts MainActivity only after its network work, so the intent is polled for
        // rather than read at once.
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash extra is present only when a splash image was fetched.
        assertTrue(main.hasExtra("splash"));
        // Counts request lines that mention the splash list endpoint; a launch must fetch it
        // exactly once.
        long fetches = server.requests().stream().filter(r -> r.contains("adScreenListFront")).count();
        assertEquals(1, fetches);
        // the screen is 470 pixels high: of 800, 1280 and 1920 the stand-in's 480x800 image is nearest
        File splash = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.jpg");
        // Byte equality shows that the saved splash.jpg is the 480x800 file the server holds,
        // copied unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/files/splash/splash_480x800.png").toPath()),
                Files.readAllBytes(splash.toPath()));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        ImageView image = home.get().findViewById(R.id.img_bg_main);
        TextView skip = home.get().findViewById(R.id.tv_countdown);
        // Polls up to 40 times, 50 ms apart (about two seconds), until the countdown view turns
        // visible, draining the main looper each round so posted UI work runs.
        for (int i = 0; i < 40 && skip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("跳过 3s", skip.getText().toString()); // "second" of the stand-in's splash
        // A bitmap height of 800 shows that the image was decoded from the 480x800 file at full
        // size.
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // Tapping the image opens its link in WebBrowsingActivity, on this server's port, with the
        // stored token tk9 appended.
        image.performClick();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowsingActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("http://localhost:" + server.getPort() + "/files/promo.html?fhronsAppToken=tk9",
                target.getStringExtra("url"));
        // Skip hides both the image and the countdown and leaves the web page that loaded behind
        // them.
        skip.performClick();
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(Constants.BASE_URL, shadowOf((WebView) home.get().getShowLayout().getView()).getLastLoadedUrl());
        home.destroy();
    }

    @Test
    public void laterRunWithTheBackendDownOpensThePageWithoutImage() throws Exception {
        // Run for its SP and environment setup; the port is then swapped for one on which nobody
        // listens.
        TestBackend.start();
        SPUtils.put(app, "isAgree", true);
        // Binding port 0 on loopback reserves a free port. Closing the socket at the end of the
        // try leaves that port with no listener, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Constants.LOCAL_SERVER_PORT = closed.getLocalPort();
        }
        // Reapplies the local environment so that the derived URLs use the dead port.
        ConfigureEnvironmentUtils.configureEnvironmentParams(Constants.ENVIRONMENT_LOCAL);
        Robolectric.buildActivity(LunChui.class).setup();
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With the splash list unreachable, MainActivity still starts, but without the splash
        // extra.
        assertFalse(main.hasExtra("splash"));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        // no splash image: the launch picture stays
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) home.get().findViewById(R.id.img_bg_main))
                .getDrawable()).getCreatedFromResId());
        // The page load does not wait on the splash, so BASE_URL still loads.
        assertEquals(Constants.BASE_URL, shadowOf((WebView) home.get().getShowLayout().getView()).getLastLoadedUrl());
        home.destroy();
    }

    @Test
    public void withNoSplashPublishedTheGuideAndALaterRunGoOnWithoutImage() throws Exception {
        // Run for its SP and environment side effects; the app is then pointed at a second,
        // private server.
        TestBackend.start();
        BackendServer own = new BackendServer(); // its requests don't count in the other tests
        own.start(0);
        Constants.LOCAL_SERVER_PORT = own.getPort();
        // Recomputes the environment URLs for the private server's port.
        ConfigureEnvironmentUtils.configureEnvironmentParams(Constants.ENVIRONMENT_LOCAL);
        // Saved so it can be restored in finally, because PLATFORM_CODE is a static field shared
        // with later tests.
        String platform = Constants.PLATFORM_CODE;
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add); // where an exception in a callback ends up
        Constants.PLATFORM_CODE = "9"; // the stand-in publishes no splash images for it
        try {
            // Builds the guide first, as a first run would, while no splash is available for this
            // platform code.
            Robolectric.buildActivity(NavigationGuideActivity.class).setup();
            SPUtils.put(app, "isAgree", true);
            Robolectric.buildActivity(LunChui.class).setup();
            Intent main = nextActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertFalse(main.hasExtra("splash"));
            // An empty list shows that no callback threw while handling the empty splash list.
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restores the platform code, resets the Rx plugins and stops the private server even
            // when an assertion failed.
            Constants.PLATFORM_CODE = platform;
            RxJavaPlugins.reset();
            own.stop();
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), draining the main looper each time.
     * It returns null if nothing started, and the callers then fail on getComponent.
     */
    private Intent nextActivity() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
