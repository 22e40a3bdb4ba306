/*
 * Holds one TRTCCloud for the process and the one piece of state the screen capture needs: whether
 * the camera was started on entry. enterRoom fills the join parameters from TUILogin, joins, then
 * starts the microphone and camera as asked; exitRoom resets the camera flag, and
 * startScreenCapture reads it to pick the stream.
 */
package com.tencent.liteav.tuiroom.model;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * 房间核心：以 TUILogin 登录的用户进出 TRTC 房间、推麦克风/摄像头、共享屏幕。
 * The cloud's answers go to the listener given to setListener, on the main thread.
 */
public class TUIRoomCore {
    private static TUIRoomCore sInstance;

    private final TRTCCloud mTRTCCloud;
    /**
     * True only from an enterRoom with video until exitRoom; nothing else changes it.
     */
    private boolean mCameraOn;

    private TUIRoomCore(Context context) {
        mTRTCCloud = TRTCCloud.sharedInstance(context);
    }

    public static synchronized TUIRoomCore getInstance(Context context) {
        if (sInstance == null) {
            // The application context is passed so the shared cloud is bound to no single
            // Activity.
            sInstance = new TUIRoomCore(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mTRTCCloud.setListener(listener);
    }

    /**
     * Enters roomId as the signed-in user, as an anchor.
     *
     * @param audio 是否开启麦克风
     * @param video 是否开启摄像头
     */
    public void enterRoom(String roomId, boolean audio, boolean video) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = TUILogin.getSdkAppId();
        params.userId = TUILogin.getUserId();
        params.userSig = TUILogin.getUserSig();
        params.strRoomId = roomId;
        // The anchor role in the live scene is what lets this user publish audio, camera and
        // screen.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        if (audio) {
            // Speech quality is used for the microphone.
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        }
        mCameraOn = video;
        if (video) {
            // Front camera, with no view to render the preview into.
            mTRTCCloud.startLocalPreview(true, null);
        }
    }

    /** Leaves the room; the microphone, camera and screen capture stop with it. */
    public void exitRoom() {
        mCameraOn = false;
        mTRTCCloud.exitRoom();
    }

    /** The screen goes out on the main stream, or on the sub stream while the camera has the main one. */
    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam,
                                   TRTCCloudDef.TRTCScreenShareParams shareParams) {
        // For example, after enterRoom with video true the screen goes to the sub stream; after
        // exitRoom or video false it takes the main one.
        mTRTCCloud.startScreenCapture(mCameraOn ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB
                : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, encParam, shareParams);
    }

    public void stopScreenCapture() {
        mTRTCCloud.stopScreenCapture();
    }
}
