/*
 * Runs app installs through Android's PackageInstaller in steps. createInstallationSession stores
 * the files under a new id. startInstallationSession takes them out and copies them into a
 * platform session on a worker thread, and the result comes back as a broadcast from
 * InstallService. mQueued holds installs not yet started, mRunning maps platform session ids to
 * install ids, and mInProgress counts started installs not yet finished. Every status change goes
 * through dispatch to the listeners.
 */
package com.example.vtion.lanzhanggui.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchThreadListener;
import com.example.vtion.lanzhanggui.services.InstallService;
import com.example.vtion.lanzhanggui.utils.RxUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installs APKs through Android's PackageInstaller sessions. Each installation has its own id:
 * QUEUED when created, INSTALLING when started, then INSTALLATION_SUCCEED or INSTALLATION_FAILED
 * when InstallService reports the session's result. Listeners are called on the main thread.
 */
public class SAIPackageInstaller {

    public static final String TAG = "SAIPackageInstaller";

    public interface InstallationStatusListener {
        /**
         * @param resultMessage the installed package's name on success, the error on failure
         */
        void onStatusChanged(long installationId, InstallationStatus status, String resultMessage);
    }

    public enum InstallationStatus {QUEUED, INSTALLING, INSTALLATION_SUCCEED, INSTALLATION_FAILED}

    private final Context mContext;
    /**
     * Steps that change mRunning or the counter after the worker starts are posted here, to the
     * main thread, where the receiver registered without a Handler also runs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<InstallationStatusListener> mListeners = new ArrayList<>();
    private final Map<Long, ApkSource> mQueued = new HashMap<>();
    /** PackageInstaller session id → installation id, while the session runs. */
    private final Map<Integer, Long> mRunning = new HashMap<>();
    /**
     * Raised in startInstallationSession and lowered by each finish; e.g. two starts and one
     * result leave 1, so isInstallationInProgress stays true.
     */
    private int mInProgress;
    /**
     * The first ++ turns 0 into 1, so ids start at 1 and are never reused within this instance.
     */
    private long mLastId;

    SAIPackageInstaller(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(InstallService.ACTION_INSTALLATION_STATUS_NOTIFICATION);
        // The flag form exists from Android 13; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // out, so only this app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mStatusReceiver, filter);
        }
    }

    Context getContext() {
        return mContext;
    }

    public void addStatusListener(InstallationStatusListener listener) {
        mListeners.add(listener);
    }

    public void removeStatusListener(InstallationStatusListener listener) {
        mListeners.remove(listener);
    }

    public boolean isInstallationInProgress() {
        return mInProgress > 0;
    }

    /**
     * Only records the source; QUEUED is dispatched on the caller's thread before the id is
     * returned, so a listener sees the id before the caller does.
     */
    public long createInstallationSession(ApkSource apkSource) {
        long id = ++mLastId;
        mQueued.put(id, apkSource);
        dispatch(id, InstallationStatus.QUEUED, null);
        return id;
    }

    /**
     * Writes the APKs into a new PackageInstaller session on a worker thread and commits it;
     * InstallService receives its result.
     */
    public void startInstallationSession(final long installationId) {
        // Removing the entry makes start one-shot: an unknown id, or a second start of the same
        // id, returns without any status.
        final ApkSource apkSource = mQueued.remove(installationId);
        if (apkSource == null) {
            return;
        }
        // Counted and reported before the worker runs, so isInstallationInProgress is true as soon
        // as this returns.
        mInProgress++;
        dispatch(installationId, InstallationStatus.INSTALLING, null);
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                install(installationId, apkSource);
            }
        });
    }

    private void install(final long installationId, ApkSource apkSource) {
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.Session session = null;
        try {
            final int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            // Filled on the main thread because the receiver reads the map there; the post is
            // queued before commit, so it runs before any result broadcast is handled.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRunning.put(sessionId, installationId);
                }
            });
            session = installer.openSession(sessionId);
            List<File> files = apkSource.getApkFiles();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite(i + "_" + file.getName(), 0, file.length())) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // Forces the written bytes to storage before the stream closes and the session
                    // is committed.
                    session.fsync(out);
                }
            }
            Intent callback = new Intent(mContext, InstallService.class);
            // With the session id as request code, each session gets its own PendingIntent, so
            // concurrent installs do not overwrite each other's callback.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The installer adds the status extras to this intent.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            session.commit(PendingIntent.getService(mContext, sessionId, callback, flags).getIntentSender());
        } catch (IOException | RuntimeException e) {
            Logs.logException(e);
            if (session != null) {
                session.abandon();
            }
            final String error = mContext.getString(R.string.installer_error_generic) + ": " + e.getMessage();
            // Posted after any mRunning put, so finish finds and removes that entry; when
            // createSession itself failed there is no entry, and the removal does nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(installationId, InstallationStatus.INSTALLATION_FAILED, error);
                }
            });
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Long installationId = mRunning.get(intent.getIntExtra(InstallService.EXTRA_SESSION_ID, -1));
            if (installationId == null) {
                return;
            }
            // Only success and failure end the install; any other value, or -1 when the extra is
            // absent, leaves it INSTALLING.
            int status = intent.getIntExtra(InstallService.EXTRA_INSTALLATION_STATUS, -1);
            if (status == InstallService.STATUS_SUCCESS) {
                finish(installationId, InstallationStatus.INSTALLATION_SUCCEED,
                        intent.getStringExtra(InstallService.EXTRA_PACKAGE_NAME));
            } else if (status == InstallService.STATUS_FAILURE) {
                finish(installationId, InstallationStatus.INSTALLATION_FAILED,
                        intent.getStringExtra(InstallService.EXTRA_ERROR_DESCRIPTION));
            }
            // STATUS_CONFIRMATION_PENDING: still installing, the user is asked.
        }
    };

    private void finish(long installationId, InstallationStatus status, String message) {
        // Removes the entry whose value is this id through the values view, because the session id
        // is not known here.
        mRunning.values().remove(installationId);
        mInProgress--;
        dispatch(installationId, status, message);
    }

    private void dispatch(long installationId, InstallationStatus status, String message) {
        Logs.d(TAG, installationId + "----->" + status + " " + message);
        // Iterates a copy so a listener can add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (InstallationStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onStatusChanged(installationId, status, message);
        }
    }
}
