// Stand-in for the unserved library com.zhy.http.okhttp (okhttputils): saves a download into a file.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answer's body is written to destFileDir/destFileName. All callbacks come on the main thread:
 * inProgress as bytes arrive (progress from 0 to 1), then onResponse with the file, or onError.
 */
public abstract class FileCallBack {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);

    /** @param total the length of the body, or -1 when the server gave none */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Writes the body of response into the destination file (on the calling thread) and posts the
     * progress.
     */
    public File saveFile(Response response, final int id) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(mDestFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, mDestFileName);
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8 * 1024];
            long sum = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sum += n;
                // An unknown length (-1) gives progress 0 here, while okhttputils divides by the
                // length regardless, so its progress turns negative.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
