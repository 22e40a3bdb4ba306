// Stand-in for the unserved push SDK com.tencent.android.tpush: what was done with a notification.
package com.tencent.android.tpush;

/**
 * Has no fields here, unlike the SDK's result, which carries the registration token.
 */
public enum NotificationAction {
    /** Opened (extra "action_type" 0, the default). */
    clicked(0),
    /** Cleared (extra "action_type" 1). */
    delete(1);

    private final int mType;

    NotificationAction(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
