// Stand-in for the unserved TUICore (com.tencent.qcloud.tuicore): the answer to a call such as login.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
