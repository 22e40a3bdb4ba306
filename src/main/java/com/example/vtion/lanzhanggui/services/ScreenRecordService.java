/*
 * Shows an ongoing low-importance notification and makes itself a foreground service each time it
 * is started; it records nothing itself and cannot be bound.
 */
package com.example.vtion.lanzhanggui.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.example.vtion.lanzhanggui.R;

/**
 * The foreground service that screen recording (MediaProjection) needs while it runs; started
 * before the recording is asked for, stopped by ScreenRecordUtils when the recording ends.
 */
public class ScreenRecordService extends Service {

    private static final String CHANNEL_ID = "screen_record";
    /**
     * A fixed id, so a repeated start replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 9009;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist from Android 8; creating an existing channel again is harmless, so this
        // runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "屏幕录制", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在录制屏幕")
                .setOngoing(true);
        // From Android 10 the foreground type is passed as well; MEDIA_PROJECTION must also be
        // declared for this service in the manifest, or the call fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, builder.build());
        }
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
