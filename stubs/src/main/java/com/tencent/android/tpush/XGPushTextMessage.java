// Stand-in for the unserved push SDK com.tencent.android.tpush: a pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    XGPushTextMessage(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage{title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "}";
    }
}
