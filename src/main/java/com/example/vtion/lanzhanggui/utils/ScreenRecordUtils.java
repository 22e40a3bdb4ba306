/*
 * Drives one screen recording at a time through a shared singleton whose public instance methods
 * are all synchronized. requestScreenRecord sets mRequested. startScreenRecord turns the user's
 * answer into a running MediaRecorder fed by a VirtualDisplay, and it stores the handles and the
 * file only once recording has begun. stopScreenRecord tears them down in one place. The single
 * whenStarted action runs on every outcome of a start, so a caller waiting on it is not left
 * hanging.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.example.vtion.lanzhanggui.services.ScreenRecordService;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen into an .mp4 file through MediaProjection: requestScreenRecord asks the user
 * (answer to the activity's onActivityResult as 9009), startScreenRecord starts with that answer
 * (a refusal included) and then runs what waits for the recording (whenStarted), stopScreenRecord
 * ends it and hands back the file. ScreenRecordService must be running (in the foreground) from
 * before the request until the end.
 */
public class ScreenRecordUtils {

    public static final String TAG = "ScreenRecordUtils";

    public static final int REQUEST_SCREEN_RECORD = 9009;

    private static final ScreenRecordUtils sInstance = new ScreenRecordUtils();

    /**
     * True from a request until stopScreenRecord; an answer that arrives while it is false is
     * ignored.
     */
    private boolean mRequested;
    private MediaProjection mMediaProjection;
    /**
     * Set only after a successful start and cleared by stop; both startScreenRecord and
     * stopScreenRecord test it.
     */
    private MediaRecorder mMediaRecorder;
    private VirtualDisplay mVirtualDisplay;
    private File mFile;
    private Runnable mOnStarted;

    private ScreenRecordUtils() {
    }

    public static ScreenRecordUtils getInstance() {
        return sInstance;
    }

    /**
     * Asks the user to allow recording the screen.
     */
    public synchronized void requestScreenRecord(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mRequested = true;
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_RECORD);
    }

    /**
     * Runs action once the requested recording has started, or was refused or could not start.
     */
    public synchronized void whenStarted(Runnable action) {
        // A later call replaces an action not yet run, so only the last one set will run.
        mOnStarted = action;
    }

    private void started() {
        // The action is taken and cleared before it runs, so it runs once. An action that calls
        // whenStarted again keeps that new action for the next start.
        Runnable action = mOnStarted;
        mOnStarted = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * Starts recording with the user's answer to requestScreenRecord. An answer that comes after
     * the recording was stopped (or never asked for) starts nothing.
     */
    public synchronized void startScreenRecord(Activity activity, int resultCode, Intent data) {
        // Also blocks a second answer while a recording is already running, so the running
        // recorder is not replaced.
        if (!mRequested || mMediaRecorder != null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A refused prompt still runs the waiting action, with no recording begun.
            started();
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The encoder wants even sizes.
        int width = metrics.widthPixels / 2 * 2;
        int height = metrics.heightPixels / 2 * 2;
        File file = CameraAndAlbumUtils.appFile(activity, Environment.DIRECTORY_MOVIES, "screen_" + System.currentTimeMillis() + ".mp4");
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaRecorder recorder = RecordAudioUtils.newRecorder(activity);
        MediaProjection projection = null;
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            // Three bits per pixel per second, e.g. 1080 × 2340 gives 7,581,600 bit/s.
            recorder.setVideoEncodingBitRate(width * height * 3);
            recorder.setOutputFile(file.getAbsolutePath());
            // The recorder is prepared before the projection is taken, so a preparation failure
            // ends the attempt before any projection exists.
            recorder.prepare();
            projection = manager.getMediaProjection(resultCode, data);
            if (projection == null) {
                throw new IllegalStateException("no media projection");
            }
            // From Android 14 a callback must be registered before the display is made.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    LogUtils.d(TAG, "projection stopped");
                }
            }, null);
            // The recorder's surface becomes the display's output, so mirrored frames go straight
            // into the encoder; recorder.start follows only once this display exists.
            mVirtualDisplay = projection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure, everything made so far is undone: the display and projection are
            // released, the recorder freed, the partial file removed and the user told. The
            // waiting action still runs.
            LogUtils.e(TAG, "startScreenRecord----->" + e.getMessage());
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (projection != null) {
                projection.stop();
            }
            recorder.release();
            file.delete();
            ToastUtils.show(activity, "录屏启动失败");
            started();
            return;
        }
        // Committed only after start succeeded, so a failed attempt leaves the fields null and
        // stopScreenRecord returns null.
        mMediaProjection = projection;
        mMediaRecorder = recorder;
        mFile = file;
        LogUtils.d(TAG, "startScreenRecord----->" + file);
        started();
    }

    /**
     * Ends the recording (and the request, and ScreenRecordService).
     *
     * @return the recorded .mp4, or null when nothing was recorded
     */
    public synchronized File stopScreenRecord(Context context) {
        // The request is cleared and the service stopped even when nothing is recording, so this
        // also cancels a pending or refused request.
        mRequested = false;
        context.stopService(new Intent(context, ScreenRecordService.class));
        if (mMediaRecorder == null) {
            return null;
        }
        // The recorder is stopped through RecordAudioUtils before the display and projection
        // feeding it are released, and the file that call gives back is returned.
        File file = RecordAudioUtils.stopRecorder(mMediaRecorder, mFile);
        mVirtualDisplay.release();
        mMediaProjection.stop();
        mMediaRecorder = null;
        mVirtualDisplay = null;
        mMediaProjection = null;
        mFile = null;
        return file;
    }
}
