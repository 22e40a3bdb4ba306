// Stand-in for the unserved push SDK com.tencent.android.tpush: turns push broadcasts into the receiver's callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The push service's broadcast {@code com.tencent.android.xg.vip.action.FEEDBACK} (sent to the app's
 * package) with the String extra "feedback" = "notification_clicked" and the extras "title", "content",
 * "custom_content", "activity", "intent" (the notification's link) and the int "action_type" (0 opened,
 * the default; 1 cleared) becomes onNotificationClickedResult. An opened notification first opens its
 * link (ACTION_VIEW), or the app's launch activity when it carries none. The other callbacks answer the service's messages and the operations
 * (tags, accounts, attributes) that the app neither starts nor handles: nothing sends them here.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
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
        if (!ACTION_FEEDBACK.equals(intent.getAction()) || !"notification_clicked".equals(intent.getStringExtra("feedback"))) {
            return;
        }
        int actionType = intent.getIntExtra("action_type", NotificationAction.clicked.getType());
        if (actionType == NotificationAction.clicked.getType()) {
            String link = intent.getStringExtra("intent");
            Intent open = link != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName())
                    : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open != null) {
                context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        onNotificationClickedResult(context, new XGPushClickedResult(
                actionType,
                intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("custom_content"), intent.getStringExtra("activity")));
    }
}
