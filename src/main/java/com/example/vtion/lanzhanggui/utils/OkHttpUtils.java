package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.vtion.lanzhanggui.interfaces.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 开屏图下载
 */
public class OkHttpUtils {
    public static final String TAG = "OkHttpUtils";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Downloads the splash image to getExternalFilesDir(PICTURES)/splash.jpg, the file LunChui,
     * NavigationGuideActivity and MainActivity read. It is written to a temporary file first, so
     * a failed download never leaves a partial splash.jpg. The listener is called on the main
     * thread.
     */
    public static void getSplashBitmap(Context context, String url, final OnDownloadListener listener) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Request request = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                request = new Request.Builder().url(url).build();
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "bad url----->" + url);
        }
        if (dir == null || request == null) {
            deliver(listener, false);
            return;
        }
        final File splash = new File(dir, "splash.jpg");
        final File temp = new File(dir, "splash.jpg.tmp");
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "onFailure----->" + e.getMessage());
                deliver(listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                            FileUtils.copy(in, out);
                        }
                        saved = temp.length() > 0 && temp.renameTo(splash);
                    }
                } catch (IOException e) {
                    LogUtils.d(TAG, "write----->" + e.getMessage());
                } finally {
                    response.close();
                    temp.delete();
                }
                deliver(listener, saved);
            }
        });
    }

    private static void deliver(final OnDownloadListener listener, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onDownloadSuccessListener();
                } else {
                    listener.onDownloadFailListener();
                }
            }
        });
    }
}
