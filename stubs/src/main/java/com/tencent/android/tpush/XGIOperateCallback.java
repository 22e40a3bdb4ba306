// Stand-in for the unserved push SDK com.tencent.android.tpush: the answer to an operation such as registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /** @param data the registration token for registerPush */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
