// Stand-in for the TRTC media engine's event listener (com.tencent.trtc; the served engine is native and cannot load here).
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** result > 0: entered, after result ms; result < 0: the error code. */
    public void onEnterRoom(long result) {
    }

    /**
     * This stub's TRTCCloud never calls onError, while the SDK reports engine errors here.
     */
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onScreenCaptureStarted() {
    }

    /** reason 0: stopScreenCapture was called. */
    public void onScreenCaptureStopped(int reason) {
    }

    /** A custom message another member of the room sent. */
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }
}
