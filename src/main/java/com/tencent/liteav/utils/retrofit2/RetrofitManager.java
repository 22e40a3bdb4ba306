/*
 * getRetrofit assembles a new Retrofit on each call while reusing one lazily built OkHttpClient,
 * so the connection pool and the 30-second connect, read and write timeouts are common to every
 * call.
 */
package com.tencent.liteav.utils.retrofit2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of the room module's ApiService: Gson for the response beans,
 * RxJava2 for the Observable calls. Built per call from the base URL given (Constant.SPLASH_URL),
 * so a change of the server setting applies to the next call; the OkHttp client is shared.
 */
public class RetrofitManager {
    public static final String TAG = "RetrofitManager";
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * Built on first use; the synchronized getter makes concurrent first calls build only one
     * client.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * @param baseUrl must end with "/"
     */
    public static Retrofit getRetrofit(String baseUrl) {
        // Retrofit checks the base URL here, so one whose path lacks the trailing slash throws at
        // this call rather than at request time.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sOkHttpClient;
    }
}
