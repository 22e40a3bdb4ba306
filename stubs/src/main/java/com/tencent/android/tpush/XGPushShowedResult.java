// Stand-in for the unserved push SDK com.tencent.android.tpush: a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    XGPushShowedResult(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult{title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "}";
    }
}
