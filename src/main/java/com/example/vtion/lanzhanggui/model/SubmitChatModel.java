/*
 * Forwards a chat message and its type to RetrofitUtils.postChatInfo, which reports the outcome to
 * the listener.
 */
package com.example.vtion.lanzhanggui.model;

import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;

public class SubmitChatModel extends BaseModel {
    public void postChatInfo(OnResultListener onResultListener, String chatMsg, String type){
        RetrofitUtils.postChatInfo(onResultListener,chatMsg,type);
    }

}
