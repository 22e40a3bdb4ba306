package com.tencent.liteav.tuiroom;

import android.content.Context;

import com.tencent.liteav.interfaces.OnOperationListener;
import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;

/**
 * Entry point of the room module. Callers get an implementation from sharedInstance and then
 * register listeners, set params and create or enter a room through it.
 */
public abstract class TUIRoom {

    /**
     * Delegates to TUIRoomImpl.sharedInstance, so every abstract method below runs on the object
     * it returns.
     */
    public static TUIRoom sharedInstance(Context context) {
        return TUIRoomImpl.sharedInstance(context);
    }


    /***
     * 设置回调函数
     *
     * NOTE：使用 TUIRoom 时请自行继承该接口实现对应回调函数，
     * 并通过 setListener 设置，否则将无法获取到 TUIRoom 的相关事件通知。
     */

    public abstract void setListener(TUIRoomListener listener);

    /**
     * 设置需要实现的操作事件动作
     */
    public abstract void setOnOperationListener(OnOperationListener listener);

    /**
     * 设置参数
     */
    public abstract void setParams(String params);

    /**
     * 创建房间
     *
     * @param roomId 房间号
     * @param speechMode  发言模式
     * @param audio 是否开启麦克风
     * @param video 是否开启摄像头
     */
    public abstract void createRoom(String roomId, TUIRoomCoreDef.SpeechMode speechMode, boolean audio, boolean video);

    /**
     * 进入房间
     * @param roomId 房间号
     * @param audio  是否开启麦克风
     * @param video  是否开启摄像头
     */
    public abstract void enterRoom(String roomId, boolean audio, boolean video);


    /**
     * 开始屏幕分享
     */
    public abstract void startScreenSharing();

    /**
     * 是否在房间内显示悬浮窗
     *
     * @param enable true：显示悬浮窗；false：不显示悬浮窗。
     */
    public abstract void enableFloatWindow(boolean enable);

}
