// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): one upload, sent as an HTTP PUT of the whole object.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends the file or bytes to the service's object address with the provider's signature. Progress is
 * reported as bytes are written; the listeners are called on the task's thread. pause() and cancel()
 * stop the request in flight; resume() sends the object again from its start.
 */
public class COSXMLUploadTask {
    private static final String TAG = "COSXMLUploadTask";
    private static final int CHUNK = 8 * 1024;
    private static OkHttpClient sClient;

    private final CosXmlService mService;
    private final String mBucket;
    private final String mCosPath;
    private final String mSrcPath;
    private final byte[] mData;
    private final CosXmlRequest mRequest;

    private volatile CosXmlProgressListener mProgressListener;
    private volatile CosXmlResultListener mResultListener;
    private volatile TransferStateListener mStateListener;

    private TransferState mState;
    /** Counts the attempts; callbacks of an attempt that was paused or canceled are dropped. */
    private int mAttempt;
    private Call mCall;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath, byte[] data) {
        mService = service;
        mBucket = bucket;
        mCosPath = cosPath;
        mSrcPath = srcPath;
        mData = data;
        mRequest = new CosXmlRequest();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        mProgressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        mResultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        mStateListener = listener;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int attempt;
                synchronized (COSXMLUploadTask.this) {
                    if (mState != null) {
                        return; // paused or canceled before it began
                    }
                    attempt = ++mAttempt;
                }
                changeState(attempt, TransferState.WAITING);
                send(attempt);
            }
        });
    }

    /** Stops the request in flight; resume() sends again. */
    public void pause() {
        int attempt;
        synchronized (this) {
            if (mState == TransferState.COMPLETED || mState == TransferState.CANCELED
                    || mState == TransferState.FAILED || mState == TransferState.PAUSED) {
                return;
            }
            attempt = ++mAttempt;
            stopCall();
        }
        changeState(attempt, TransferState.PAUSED);
    }

    /** Sends the object again after pause(). */
    public void resume() {
        int attempt;
        synchronized (this) {
            if (mState != TransferState.PAUSED) {
                return;
            }
            attempt = ++mAttempt;
        }
        changeState(attempt, TransferState.RESUMED_WAITING);
        // In this stub, resume() sends the whole object again from its first byte. The COS SDK
        // instead continues a multipart upload from the parts it has already sent.
        send(attempt);
    }

    /** Stops the upload for good. */
    public void cancel() {
        int attempt;
        synchronized (this) {
            if (mState == TransferState.COMPLETED || mState == TransferState.CANCELED) {
                return;
            }
            attempt = ++mAttempt;
            stopCall();
        }
        changeState(attempt, TransferState.CANCELED);
    }

    private void stopCall() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    private void send(final int attempt) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                upload(attempt);
            }
        }, "cos-upload-" + mBucket);
        thread.start();
    }

    private void upload(final int attempt) {
        long length;
        if (mData != null) {
            length = mData.length;
        } else {
            File file = mSrcPath == null ? null : new File(mSrcPath);
            if (file == null || !file.isFile()) {
                fail(attempt, new CosXmlClientException("file not found: " + mSrcPath), null);
                return;
            }
            length = file.length();
        }
        String url = mService.getObjectUrl(mBucket, mCosPath);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(attempt, new CosXmlClientException("bad address: " + url), null);
            return;
        }
        final long total = length;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                InputStream in = mData != null ? new ByteArrayInputStream(mData) : new FileInputStream(mSrcPath);
                try {
                    byte[] buffer = new byte[CHUNK];
                    long written = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, n);
                        written += n;
                        CosXmlProgressListener listener = mProgressListener;
                        if (listener != null && isCurrent(attempt)) {
                            listener.onProgress(written, total);
                        }
                    }
                } finally {
                    in.close();
                }
            }
        };
        // This stub uploads every object as one PUT of its full length, whatever its size. The COS
        // SDK switches to a multipart upload for large files.
        Request.Builder builder = new Request.Builder().url(httpUrl).put(body);
        try {
            mService.sign(builder, "PUT", decodedPath(httpUrl));
        } catch (QCloudClientException e) {
            fail(attempt, new CosXmlClientException(e.getMessage()), null);
            return;
        }
        Call call;
        synchronized (this) {
            if (attempt != mAttempt) {
                return;
            }
            call = client().newCall(builder.build());
            mCall = call;
        }
        changeState(attempt, TransferState.IN_PROGRESS);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                synchronized (this) {
                    if (attempt != mAttempt) {
                        return;
                    }
                    mCall = null;
                }
                changeState(attempt, TransferState.COMPLETED);
                CosXmlResultListener listener = mResultListener;
                if (listener != null) {
                    listener.onSuccess(mRequest, new CosXmlResult(url));
                }
            } else {
                String message = response.body() != null ? response.body().string() : "";
                fail(attempt, null, new CosXmlServiceException("HTTP " + response.code() + " " + message));
            }
        } catch (IOException e) {
            fail(attempt, new CosXmlClientException(e.getMessage() == null ? e.toString() : e.getMessage()), null);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static String decodedPath(HttpUrl url) {
        StringBuilder sb = new StringBuilder();
        for (String segment : url.pathSegments()) {
            sb.append('/').append(segment);
        }
        return sb.toString();
    }

    private void fail(int attempt, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        synchronized (this) {
            if (attempt != mAttempt) {
                return; // stopped by pause() or cancel()
            }
            mCall = null;
        }
        Log.d(TAG, "upload failed: " + (clientException != null ? clientException.getMessage() : serviceException.getMessage()));
        changeState(attempt, TransferState.FAILED);
        CosXmlResultListener listener = mResultListener;
        if (listener != null) {
            listener.onFail(mRequest, clientException, serviceException);
        }
    }

    private synchronized boolean isCurrent(int attempt) {
        return attempt == mAttempt;
    }

    private void changeState(int attempt, TransferState state) {
        synchronized (this) {
            if (attempt != mAttempt) {
                return;
            }
            mState = state;
        }
        TransferStateListener listener = mStateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
