// Stand-in for the unserved push SDK com.tencent.android.tpush: turns push broadcasts into the receiver's callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcasts (sent to the app's package):
 * <ul>
 * <li>{@code com.tencent.android.xg.vip.action.PUSH_MESSAGE} with extras "title", "content",
 * "custom_content": onTextMessage.</li>
 * <li>{@code com.tencent.android.xg.vip.action.FEEDBACK} with the String extra "feedback" naming the
 * callback and the int extra "error_code" (default 0):
 * "register" (+ "token"), "unregister", "set_tag" / "delete_tag" / "set_account" / "delete_account" /
 * "set_attribute" / "delete_attribute" (+ "name"), "query_tags" (+ "data", "name"),
 * "notification_showed" (+ "title", "content", "custom_content"),
 * "notification_clicked" (+ "title", "content", "custom_content", "activity", and the int "action_type":
 * 0 opened, the default, 1 cleared).</li>
 * </ul>
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    private static final String TAG = "XGPushBaseReceiver";
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(action)) {
            return;
        }
        String feedback = intent.getStringExtra("feedback");
        int errorCode = intent.getIntExtra("error_code", 0);
        String name = intent.getStringExtra("name");
        if (feedback == null) {
            Log.w(TAG, "feedback without the extra \"feedback\"");
            return;
        }
        switch (feedback) {
            case "register":
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case "unregister":
                onUnregisterResult(context, errorCode);
                break;
            case "set_tag":
                onSetTagResult(context, errorCode, name);
                break;
            case "delete_tag":
                onDeleteTagResult(context, errorCode, name);
                break;
            case "set_account":
                onSetAccountResult(context, errorCode, name);
                break;
            case "delete_account":
                onDeleteAccountResult(context, errorCode, name);
                break;
            case "set_attribute":
                onSetAttributeResult(context, errorCode, name);
                break;
            case "delete_attribute":
                onDeleteAttributeResult(context, errorCode, name);
                break;
            case "query_tags":
                onQueryTagsResult(context, errorCode, intent.getStringExtra("data"), name);
                break;
            case "notification_showed":
                onNotificationShowedResult(context, new XGPushShowedResult(intent.getStringExtra("title"),
                        intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
                break;
            case "notification_clicked":
                onNotificationClickedResult(context, new XGPushClickedResult(
                        intent.getIntExtra("action_type", NotificationAction.clicked.getType()),
                        intent.getStringExtra("title"), intent.getStringExtra("content"),
                        intent.getStringExtra("custom_content"), intent.getStringExtra("activity")));
                break;
            default:
                Log.w(TAG, "unknown feedback " + feedback);
                break;
        }
    }
}
