/*
 * Drives InstallUtils.installAPK end to end under Robolectric. commit() writes a small APK file,
 * waits until the install starts InstallService, and returns that start intent with the id of the
 * only session added. Each test then adds the status extras the platform would set and runs
 * InstallService on the intent. It checks the status broadcast the service sends, the toast, and
 * the sequence of statuses that the listener registered in setUp recorded. That listener appends
 * to statuses, so the list holds every status change in arrival order.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.example.vtion.lanzhanggui.actities.ConfirmationIntentWrapperActivity;
import com.example.vtion.lanzhanggui.install.PackageInstallerProvider;
import com.example.vtion.lanzhanggui.install.SAIPackageInstaller;
import com.example.vtion.lanzhanggui.services.InstallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Install: an APK written into a PackageInstaller session, its result through InstallService's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class InstallUtilsTest {

    private Application app;
    /**
     * Each entry is "STATUS:message". String concatenation turns a null message into the text
     * "null", and the expected lists rely on that.
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The listener is registered before installAPK runs, which is what lets the QUEUED status
        // be captured.
        PackageInstallerProvider.getInstaller(app).addStatusListener(new SAIPackageInstaller.InstallationStatusListener() {
            @Override
            public void onStatusChanged(long id, SAIPackageInstaller.InstallationStatus status, String message) {
                statuses.add(status + ":" + message);
            }
        });
    }

    @Test
    public void committedSessionSucceedsThroughTheStatusBroadcast() throws Exception {
        Intent result = commit();
        // With STATUS_SUCCESS, the package name becomes the message of the final
        // INSTALLATION_SUCCEED status.
        result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.getPackageName());
        // The intent is delivered with flags 0 and start id 1. Idling the main looper afterwards
        // runs the posted work, so the broadcast and the toast can be observed.
        Robolectric.buildService(InstallService.class, result).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent broadcast = lastStatusBroadcast();
        assertEquals(InstallService.STATUS_SUCCESS, broadcast.getIntExtra(InstallService.EXTRA_INSTALLATION_STATUS, -1));
        assertEquals("安装成功", ShadowToast.getTextOfLatestToast());
        // Expected order: QUEUED when installAPK is called, INSTALLING once the session is
        // committed, then success carrying the package name. The first two statuses have no
        // message.
        assertEquals(Arrays.asList("QUEUED:null", "INSTALLING:null", "INSTALLATION_SUCCEED:" + app.getPackageName()),
                statuses);
    }

    @Test
    public void confirmationLeftWithoutAnswerFailsAsAborted() throws Exception {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        Intent result = commit();
        // PENDING_USER_ACTION with the confirmation in EXTRA_INTENT makes InstallService start
        // ConfirmationIntentWrapperActivity instead of reporting a final result.
        result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm);
        Robolectric.buildService(InstallService.class, result).create().startCommand(0, 1);

        Intent wrapper = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmationIntentWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        ActivityController<ConfirmationIntentWrapperActivity> controller =
                Robolectric.buildActivity(ConfirmationIntentWrapperActivity.class, wrapper).setup();
        // On setup the wrapper starts the confirmation intent it was given, with the action
        // unchanged.
        assertEquals(confirm.getAction(), shadowOf(controller.get()).getNextStartedActivity().getAction());
        controller.recreate(); // the device turned: the same confirmation stays pending
        shadowOf(Looper.getMainLooper()).idle();
        // After the wrapper is recreated the status is still CONFIRMATION_PENDING, and the next
        // line shows that no new activity was started through the application.
        assertEquals(InstallService.STATUS_CONFIRMATION_PENDING,
                lastStatusBroadcast().getIntExtra(InstallService.EXTRA_INSTALLATION_STATUS, -1));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Tearing the wrapper down without an answer ends the install as a failure, and the last
        // listener status carries the cancellation message.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(InstallService.STATUS_FAILURE,
                lastStatusBroadcast().getIntExtra(InstallService.EXTRA_INSTALLATION_STATUS, -1));
        assertEquals("INSTALLATION_FAILED:安装已取消", statuses.get(statuses.size() - 1));
    }

    /** Installs an APK; returns the session's status intent to InstallService with its id, as the system fills it. */
    private Intent commit() throws Exception {
        // The file is four bytes in the app's files directory, enough for installAPK to write into
        // a session.
        File apk = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        new InstallUtils().installAPK(app, apk.getPath());
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(InstallService.class.getName(), started.getComponent().getClassName());
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        // Exactly one session must exist. Its id is put into the intent in the same way the system
        // fills EXTRA_SESSION_ID on a session's status intent.
        assertEquals(1, sessions.size());
        return started.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessions.get(0).getSessionId());
    }

    /**
     * Scans every broadcast the app sent, in order, and keeps the last one with the status action.
     * It returns null when there is none, and the callers' getIntExtra would then throw.
     */
    private Intent lastStatusBroadcast() {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (InstallService.ACTION_INSTALLATION_STATUS_NOTIFICATION.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
