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

    private static RecordAudioUtils sInstance;

    private OnPostRecordingInformationListener mListener;
    private MediaRecorder mMediaRecorder;
    private File mFile;

    private RecordAudioUtils() {
    }

    public static RecordAudioUtils getInstance() {
        if (sInstance == null) {
            synchronized (RecordAudioUtils.class) {
                if (sInstance == null) {
                    sInstance = new RecordAudioUtils();
                }
            }
        }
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
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(context) : new MediaRecorder();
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
        MediaRecorder recorder = mMediaRecorder;
        final File file = mFile;
        mMediaRecorder = null;
        mFile = null;
        boolean stopped;
        try {
            recorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet.
            LogUtils.e(TAG, "stopRecord----->" + e.getMessage());
            stopped = false;
        }
        recorder.release();
        if (!stopped || !file.isFile() || file.length() == 0) {
            file.delete();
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
                    mListener.OnPostRecordingInformation(filePath, resUrl);
                }
            }

            @Override
            public void onUploadFailed(String e) {
                ToastUtils.show(context, "录音上传失败：" + e);
            }
        });
    }
}
