// Stand-in for the TRTC media engine (com.tencent.trtc; the served engine is native and cannot load here): the cloud as one
// device sees it, alone in its room: entering and leaving, local audio, camera and screen capture, answered on the main thread.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

public class TRTCCloud {
    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private boolean mCapturing;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    /**
     * Enters (or switches to) params.strRoomId. The cloud refuses a missing sdkAppId, room or user, and a userSig
     * not issued to this user and sdkAppId or past its expiry; onEnterRoom gets the error code then.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        final int error = check(params);
        // This stub checks the userSig on the device, whereas the real engine sends it to the
        // cloud, which accepts or refuses the entry.
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onEnterRoom(error != 0 ? error : Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    /** Leaves the room; a running screen capture stops first. */
    public void exitRoom() {
        // No onExitRoom follows in this stub, unlike the TRTC SDK, whose exitRoom ends with
        // onExitRoom on the listener.
        stopScreenCapture();
    }

    /** No microphone here: nothing is captured. */
    public void startLocalAudio(int quality) {
    }

    /** No camera here: nothing is captured (the room code gives no view to render into). */
    public void startLocalPreview(boolean frontCamera, View view) {
    }

    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam encParams,
                                   TRTCCloudDef.TRTCScreenShareParams shareParams) {
        if (mCapturing) {
            return;
        }
        // Starts at once with no screen-recording prompt, whereas the SDK on Android first asks
        // the user for permission and can fail.
        mCapturing = true;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onScreenCaptureStarted();
            }
        });
    }

    public void stopScreenCapture() {
        if (!mCapturing) {
            return;
        }
        mCapturing = false;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onScreenCaptureStopped(0);
            }
        });
    }

    private static int check(TRTCCloudDef.TRTCParams params) {
        if (params.sdkAppId == 0) {
            return -3317;
        }
        if (TextUtils.isEmpty(params.strRoomId)) {
            return -3318;
        }
        if (TextUtils.isEmpty(params.userId)) {
            return -3319;
        }
        try {
            JSONObject sig = new JSONObject(inflate(Base64.decode(params.userSig
                    .replace('*', '+').replace('-', '/').replace('_', '='), Base64.DEFAULT)));
            boolean valid = params.userId.equals(sig.getString("TLS.identifier"))
                    && params.sdkAppId == sig.getLong("TLS.sdkappid")
                    && sig.getLong("TLS.time") + sig.getLong("TLS.expire") > System.currentTimeMillis() / 1000;
            return valid ? 0 : -3320;
        } catch (Exception e) {
            return -3320;
        }
    }

    private static String inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IllegalArgumentException("truncated userSig");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
