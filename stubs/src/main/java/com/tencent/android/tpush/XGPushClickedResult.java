// Stand-in for the unserved push SDK com.tencent.android.tpush: a notification that was opened or cleared.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final int mActionType;
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;
    private final String mActivityName;

    XGPushClickedResult(int actionType, String title, String content, String customContent, String activityName) {
        mActionType = actionType;
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
        mActivityName = activityName;
    }

    /** NotificationAction.clicked or .delete as its getType(). */
    public int getActionType() {
        return mActionType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    /** The activity the notification opens. */
    public String getActivityName() {
        return mActivityName;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{actionType=" + mActionType + ", title=" + mTitle + ", content=" + mContent
                + ", customContent=" + mCustomContent + ", activityName=" + mActivityName + "}";
    }
}
