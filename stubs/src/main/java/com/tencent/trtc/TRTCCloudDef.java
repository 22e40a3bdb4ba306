// Stand-in for the TRTC media engine's definitions (com.tencent.trtc; the served engine is native and cannot load here).
package com.tencent.trtc;

public class TRTCCloudDef {

    /** Live scene: one or a few anchors publish, many viewers watch. */
    public static final int TRTC_APP_SCENE_LIVE = 1;
    /** The role that may publish audio and video. */
    public static final int TRTCRoleAnchor = 20;
    /** Main video stream (the camera) and sub stream (the screen when the camera is on). */
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;
    /** Audio tuned for speech. */
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;

    private TRTCCloudDef() {
    }

    /** Who enters which room. */
    public static class TRTCParams {
        /**
         * Only five fields are kept here; the SDK's TRTCParams also has an integer roomId,
         * privateMapKey and more.
         */
        public int sdkAppId;
        public String userId;
        public String userSig;
        /** Room id as a string. */
        public String strRoomId;
        public int role;
    }

    /** Video encoding settings. */
    public static class TRTCVideoEncParam {
        /** e.g. 112 = 1280x720. */
        public int videoResolution;
        /** 0 landscape, 1 portrait. */
        public int videoResolutionMode;
        public int videoFps;
        public boolean enableAdjustRes;
        /** kbps. */
        public int videoBitrate;
    }

    /** Screen-sharing settings. */
    public static class TRTCScreenShareParams {
    }
}
