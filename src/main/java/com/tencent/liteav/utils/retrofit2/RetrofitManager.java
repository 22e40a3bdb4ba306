package com.tencent.liteav.utils.retrofit2;

import retrofit2.Retrofit;

/**
 * The room module's Retrofit: the app's RetrofitManager on the room API's base (Constant.SPLASH_URL).
 */
public class RetrofitManager {

    /**
     * @param baseUrl must end with "/"
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitManager.getRetrofit(baseUrl);
    }
}
