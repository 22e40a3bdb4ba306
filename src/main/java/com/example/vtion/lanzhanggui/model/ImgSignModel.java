/*
 * Passes image-sign requests to RetrofitUtils, which reports the result to the given listener. It
 * also holds a helper that serialises a sign request as JSON.
 */
package com.example.vtion.lanzhanggui.model;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.beans.request.ImgSignRequestBean;
import com.example.vtion.lanzhanggui.beans.response.ImgSignResponseBean;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;

public class ImgSignModel {
    public static final String TAG = "ImgSignModel";

    public static void getImgSignInfo(OnResultListener<ImgSignResponseBean> onResultListener){
        RetrofitUtils.getImgSignInfo(onResultListener);
    }

    /**
     * Fills the request with the file name and a fixed agent code and logs that code. It returns
     * the fastjson serialisation of the request.
     */
    private static String getSignRequestJson(String name){
        ImgSignRequestBean requestBean = new ImgSignRequestBean();
        requestBean.setFilename(name);
        String currentAccount = "123456789";
        LogUtils.d(TAG, "currentAccount----->" + currentAccount);
        requestBean.setAgentCode(currentAccount);
        return JSON.toJSONString(requestBean);
    }
}
