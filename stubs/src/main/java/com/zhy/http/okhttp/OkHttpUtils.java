// Stand-in for the unserved library com.zhy.http.okhttp (okhttputils): GET requests on OkHttp whose answers go to a callback.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient sClient;

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static class GetBuilder {
        private String mUrl;

        /**
         * Only the url is taken here, unlike okhttputils' GetBuilder, which also takes params,
         * headers, a tag and an id.
         */
        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mUrl);
        }
    }

    public static class RequestCall {
        private final String mUrl;
        /**
         * Always 0, since this stub's builder has no id(int) as okhttputils' GetBuilder does.
         */
        private final int mId = 0;

        RequestCall(String url) {
            mUrl = url;
        }

        /** Runs the request in the background; the callback hears of it on the main thread. */
        public void execute(final FileCallBack callback) {
            final Request request;
            try {
                request = new Request.Builder().url(mUrl).get().build();
            } catch (RuntimeException e) {
                // A null or malformed url.
                final Exception error = e;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, error, mId);
                    }
                });
                return;
            }
            // The callback gets no onBefore or onAfter around the request, as okhttputils'
            // callbacks do; only progress, onResponse and onError.
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, mId);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final File file = callback.saveFile(response, mId);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file, mId);
                            }
                        });
                    } catch (final Exception e) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, e, mId);
                            }
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
