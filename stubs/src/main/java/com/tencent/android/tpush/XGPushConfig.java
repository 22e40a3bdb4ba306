// Stand-in for the unserved push SDK com.tencent.android.tpush: its settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static volatile boolean sDebug;

    private XGPushConfig() {
    }

    /** Turns the push log on or off. */
    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }

    static boolean isDebug() {
        return sDebug;
    }
}
