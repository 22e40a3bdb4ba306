// Stand-in for the unserved push SDK com.tencent.android.tpush: its settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private XGPushConfig() {
    }

    /** The push service's log; the app turns it off, and the stand-in logs nothing. */
    public static void enableDebug(Context context, boolean debug) {
    }
}
