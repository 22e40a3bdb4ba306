/*
 * Receives PackageInstaller session status callbacks as start commands and turns each into an
 * app-level broadcast. A pending-user-action status announces STATUS_CONFIRMATION_PENDING and
 * opens the system confirmation intent through ConfirmationIntentWrapperActivity. Success shows a
 * toast and announces STATUS_SUCCESS. Any other status announces STATUS_FAILURE with a readable
 * error built by getErrorString. The service stops itself after each command and does not support
 * binding.
 */
package com.example.vtion.lanzhanggui.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;
import android.util.Log;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.actities.ConfirmationIntentWrapperActivity;
import com.example.vtion.lanzhanggui.install.Utils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;

public class InstallService extends Service {

    /**
     * Broadcast action and extra keys that receivers must use to read the status, session id,
     * package name and error text.
     */
    public static final String ACTION_INSTALLATION_STATUS_NOTIFICATION = "com.aefyr.sai.action.INSTALLATION_STATUS_NOTIFICATION";
    public static final String EXTRA_INSTALLATION_STATUS = "com.aefyr.sai.extra.INSTALLATION_STATUS";
    public static final String EXTRA_PACKAGE_NAME = "com.aefyr.sai.extra.PACKAGE_NAME";
    public static final String EXTRA_SESSION_ID = "com.aefyr.sai.extra.SESSION_ID";
    public static final String EXTRA_ERROR_DESCRIPTION = "com.aefyr.sai.extra.ERROR_DESCRIPTION";

    /**
     * App-level status codes carried in the broadcast, separate from PackageInstaller's own codes.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_CONFIRMATION_PENDING = 1;
    public static final int STATUS_FAILURE = 2;

    private static final String TAG = "RootlessSAIPIService";


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Handle installation status

        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        // A missing status extra reads as -999. That matches no case, so it takes the failure
        // branch and gets the generic error text.
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                Log.d(TAG, "Requesting user confirmation for installation");
                //User confirmation needed, launch confirmation intent
                sendStatusChangeBroadcast(intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), STATUS_CONFIRMATION_PENDING, intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
                // The confirmation intent is taken from the system extra and passed on with the
                // session id; a missing session id reads as -1.
                Intent confirmationIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                ConfirmationIntentWrapperActivity.start(this, intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), confirmationIntent);
                break;
            case PackageInstaller.STATUS_SUCCESS:
                Log.d(TAG, "Installation succeed");
                ToastUtils.show(this, "安装成功");
                sendStatusChangeBroadcast(intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), STATUS_SUCCESS, intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
                break;
            default:
                Log.d(TAG, "Installation failed");
                String otherPackageName = intent.getStringExtra(PackageInstaller.EXTRA_OTHER_PACKAGE_NAME);
                sendErrorBroadcast(intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), getErrorString(status, otherPackageName));
                break;
        }

        // Stops after every status, whatever the branch. START_NOT_STICKY keeps the system from
        // restarting the service with no intent.
        stopSelf();
        return START_NOT_STICKY;
    }

    private void sendStatusChangeBroadcast(int id, int status, String packageName) {
        Intent intent = new Intent(ACTION_INSTALLATION_STATUS_NOTIFICATION);
        intent.putExtra(EXTRA_INSTALLATION_STATUS, status);
        intent.putExtra(EXTRA_SESSION_ID, id);

        // The package name extra is added only when present, so receivers may find it absent.
        if (packageName != null)
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName);

        sendBroadcast(intent);
    }

    /**
     * Failure broadcasts carry the error text but never a package name.
     */
    private void sendErrorBroadcast(int id, String errorDescription) {
        Intent intent = new Intent(ACTION_INSTALLATION_STATUS_NOTIFICATION);
        intent.putExtra(EXTRA_INSTALLATION_STATUS, STATUS_FAILURE);
        intent.putExtra(EXTRA_SESSION_ID, id);
        intent.putExtra(EXTRA_ERROR_DESCRIPTION, errorDescription);

        sendBroadcast(intent);
    }

    /**
     * Maps a PackageInstaller failure code to a localised message; STATUS_FAILURE and any unknown
     * code share the generic text.
     */
    public String getErrorString(int errorCode, String otherPackageName) {
        String error;

        switch (errorCode) {
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                error = getString(R.string.installer_error_aborted);
                break;
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                String blockingPackage = getString(R.string.installer_error_blocked_device);
                // For a blocked install, the blocking app's label replaces the device wording only
                // when a package name is given and a label is found for it.
                if (otherPackageName != null) {
                    String label = Utils.getAppLabel(getApplicationContext(), otherPackageName);
                    if (label != null)
                        blockingPackage = label;
                }
                error = getString(R.string.installer_error_blocked, blockingPackage);
                break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                error = getString(R.string.installer_error_conflict);
                break;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                error = getString(R.string.installer_error_incompatible);
                break;
            case PackageInstaller.STATUS_FAILURE_INVALID:
                error = getString(R.string.installer_error_bad_apks);
                break;
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                error = getString(R.string.installer_error_storage);
                break;
            case PackageInstaller.STATUS_FAILURE:
            default:
                error = getString(R.string.installer_error_generic);
                break;
        }

        return error;
    }
}
