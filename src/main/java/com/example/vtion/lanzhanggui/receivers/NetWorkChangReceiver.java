/*
 * Reacts to network-change broadcasts by waiting through RxUtils.countdown(3) and then reading the
 * network state. A state of -1 shows a not-connected toast. A connected state that follows a
 * stored -1 posts a sticky EventBus event with code 1010. The state is saved after each check so
 * the next broadcast can compare against it.
 */
package com.example.vtion.lanzhanggui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.interfaces.OnCountdownCompleteListener;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.NetUtils;
import com.example.vtion.lanzhanggui.utils.RxUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangReceiver extends BroadcastReceiver {

    public static final String TAG = "NetWorkChangReceiver";

    /**
     * Starts at 2, so the first check after creation never posts the event; only a previous -1
     * does.
     */
    private int lastNetWorkState = 2;

    @Override
    public void onReceive(final Context context, Intent intent) {
        RxUtils.countdown(3, new OnCountdownCompleteListener() {
            @Override
            public void onCountdownComplete() {
                int network = NetUtils.getNetWorkState(context);
                LogUtils.d(TAG, "network----->" + network);
                if (network == -1) {
                    ToastUtils.show(context, "当前网络未连接");
                } else {
                    LogUtils.d(TAG, "网络连接");
                    LogUtils.d(TAG, "lastNetWorkState----->" + lastNetWorkState);
                    if (lastNetWorkState != 2 && lastNetWorkState == -1) {
                        LogUtils.d(TAG, "网络恢复连接");
                        EventBusInfoBean eventBusInfoBean = new EventBusInfoBean();
                        eventBusInfoBean.setCode(1010);
                        EventBus.getDefault().postSticky(eventBusInfoBean);
                    }
                }
                // Saved after both branches, including -1, so a later connected check can see the
                // drop.
                lastNetWorkState = network;
            }
        });
    }
}
