/*
 * Sends room and share-info requests to the server at Constant.SPLASH_URL and delivers each parsed
 * response to a caller-supplied RxJava Observer. Each method builds an ApiService from the
 * Retrofit instance for that URL and calls one endpoint. Most methods wrap the data string as a
 * JSON request body. Every request runs on a new background thread, and its result or error is
 * delivered on the Android main thread, so observers can update the UI directly. The methods
 * return nothing, so callers get the response, any failure and the Disposable only through the
 * Observer.
 */
package com.tencent.liteav.utils.retrofit2;

import com.tencent.liteav.Constant;
import com.tencent.liteav.beans.response.CloseRoomResponseBean;
import com.tencent.liteav.beans.response.GetScreenExplanationShareUrlResponseBean;
import com.tencent.liteav.beans.response.OnlineMembersResponseBean;
import com.tencent.liteav.beans.response.QueryRoomInfoResponseBean;
import com.tencent.liteav.beans.response.SaveShareInfoResponseBean;
import com.tencent.liteav.beans.response.ShareInfoResponseBean;
import com.tencent.liteav.interfaces.ApiService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtils {

    public static final String TAG = "RetrofitUtils";

    /**
     * Sends params together with data, which must already be JSON text because it is posted as the
     * body unchanged.
     */
    public static void getScreenExplanationShareUrl(Map<String, String> params, String data,
                                                    Observer<GetScreenExplanationShareUrlResponseBean> observer) {
        // Calls create(ApiService.class) again on each invocation, so no service instance is kept
        // between requests.
        ApiService retrofitHttpService = RetrofitManager.getRetrofit(Constant.SPLASH_URL).
                create(ApiService.class);
        // Tags the body as UTF-8 JSON; an empty data string yields an empty body rather than an
        // error here.
        Observable<GetScreenExplanationShareUrlResponseBean> observable =
                retrofitHttpService.getScreenExplanationShareUrl(params,
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data));
        // Subscribing is what starts the request; Schedulers.newThread creates a fresh thread for
        // each call, and observeOn moves onNext, onError and onComplete to the main thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Uses the same pattern as the method above: params plus a JSON body, with the response sent
     * to the observer on the main thread.
     */
    public static void closeRoom(Map<String, String> params, String data, Observer<CloseRoomResponseBean> observer) {
        ApiService retrofitHttpService = RetrofitManager.getRetrofit(Constant.SPLASH_URL).
                create(ApiService.class);
        Observable<CloseRoomResponseBean> observable =
                retrofitHttpService.closeRoom(params, RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"), data));
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends params and a JSON body, and returns the response through the observer on the main
     * thread.
     */
    public static void queryOnlineMembers(Map<String, String> params, String data,
                                          Observer<OnlineMembersResponseBean> observer) {
        ApiService retrofitHttpService = RetrofitManager.getRetrofit(Constant.SPLASH_URL).
                create(ApiService.class);
        Observable<OnlineMembersResponseBean> observable =
                retrofitHttpService.queryOnlineMembers(params, RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"), data));
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes no params map, so everything the endpoint needs must be inside the JSON in data.
     */
    public static void requestShareInfo(String data, Observer<ShareInfoResponseBean> observer) {
        ApiService retrofitHttpService = RetrofitManager.getRetrofit(Constant.SPLASH_URL).
                create(ApiService.class);
        Observable<ShareInfoResponseBean> observable =
                retrofitHttpService.requestShareInfo(RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"), data));
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like requestShareInfo, sends only a JSON body built from data, with no params map.
     */
    public static void saveShareInfo(String data, Observer<SaveShareInfoResponseBean> observer) {
        ApiService retrofitHttpService = RetrofitManager.getRetrofit(Constant.SPLASH_URL).
                create(ApiService.class);
        Observable<SaveShareInfoResponseBean> observable =
                retrofitHttpService.saveShareInfo(RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"), data));
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Unlike the other methods, hands data to ApiService as a plain String instead of wrapping it
     * in a JSON RequestBody.
     */
    public static void queryRoomInfo(Map<String, String> params, String data,
                                     Observer<QueryRoomInfoResponseBean> observer) {
        ApiService retrofitHttpService = RetrofitManager.getRetrofit(Constant.SPLASH_URL).
                create(ApiService.class);
        Observable<QueryRoomInfoResponseBean> observable =
                retrofitHttpService.queryRoomInfo(params, data);
        // Uses the same threading as the other methods: the request runs on a new thread and the
        // result is delivered on the Android main thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
