/*
 * Hands the caller's prebuilt JSON to RetrofitUtils.request; the result goes to the listener and
 * is not parsed here.
 */
package com.example.vtion.lanzhanggui.model;

import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;

/**
 * 获取线上更新版本信息
 */
public class UpdateModel {
    public static void getVersionInfo(String requestJSON, OnResultListener onResultListener) {
        RetrofitUtils.request(requestJSON, onResultListener);
    }
}
