/*
 * Generic callback: typed success or failure reason, plus completion.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnResultListener<T> {
    void onSuccess(T result);
    void onFail(String reason);
    void onComplete();
}
