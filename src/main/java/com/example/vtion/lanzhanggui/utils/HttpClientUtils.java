/*
 * Lazily builds one Apache DefaultHttpClient on the first call and returns that same instance
 * afterwards, so all callers share its pooled connections.
 */
package com.example.vtion.lanzhanggui.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One Apache HttpClient for the app, safe to share between threads. Only calls that Android's
 * org.apache.http.legacy also has are used.
 */
public class HttpClientUtils {
    public static final String TAG = "HttpClientUtils";

    /**
     * The value is in milliseconds: 30 seconds for connecting and the same for waiting on socket
     * reads.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static HttpClient sHttpClient;

    /**
     * synchronized, so two threads calling at once cannot each build a client.
     */
    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            // This charset is used for content when none is given.
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // ThreadSafeClientConnManager pools connections, so the single client can serve
            // requests from several threads.
            sHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return sHttpClient;
    }
}
