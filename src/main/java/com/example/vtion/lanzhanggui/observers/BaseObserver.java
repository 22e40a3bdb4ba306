/*
 * Adapts an RxJava Observer to an OnResultListener. Each emitted item goes to onSuccess, an
 * error's message goes to onFail, and completion goes to onComplete. Each of these calls is
 * skipped when the listener is null.
 */
package com.example.vtion.lanzhanggui.observers;

import com.example.vtion.lanzhanggui.interfaces.OnResultListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {

    public static final String TAG = "BaseObserver";
    private OnResultListener<T> mOnResultListener;

    public BaseObserver(OnResultListener listener) {
        mOnResultListener = listener;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (mOnResultListener != null) {
            mOnResultListener.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mOnResultListener != null) {
            mOnResultListener.onFail(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if (mOnResultListener != null) {
            mOnResultListener.onComplete();
        }
    }
}
