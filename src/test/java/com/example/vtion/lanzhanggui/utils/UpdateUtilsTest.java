/*
 * Exercises UpdateUtils.checkUpdateInfo against the test backend. When the installed version is
 * older, a dialog offers the new version. Accepting it downloads the APK through FileDownloader
 * into the app's external Downloads folder and starts an ACTION_VIEW install intent for it;
 * PackageUtils.install later points at the same file. When the installed version code already
 * matches, the check stores the code and shows no dialog. waitFor drives the main looper and polls
 * for each asynchronous step.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.example.vtion.lanzhanggui.TestBackend;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Update: the backend's latest version, the offer, the APK download and the installer (own fork: FileDownloader). */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it can host the update
        // dialog and record the activities it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Binding to FileDownloader's separate-process service is answered with the binder of a
        // locally created instance, so the download runs inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                        .onBind(new Intent()));
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000); // free space to download into

        UpdateUtils.checkUpdateInfo(activity);
        AlertDialog dialog = waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            }
        });
        // The title carries the version name the backend reports as latest.
        assertEquals("发现新版本 v1.1.0", shadowOf(dialog).getTitle().toString());
        // The positive button starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(activity).getNextStartedActivity();
                // getNextStartedActivity removes each intent it returns, so started activities
                // without ACTION_VIEW are skipped until the install intent appears.
                return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] apks = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, apks.length);
        // Exactly one file may be in Downloads, and it must be byte-identical to the APK file the
        // backend serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/files/lzg-release.apk").toPath()),
                Files.readAllBytes(apks[0].toPath()));

        // MainActivity's install (EventBus 1011, or back from the permission screen 9005) finds the same APK.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        PackageUtils.install(activity);
        // With install permission granted, PackageUtils.install starts an activity whose data URI
        // equals the one from the download's install intent.
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void currentVersionIsNotOffered() throws Exception {
        // Sets the installed long version code to 2, so the check finds no newer version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);

        UpdateUtils.checkUpdateInfo(activity);
        waitFor(new Callable<Object>() {
            @Override
            public Object call() {
                // The check saves the version code under sVersionCode. Returning "" once it reads
                // 2 gives waitFor a non-null value to stop on.
                return (int) SPUtils.get(app, "sVersionCode", 0) == 2 ? "" : null;
            }
        });
        // One more idle runs anything posted after the code was saved, before asserting that no
        // dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Up to 200 rounds. Each round advances the main looper clock by 50 ms and runs the tasks that
     * are due, calls check, then sleeps 50 ms of real time for background threads. The first
     * non-null value is returned; after about 10 s of real sleep it throws AssertionError.
     */
    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
