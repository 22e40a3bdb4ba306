/*
 * Gives the app's Retrofit instances by handing a base URL to the room module's RetrofitManager;
 * the constants are read at every call.
 */
package com.example.vtion.lanzhanggui.utils.retrofit2;

import com.example.vtion.lanzhanggui.constants.Constants;

import retrofit2.Retrofit;

/**
 * The Retrofit instances of ApiService, built as the room module's RetrofitManager builds them
 * (Gson, RxJava2, one shared OkHttp client) from the base URL in force at the call, so a change of
 * the server setting (ConfigureEnvironmentUtils) applies to the next call.
 */
public class RetrofitManager {
    public static final String TAG = "RetrofitManager";

    /**
     * Retrofit on the default base (Constants.DEFAULT_SERVER_URL); also serves absolute @Url calls.
     */
    public static Retrofit getRetrofit() {
        // Because no instance is kept here, a server change is seen by the next caller, though a
        // caller holding an older instance keeps its old base.
        return getRetrofit(Constants.DEFAULT_SERVER_URL);
    }

    /**
     * Retrofit on the face check base (Constants.FACE_SERVER_URL).
     */
    public static Retrofit getFaceRetrofit() {
        return getRetrofit(Constants.FACE_SERVER_URL);
    }

    /**
     * @param baseUrl must end with "/"
     */
    public static Retrofit getRetrofit(String baseUrl) {
        // Nothing is cached in this class; any reuse is left to the delegated manager.
        return com.tencent.liteav.utils.retrofit2.RetrofitManager.getRetrofit(baseUrl);
    }
}
