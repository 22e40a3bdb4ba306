// Stand-in for the TRTC media engine's definitions (com.tencent.trtc; the served engine is native and cannot load here).
package com.tencent.trtc;

public class TRTCCloudDef {

    private TRTCCloudDef() {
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
