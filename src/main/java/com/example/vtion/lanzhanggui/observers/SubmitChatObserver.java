/*
 * Sits between the Retrofit stream and an OnResultListener. It keeps its own reference to the
 * listener so it can call onFail directly, bypassing BaseObserver for every failure.
 */
package com.example.vtion.lanzhanggui.observers;

import com.example.vtion.lanzhanggui.beans.response.CallChatResponseBean;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;

/**
 * Result of submitting a call record (RetrofitUtils.postChatInfo): only the status "SUCCESS" reaches
 * onSuccess; any other status, and a failed request, reach onFail with the reason.
 */
public class SubmitChatObserver extends BaseObserver<CallChatResponseBean> {

    public static final String TAG = "SubmitChatObserver";
    private OnResultListener<CallChatResponseBean> mOnResultListener;

    /**
     * Takes a raw OnResultListener, so assigning it to the typed field compiles as an unchecked
     * conversion.
     */
    public SubmitChatObserver(OnResultListener listener) {
        super(listener);
        mOnResultListener = listener;
    }

    @Override
    public void onNext(CallChatResponseBean callChatResponseBean) {
        String status = callChatResponseBean.getStatus();
        LogUtils.d(TAG, "status----->" + status);
        // The constant comes first, so a null status falls to the failure branch instead of
        // throwing.
        if ("SUCCESS".equals(status)) {
            super.onNext(callChatResponseBean);
        } else if (mOnResultListener != null) {
            String message = callChatResponseBean.getMessage();
            if (StrUtils.isEmpty(message)) {
                message = "提交会话信息失败";
            }
            mOnResultListener.onFail(message);
        }
    }

    @Override
    public void onError(Throwable e) {
        // super.onError is not called, and the message passed on may be null when the throwable
        // carries none.
        LogUtils.d(TAG, "e----->" + e.getMessage());
        if (mOnResultListener != null) {
            mOnResultListener.onFail(e.getMessage());
        }
    }
}
