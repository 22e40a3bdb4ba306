/*
 * Installs APK files through a shared `SAIPackageInstaller` and reports progress through
 * `LiveData`. `installAPK` wraps one path in a list, stores the context and preferences helper,
 * then calls `installPackages`. That method re-attaches this object to the provider's current
 * installer, builds the source, then creates and starts a session, remembering its id. Status
 * callbacks for other session ids are ignored. A terminal status sets the state to IDLE, posts an
 * event and detaches from the installer.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.example.vtion.lanzhanggui.install.ApkSource;
import com.example.vtion.lanzhanggui.install.ApkSourceBuilder;
import com.example.vtion.lanzhanggui.install.Event;
import com.example.vtion.lanzhanggui.install.Logs;
import com.example.vtion.lanzhanggui.install.PackageInstallerProvider;
import com.example.vtion.lanzhanggui.install.PreferencesHelper;
import com.example.vtion.lanzhanggui.install.SAIPackageInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallUtils implements SAIPackageInstaller.InstallationStatusListener {

    private static final String TAG = "InstallUtils";
    private SAIPackageInstaller mInstaller;
    private Context mContext;
    public static final String EVENT_PACKAGE_INSTALLED = "package_installed";
    public static final String EVENT_INSTALLATION_FAILED = "installation_failed";

    /**
     * Keeps ID of an installation session running at the moment.
     */
    private long mOngoingSessionId;

    public enum InstallerState {IDLE, INSTALLING}

    private PreferencesHelper mPrefsHelper;
    /**
     * Set when the installer is attached and on every matching status change; `setValue` must run
     * on the main thread, so status callbacks must arrive there.
     */
    private MutableLiveData<InstallerState> mState = new MutableLiveData<>();

    /**
     * Each event carries a two-element array: `EVENT_PACKAGE_INSTALLED` or
     * `EVENT_INSTALLATION_FAILED`, then the installer's result message.
     */
    private MutableLiveData<Event<String[]>> mEvents = new MutableLiveData<>();

    public void installAPK(Context context, String path) {
        mContext = context;
        mPrefsHelper = PreferencesHelper.getInstance(context);
        Logs.d("TAG", "path------>" + path);
        File file = new File(path);
        List<File> files = new ArrayList<>();
        files.add(file);
        installPackages(context, files);
    }

    public void installPackages(Context context, List<File> files) {
        // we must ensure that installer is actual
        ensureInstallerActuality(context);
        // The signing flag comes from `mPrefsHelper`, which only `installAPK` assigns, so
        // `installPackages` expects `installAPK` to have run at least once on this object.
        ApkSource apkSource = new ApkSourceBuilder(context)
                .fromApkFiles(files)
                .setSigningEnabled(mPrefsHelper.shouldSignApks())
                .build();
        // The id is stored before the session starts, so status callbacks raised by the start can
        // already be matched against it.
        mOngoingSessionId = mInstaller.createInstallationSession(apkSource);
        mInstaller.startInstallationSession(mOngoingSessionId);
    }

    /**
     * Compares by identity with the provider's instance; if it is the same, nothing changes.
     * Otherwise the listener moves to the new installer and the state is seeded from whether it is
     * already busy. After a finished session `mInstaller` is null, so the next call always
     * re-attaches.
     */
    private void ensureInstallerActuality(Context context) {
        SAIPackageInstaller actualInstaller = PackageInstallerProvider.getInstaller(context);
        if (actualInstaller != mInstaller) {
            if (mInstaller != null) {
                mInstaller.removeStatusListener(this);
            }
            mInstaller = actualInstaller;
            mInstaller.addStatusListener(this);
            mState.setValue(mInstaller.isInstallationInProgress() ? InstallerState.INSTALLING : InstallerState.IDLE);
        }
    }

    @Override
    public void onStatusChanged(long sessionID, SAIPackageInstaller.InstallationStatus status, String resultMessage) {
        // Until the first session is created `mOngoingSessionId` is 0, so callbacks for other
        // sessions are dropped.
        if (sessionID != mOngoingSessionId) {
            return;
        }
        switch (status) {
            case QUEUED:
            case INSTALLING:
                mState.setValue(InstallerState.INSTALLING);
                break;
            case INSTALLATION_SUCCEED:
                mState.setValue(InstallerState.IDLE);
                mEvents.setValue(new Event<>(new String[]{EVENT_PACKAGE_INSTALLED, resultMessage}));
                break;
            case INSTALLATION_FAILED:
                mState.setValue(InstallerState.IDLE);
                mEvents.setValue(new Event<>(new String[]{EVENT_INSTALLATION_FAILED, resultMessage}));
                break;
            // Any other status leaves the state and events untouched.
            default:
                break;
        }
        // A finished session lets go of the shared installer, which would otherwise hold this
        // object and its context; the next install adds the listener again.
        if (status == SAIPackageInstaller.InstallationStatus.INSTALLATION_SUCCEED
                || status == SAIPackageInstaller.InstallationStatus.INSTALLATION_FAILED) {
            mInstaller.removeStatusListener(this);
            mInstaller = null;
        }
    }
}
