// Stand-in for the unserved update library cn.wiky.updateapplibrary: offers a newer version, downloads its APK with FileDownloader and opens the installer.
package cn.wiky.updateapplibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.wiky.updateapplibrary.interfaces.AppDownloadListener;
import cn.wiky.updateapplibrary.interfaces.AppUpdateInfoListener;
import cn.wiky.updateapplibrary.model.DownloadInfo;
import cn.wiky.updateapplibrary.model.UpdateConfig;

/**
 * checkUpdate compares the offered version code with the app's. For a newer one it shows, on the
 * resumed activity (or on the next one that resumes), an AlertDialog titled "发现新版本 v<name>" with the
 * update log as its message, a horizontal progress bar, the positive button "立即更新" and, unless the
 * update is forced, the negative button "取消". The positive button downloads the APK (its text then
 * shows "下载中 n%"), and once it is complete reads "立即安装"; after a failure it reads "重新下载".
 * The completed APK is handed to the installer: ACTION_VIEW of its FileProvider Uri (authority
 * "&lt;package&gt;.fileprovider"). "取消" during the download pauses it.
 */
public class AppUpdateUtils {
    private static final String TAG = "AppUpdateUtils";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x5a17;
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private static final AppUpdateUtils INSTANCE = new AppUpdateUtils();

    private Application mApp;
    private UpdateConfig mConfig;
    private final List<AppUpdateInfoListener> mInfoListeners = new ArrayList<>();
    private final List<AppDownloadListener> mDownloadListeners = new ArrayList<>();

    private WeakReference<Activity> mResumed = new WeakReference<>(null);
    /** Offered while no activity was resumed: shown when one resumes. */
    private DownloadInfo mPending;
    private DownloadInfo mInfo;
    private AlertDialog mDialog;
    private WeakReference<Activity> mDialogActivity = new WeakReference<>(null);
    private ProgressBar mProgressBar;
    private BaseDownloadTask mTask;
    private boolean mDownloading;
    private boolean mFailed;
    private String mApkPath;

    private AppUpdateUtils() {
    }

    public static AppUpdateUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the config, sets FileDownloader up (with the config's connection creator) and follows the
     * app's activities to show the dialog on (call from Application.onCreate).
     */
    public static void init(Application app, UpdateConfig config) {
        INSTANCE.mApp = app;
        INSTANCE.mConfig = config;
        FileDownloader.setupOnApplicationOnCreate(app).connectionCreator(config.getCustomDownloadConnectionCreator()).commit();
        app.registerActivityLifecycleCallbacks(INSTANCE.mLifecycle);
    }

    public UpdateConfig getUpdateConfig() {
        return mConfig;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        mInfoListeners.add(listener);
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        mDownloadListeners.add(listener);
        return this;
    }

    /** Offers info when its version code is above the app's (call on the main thread). */
    public void checkUpdate(DownloadInfo info) {
        boolean latest = info.getProdVersionCode() <= currentVersionCode();
        for (AppUpdateInfoListener listener : mInfoListeners) {
            listener.isLatestVersion(latest);
        }
        if (latest) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return; // already offered
        }
        if (mDownloading && mInfo.getProdVersionCode() == info.getProdVersionCode()) {
            return;
        }
        if (mInfo == null || mInfo.getProdVersionCode() != info.getProdVersionCode()) {
            mApkPath = null;
            mFailed = false;
        }
        mInfo = info;
        Activity activity = mResumed.get();
        if (activity == null || activity.isFinishing()) {
            mPending = info;
            return;
        }
        showDialog(activity);
    }

    private void showDialog(Activity activity) {
        mPending = null;
        DownloadInfo info = mInfo;
        boolean force = info.getForceUpdateFlag() != 0;
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(mDownloading || mApkPath != null ? View.VISIBLE : View.GONE);
        FrameLayout box = new FrameLayout(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad / 2, pad, 0);
        box.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        String name = info.getProdVersionName();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (name == null || name.isEmpty() ? "" : " v" + name))
                .setMessage(info.getUpdateLog() == null ? "" : info.getUpdateLog())
                .setView(box)
                .setCancelable(!force)
                .setPositiveButton("立即更新", null);
        if (!force) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancelClicked();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelClicked();
                }
            });
        }
        mDialog = builder.create();
        mDialogActivity = new WeakReference<>(activity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Set after show() so that the dialog stays open to show the download.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClicked();
            }
        });
        refreshDialog(mProgressBar.getProgress());
    }

    private void onUpdateClicked() {
        if (mApkPath != null && new File(mApkPath).isFile()) {
            install(mApkPath);
        } else if (!mDownloading) {
            if (mFailed) {
                for (AppDownloadListener listener : mDownloadListeners) {
                    listener.reDownload();
                }
            }
            startDownload();
        }
    }

    private void onCancelClicked() {
        mDialog = null;
        mProgressBar = null;
        if (mDownloading && mTask != null) {
            mTask.pause();
        }
    }

    private void startDownload() {
        final DownloadInfo info = mInfo;
        String url = info.getApkUrl();
        if (url == null || url.isEmpty()) {
            failed("下载地址为空");
            return;
        }
        File dir = mApp.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mApp.getFilesDir(), "update");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            failed("无法创建下载目录");
            return;
        }
        String path = new File(dir, mApp.getPackageName() + "_" + info.getProdVersionCode() + ".apk").getAbsolutePath();
        mDownloading = true;
        mFailed = false;
        mApkPath = null;
        for (AppDownloadListener listener : mDownloadListeners) {
            listener.downloadStart();
        }
        refreshDialog(0);
        mTask = FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                for (AppDownloadListener listener : mDownloadListeners) {
                    listener.downloading(progress);
                }
                refreshDialog(progress);
                notifyProgress(progress, null);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (task != mTask) {
                    return;
                }
                mDownloading = false;
                mApkPath = task.getTargetFilePath();
                for (AppDownloadListener listener : mDownloadListeners) {
                    listener.downloading(100);
                    listener.downloadComplete(mApkPath);
                }
                refreshDialog(100);
                notifyProgress(100, mApkPath);
                install(mApkPath);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task != mTask) {
                    return;
                }
                mDownloading = false;
                cancelNotification();
                for (AppDownloadListener listener : mDownloadListeners) {
                    listener.pause();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (task != mTask) {
                    return;
                }
                failed(e == null || e.getMessage() == null ? String.valueOf(e) : e.getMessage());
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // The same download is already running.
            }
        });
        mTask.start();
    }

    private void failed(String message) {
        log("download failed: " + message);
        mDownloading = false;
        mFailed = true;
        cancelNotification();
        for (AppDownloadListener listener : mDownloadListeners) {
            listener.downloadFail(message);
        }
        refreshDialog(0);
    }

    private void refreshDialog(int progress) {
        if (mDialog == null || mProgressBar == null) {
            return;
        }
        Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (mApkPath != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(100);
            button.setText("立即安装");
            button.setEnabled(true);
        } else if (mDownloading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
            button.setText("下载中 " + progress + "%");
            button.setEnabled(false);
        } else if (mFailed) {
            button.setText("重新下载");
            button.setEnabled(true);
        }
    }

    private void install(String path) {
        Activity activity = mResumed.get();
        Context context = activity != null && !activity.isFinishing() ? activity : mApp;
        try {
            Intent intent = installIntent(context, new File(path));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // No installer, or no FileProvider for "<package>.fileprovider" covering the APK.
            log("install not started: " + e.getMessage());
        }
    }

    private static Intent installIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        return intent;
    }

    /** @param apkPath the finished APK, or null while downloading */
    private void notifyProgress(int progress, String apkPath) {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mApp, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mApp);
        }
        builder.setSmallIcon(mConfig.getNotificationIconRes())
                .setContentTitle(mApp.getApplicationInfo().loadLabel(mApp.getPackageManager()) + " 更新")
                .setOnlyAlertOnce(true);
        if (apkPath == null) {
            builder.setContentText("正在下载 " + progress + "%").setProgress(100, progress, false).setOngoing(true);
        } else {
            Intent intent;
            try {
                intent = installIntent(mApp, new File(apkPath)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (IllegalArgumentException e) {
                log("no FileProvider for the APK: " + e.getMessage());
                manager.cancel(NOTIFICATION_ID);
                return;
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentText("下载完成，点击安装").setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mApp, 0, intent, flags));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private int currentVersionCode() {
        try {
            PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void log(String message) {
        Log.e(TAG, message);
    }

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mResumed = new WeakReference<>(activity);
            if (mPending != null) {
                showDialog(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mResumed.get() == activity) {
                mResumed = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mDialog != null && mDialogActivity.get() == activity) {
                mDialog = null;
                mProgressBar = null;
            }
        }
    };
}
