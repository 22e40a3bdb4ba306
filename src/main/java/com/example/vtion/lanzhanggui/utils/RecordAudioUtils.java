package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.interfaces.OnPostRecordingInformationListener;
import com.example.vtion.lanzhanggui.interfaces.OnUploadListener;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone into an AAC (.m4a) file; when the recording stops it is uploaded
 * and the listener gets the local file and its uploaded address.
 */
public class RecordAudioUtils {

    public static final String TAG = "RecordAudioUtils";

    private static final RecordAudioUtils sInstance = new RecordAudioUtils();

    private OnPostRecordingInformationListener mListener;
    private MediaRecorder mMediaRecorder;
    private File mFile;

    private RecordAudioUtils() {
    }

    public static RecordAudioUtils getInstance() {
        return sInstance;
    }

    public void setOnUploadCompleteListener(OnPostRecordingInformationListener listener) {
        mListener = listener;
    }

    /**
     * Starts a recording; does nothing while one is running.
     */
    public synchronized void startRecord() {
        Context context = BaseApplication.getContext();
        if (mMediaRecorder != null) {
            ToastUtils.show(context, "正在录音");
            return;
        }
        File file = CameraAndAlbumUtils.appFile(context, Environment.DIRECTORY_MUSIC, "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = newRecorder(context);
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "startRecord----->" + e.getMessage());
            recorder.release();
            file.delete();
            ToastUtils.show(context, "录音启动失败");
            return;
        }
        mMediaRecorder = recorder;
        mFile = file;
        LogUtils.d(TAG, "startRecord----->" + file);
    }

    /**
     * Stops the running recording and uploads it; does nothing when none is running.
     */
    public synchronized void stopRecord() {
        final Context context = BaseApplication.getContext();
        if (mMediaRecorder == null) {
            return;
        }
        File file = stopRecorder(mMediaRecorder, mFile);
        mMediaRecorder = null;
        mFile = null;
        if (file == null) {
            ToastUtils.show(context, "录音时间太短");
            return;
        }
        final String filePath = file.getAbsolutePath();
        LogUtils.d(TAG, "stopRecord----->" + filePath);
        FileUtils.uploadFile(context, filePath, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String resUrl) {
                LogUtils.d(TAG, "upload----->" + resUrl);
                if (mListener != null) {
                    mListener.onPostRecordingInformation(filePath, resUrl);
                }
            }

            @Override
            public void onUploadFailed(String e) {
                ToastUtils.show(context, "录音上传失败：" + e);
            }
        });
    }

    /** A recorder (bound to the context from Android 12 on). */
    static MediaRecorder newRecorder(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(context) : new MediaRecorder();
    }

    /**
     * Stops and releases the recorder.
     *
     * @return the file it wrote, or null (the file deleted) when nothing was recorded
     */
    static File stopRecorder(MediaRecorder recorder, File file) {
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet.
            LogUtils.e(TAG, "stopRecorder----->" + e.getMessage());
            stopped = false;
        }
        recorder.release();
        if (stopped && file.isFile() && file.length() > 0) {
            return file;
        }
        file.delete();
        return null;
    }
}
