/*
 * Declares the callbacks through which the room UI reports screen casting, pause and resume,
 * return from the floating window, kick-off and room-destroyed events, errors, WeChat sharing,
 * material selection and the share-window flag to an implementer.
 */
package com.tencent.liteav.interfaces;

public interface OnOperationListener {
    /**** 执行投屏操作 ********/
    void onStartScreenCaptured();

    /**** 停止投屏操作 ********/
    void onStopScreenCaptured();

    /**** 从小窗口返回 ********/
    void onFloatingWindowBack();

    /**** 暂停直播 ********/
    void onPause();

    /**** 恢复直播 ********/
    void onResume();

    /**** 被踢下线通知 ********/
    void onKickedOffline();

    /**** 房间被销毁 ********/
    void onRoomDestroyed();

    /**** 错误回调 ********/
    void onError(int code, String msg);

    /**** 处理由客户实现的微信分享********/
    void onWeChatShare(String roomName);

    /**** 选择素材********/
    void onSelectSourceMaterial();

    /****  打开分享窗口标志 ********/
    void setShareClick(boolean isClick);
}
