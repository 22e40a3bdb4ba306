/*
 * Receives push callbacks from the push SDK's base receiver. Every callback except a notification
 * being opened or cleared is empty. For that one, it builds a log text naming the action, logs the
 * title, content and custom content, and reports opened notifications to SensorsDataUtils.
 */
package com.example.vtion.lanzhanggui.receivers;

import android.content.Context;

import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.SensorsDataUtils;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送透传消息的回调
 */
public class NotificationReceiver extends XGPushBaseReceiver {

    public static final String TAG = "NotificationReceiver";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

    }

    /**
     * 通知被打开 的回调，可以做一些业务处理
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        // Returns early when either the context or the message is null, so nothing is logged or
        // reported.
        if (context == null || message == null) {
            return;
        }
        // Stays empty when the action is neither opened nor cleared, so the final log then shows
        // only its prefix.
        String text = "";
        if (message.getActionType() == NotificationAction.clicked.getType()) {
            // The message is appended through its toString.
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == NotificationAction.delete.getType()) {
            text = "通知被清除 :" + message;
        }
        // These three fields are logged for either action type, before the opened check.
        LogUtils.d(TAG, "title----->" + message.getTitle());
        LogUtils.d(TAG, "content----->" + message.getContent());
        LogUtils.d(TAG, "customContent----->" + message.getCustomContent());
        // Reported only when the notification is opened, not when it is cleared.
        if (message.getActionType() == NotificationAction.clicked.getType()) {
            SensorsDataUtils.notificationClicked(message.getTitle(), message.getContent(), message.getActivityName());
        }
        LogUtils.d(TAG, "广播接收到通知:" + text);
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String accountName) {

    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attributeName) {

    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {

    }
}
