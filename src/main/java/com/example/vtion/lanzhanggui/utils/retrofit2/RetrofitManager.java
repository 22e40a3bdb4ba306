package com.example.vtion.lanzhanggui.utils.retrofit2;

import com.example.vtion.lanzhanggui.constants.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of ApiService: Gson for the response beans, RxJava2 for the
 * Observable calls. A Retrofit is built for each call from the base URL in force at that moment, so
 * a change of the server setting (ConfigureEnvironmentUtils) applies to the next call; the OkHttp
 * client (connections, threads) is shared.
 */
public class RetrofitManager {
    public static final String TAG = "RetrofitManager";
    private static final int TIMEOUT_SECONDS = 30;
    private static OkHttpClient sOkHttpClient;

    /**
     * Retrofit on the default base (Constants.DEFAULT_SERVER_URL); also serves absolute @Url calls.
     */
    public static Retrofit getRetrofit() {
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
