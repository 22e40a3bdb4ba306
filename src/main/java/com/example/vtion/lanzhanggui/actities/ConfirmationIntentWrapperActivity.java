/*
 * Launches a package-installer confirmation intent for an install session and reports failures for
 * that session by broadcast. start packs the confirmation intent and the session id into this
 * activity's intent. onCreate launches the confirmation for a result, and onActivityResult
 * finishes once it returns. onDestroy broadcasts an aborted failure unless the screen finished
 * properly or is being recreated. The flag mFinishedProperly keeps a launch failure from being
 * reported twice.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.install.Logs;
import com.example.vtion.lanzhanggui.services.InstallService;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.SPUtils;

public class ConfirmationIntentWrapperActivity extends AppCompatActivity {

    private static final String EXTRA_CONFIRMATION_INTENT = "confirmation_intent";

    private static final int REQUEST_CODE_CONFIRM_INSTALLATION = 322;

    /**
     * Becomes true when the confirmation returns with any result code, or after a launch failure
     * has already been reported.
     */
    private boolean mFinishedProperly = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 是否允许截屏
        Boolean isCanScreen = (Boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        // The "isCanScreen" preference controls FLAG_SECURE, as in the other activities.
        if (isCanScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Registers this activity with ActivityManager. onDestroy removes it again.
        ActivityManager.getInstance().addActivity(this);
        // Recreated after a configuration change: the confirmation launched before is still showing.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        Intent confirmationIntent = intent.getParcelableExtra(EXTRA_CONFIRMATION_INTENT);
        try {
            ComponentName target = confirmationIntent.resolveActivity(getPackageManager());
            // A confirmation intent that resolves to this app's own package is refused. The thrown
            // exception is caught below and reported as an installer failure.
            if (target != null && getPackageName().equals(target.getPackageName())) {
                throw new SecurityException("Confirmation intent must not target this application");
            }
            // Strips all URI grant flags, so launching the confirmation passes no URI permissions
            // from this app to the target.
            confirmationIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            startActivityForResult(confirmationIntent, REQUEST_CODE_CONFIRM_INSTALLATION);
        } catch (Exception e) {
            Logs.logException(e);
            // The session id falls back to -1 when the extra is missing.
            sendErrorBroadcast(getIntent().getIntExtra(InstallService.EXTRA_SESSION_ID, -1), getString(R.string.installer_error_lidl_rom));
            // The failure is reported; onDestroy sends no second one.
            mFinishedProperly = true;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts as finished; this screen does not decide whether the installation
        // succeeded.
        if (requestCode == REQUEST_CODE_CONFIRM_INSTALLATION) {
            mFinishedProperly = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        // A configuration change recreates this screen while the confirmation is still pending.
        if (!mFinishedProperly && !isChangingConfigurations()) {
            sendErrorBroadcast(getIntent().getIntExtra(InstallService.EXTRA_SESSION_ID, -1), getString(R.string.installer_error_aborted));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, for example a
     * service.
     */
    public static void start(Context context, int sessionId, Intent confirmationIntent) {
        Intent intent = new Intent(context, ConfirmationIntentWrapperActivity.class);
        intent.putExtra(EXTRA_CONFIRMATION_INTENT, confirmationIntent);
        intent.putExtra(InstallService.EXTRA_SESSION_ID, sessionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the same status action and extras that InstallService uses, with STATUS_FAILURE and a
     * readable error description.
     */
    private void sendErrorBroadcast(int sessionId, String errorDescription) {
        Intent update = new Intent(InstallService.ACTION_INSTALLATION_STATUS_NOTIFICATION);
        update.putExtra(InstallService.EXTRA_INSTALLATION_STATUS, InstallService.STATUS_FAILURE);
        update.putExtra(InstallService.EXTRA_SESSION_ID, sessionId);
        update.putExtra(InstallService.EXTRA_ERROR_DESCRIPTION, errorDescription);
        sendBroadcast(update);
    }
}
