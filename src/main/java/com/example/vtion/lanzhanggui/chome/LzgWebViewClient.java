/*
 * Decides how the X5 WebView handles each navigation and reports page-load errors back to the
 * hosting activity. Custom app schemes (WhatsApp, map apps, WeChat, Alipay, tel, sms) are handed
 * to external apps through ACTION_VIEW intents. WeChat payment pages are stopped and reloaded with
 * a Referer header chosen by matching a known referer string inside the URL. Any other URL is
 * loaded in the same WebView. A separate group of helpers sends an OkHttp HEAD request for a
 * resource URL, compares its Last-Modified and ETag headers with a row in the cache database, and
 * rewrites the cached file when they differ or no row exists.
 */
package com.example.vtion.lanzhanggui.chome;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.example.vtion.lanzhanggui.actities.BaseWebActivity;
import com.example.vtion.lanzhanggui.beans.event.CacheEntry;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.dao.CacheDao;
import com.example.vtion.lanzhanggui.interfaces.OnWebViewLoadProgressListener;
import com.example.vtion.lanzhanggui.utils.CacheDatabase;
import com.example.vtion.lanzhanggui.utils.FileUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PackageUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.TaskPriorityExecutor;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends the Tencent X5 SDK's WebViewClient (com.tencent.smtt.sdk), so the overrides below are
 * called by that engine and not by android.webkit.
 */
public class LzgWebViewClient extends WebViewClient {

    /**
     * The activity serves as the Context for package checks, toasts, asset access and starting
     * external activities.
     */
    private final BaseWebActivity mBaseWebActivity;
    private static final String TAG = "LzgWebViewClient";
    /**
     * Holds the same object as mBaseWebActivity, assigned in the constructor; the null checks in
     * the error callbacks guard against it being cleared later.
     */
    private OnWebViewLoadProgressListener mOnWebViewLoadProgressListener;

    /**
     * Package names checked before a map URL is handed to the matching app; they are public, so
     * other classes can use the same values.
     */
    public static final String QQMAP_PACKAGENAME = "com.tencent.map";
    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";

    public LzgWebViewClient(BaseWebActivity activity) {
        this.mBaseWebActivity = activity;
        // This assignment compiles only because BaseWebActivity implements
        // OnWebViewLoadProgressListener, so load errors flow back to the activity that owns this
        // client.
        this.mOnWebViewLoadProgressListener = activity;
    }

    /**
     * Checks run in a fixed order: null, the four app schemes that need an install check, the
     * intent-only schemes, the schemes left to the engine, then the WeChat payment hosts. Every
     * path except null, the caught exception and the default-handled schemes returns true, meaning
     * this method has dealt with the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {

        LogUtils.d("加载地址", "urlStr---->" + urlStr);
        Intent intent;
        // Returning false for a null URL lets the engine continue with its default behaviour and
        // avoids a NullPointerException in the startsWith checks below.
        if (urlStr == null) return false;
        if (urlStr.startsWith("whatsapp://")) {

            if (PackageUtils.isAlreadyInstall(this.mBaseWebActivity, "com.whatsapp")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));

                mBaseWebActivity.startActivity(intent);
            } else {
                ToastUtils.show(mBaseWebActivity, "尚未安裝WhatsApp");
            }
            return true;
        } else if (urlStr.startsWith("amapuri:")) {

            // The map schemes follow the WhatsApp pattern: amapuri: needs AUTONAVI_PACKAGENAME,
            // bdapp: needs BAIDUMAP_PACKAGENAME, and qqmap: needs QQMAP_PACKAGENAME.
            if (PackageUtils.isAlreadyInstall(this.mBaseWebActivity, AUTONAVI_PACKAGENAME)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                mBaseWebActivity.startActivity(intent);
            } else {
                ToastUtils.show(mBaseWebActivity, "尚未安裝高德地图APP");
            }

            return true;
        } else if (urlStr.startsWith("bdapp:")) {
            if (PackageUtils.isAlreadyInstall(this.mBaseWebActivity, BAIDUMAP_PACKAGENAME)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                mBaseWebActivity.startActivity(intent);
            } else {
                ToastUtils.show(mBaseWebActivity, "尚未安裝百度地图APP");
            }
            return true;
        } else if (urlStr.startsWith("qqmap:")) {
            if (PackageUtils.isAlreadyInstall(this.mBaseWebActivity, QQMAP_PACKAGENAME)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                mBaseWebActivity.startActivity(intent);
            } else {
                ToastUtils.show(mBaseWebActivity, "尚未安裝腾讯地图APP");
            }
            return true;
        }
        // These schemes get no install check. startActivity throws ActivityNotFoundException when
        // no app handles the intent, and the catch then returns false to give the URL back to the
        // engine.
        try {
            if (urlStr.startsWith("weixin://") || urlStr.startsWith("alipays://")
                    || urlStr.startsWith("tel:") || urlStr.startsWith("sms:")) {
                LogUtils.d(TAG, "进入了----》");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                mBaseWebActivity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        // 这些协议交给默认处理
        if (urlStr.startsWith("cmbmobilebank:")
                || urlStr.startsWith("customjsbridge") || urlStr.startsWith("yy")) {
            // Delegates to the superclass and returns its answer for these prefixes, so the
            // engine's default handling applies.
            return super.shouldOverrideUrlLoading(webView, urlStr);
        } else if (urlStr.startsWith("https://wx.tenpay.com") || urlStr.startsWith("https://payapp.weixin.qq.com")) {
            // 微信支付页按来源补上对应的 Referer 重新加载
            LogUtils.d(TAG, "进入微信支付");
            String encodeUrl = URLEncoder.encode(Constants.AS_REFERER);
            LogUtils.d(TAG, "转换encode----->" + encodeUrl);

            //安盛微信支付
            if (urlStr.contains(encodeUrl) || urlStr.contains(Constants.AS_REFERER)) {
                LogUtils.d(TAG, "安盛微信支付");
                // stopLoading cancels the navigation already in progress, and loadUrl with a
                // header map reissues it with the required Referer; returning true keeps the
                // engine from also loading the URL without that header.
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.AS_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            //众华
            String zh_encodeUrl = URLEncoder.encode(Constants.ZH_REFERER);
            LogUtils.d(TAG, "转换zh_encode----->" + zh_encodeUrl);

            if (urlStr.contains(zh_encodeUrl) || urlStr.contains(Constants.ZH_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.ZH_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            // Each block from here repeats the same steps with another Constants referer: encode
            // it, test the raw and encoded forms, then reload with that referer as the header.
            String ht_encodeUrl = URLEncoder.encode(Constants.HT_REFERER);
            LogUtils.d(TAG, "转换ht_encode----->" + ht_encodeUrl);

            if (urlStr.contains(ht_encodeUrl) || urlStr.contains(Constants.HT_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.HT_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }


            String tp_encodeUrl = URLEncoder.encode(Constants.TP_REFERER);
            LogUtils.d(TAG, "转换tp_encode----->" + tp_encodeUrl);

            if (urlStr.contains(tp_encodeUrl) || urlStr.contains(Constants.TP_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.TP_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String dd_encodeUrl = URLEncoder.encode(Constants.DD_REFERER);
            LogUtils.d(TAG, "转换dd_encode----->" + dd_encodeUrl);

            if (urlStr.contains(dd_encodeUrl) || urlStr.contains(Constants.DD_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.DD_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String lb_encodeUrl = URLEncoder.encode(Constants.LB_REFERER);
            LogUtils.d(TAG, "转换lb_encode----->" + lb_encodeUrl);

            if (urlStr.contains(lb_encodeUrl) || urlStr.contains(Constants.LB_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.LB_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String za_encodeUrl = URLEncoder.encode(Constants.ZA_REFERER);
            LogUtils.d(TAG, "转换za_encode----->" + za_encodeUrl);

            if (urlStr.contains(za_encodeUrl) || urlStr.contains(Constants.ZA_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.ZA_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }
            String dhj_encodeUrl = URLEncoder.encode(Constants.DHJ_REFERER);
            LogUtils.d(TAG, "转换dhj_encode----->" + dhj_encodeUrl);

            if (urlStr.contains(dhj_encodeUrl) || urlStr.contains(Constants.DHJ_REFERER)) {
                LogUtils.d(TAG, "众华微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.DHJ_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }
            //华贵微信
            String hg_encodeUrl = URLEncoder.encode(Constants.HG_REFERER);
            LogUtils.d(TAG, "转换hg_encode----->" + hg_encodeUrl);
            // URLEncoder emits uppercase hex escapes, so a lowercase copy also catches URLs that
            // carry them in lowercase, such as "https%3a%2f%2f" instead of "https%3A%2F%2F". Only
            // some of the branches add this third test.
            String hg_lower_encodeUrl = hg_encodeUrl.toLowerCase();

            if (urlStr.contains(hg_encodeUrl) || urlStr.contains(Constants.HG_REFERER)
                    || urlStr.contains(hg_lower_encodeUrl)) {
                LogUtils.d(TAG, "华贵微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.HG_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            //阳光人寿微信
            String ygrs_encodeUrl = URLEncoder.encode(Constants.YGRS_REFERER);
            LogUtils.d(TAG, "转换ygrs_encode----->" + ygrs_encodeUrl);

            if (urlStr.contains(ygrs_encodeUrl) || urlStr.contains(Constants.YGRS_REFERER)) {
                LogUtils.d(TAG, "阳光人寿微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.YGRS_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String zjbx_encodeUrl = URLEncoder.encode(Constants.ZJBX_REFERER);
            LogUtils.d(TAG, "转换zjbx_referer----->" + zjbx_encodeUrl);

            if (urlStr.contains(zjbx_encodeUrl) || urlStr.contains(Constants.ZJBX_REFERER)) {
                LogUtils.d(TAG, "阳光人寿微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.ZJBX_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String pa_encodeUrl = URLEncoder.encode(Constants.PA_REFERER);
            LogUtils.d(TAG, "转换pa_referer----->" + pa_encodeUrl);
            LogUtils.d(TAG, "转换pa_referer----->" + urlStr);

            if (urlStr.contains(pa_encodeUrl) || urlStr.contains(Constants.PA_REFERER)) {
                LogUtils.d(TAG, "阳光人寿微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.PA_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }


            //中国人民人寿微信
            String zgrmrs_encodeUrl = URLEncoder.encode(Constants.ZGRMRS_REFERER);
            LogUtils.d(TAG, "转换zgrmrs_referer----->" + zgrmrs_encodeUrl);
            LogUtils.d(TAG, "转换zgrmrs_referer----->" + urlStr);

            // This branch also matches on a fixed host fragment.
            if (urlStr.contains(zgrmrs_encodeUrl) || urlStr.contains(Constants.ZGRMRS_REFERER)
                    || urlStr.contains("pay.picclife.cn")) {
                LogUtils.d(TAG, "阳光人寿微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.ZGRMRS_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String my_encodeUrl = URLEncoder.encode(Constants.MY_REFERER);
            LogUtils.d(TAG, "转换my_referer----->" + my_encodeUrl);
            LogUtils.d(TAG, "转换my_referer----->" + urlStr);
            String lower_encodeUrl = my_encodeUrl.toLowerCase();


            if (urlStr.contains(my_encodeUrl) || urlStr.contains(Constants.MY_REFERER)
                    || urlStr.contains(lower_encodeUrl)) {
                LogUtils.d(TAG, "阳光人寿微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.MY_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            String zy_encodeUrl = URLEncoder.encode(Constants.ZY_REFERER);
            LogUtils.d(TAG, "转换zy_referer----->" + zy_encodeUrl);
            LogUtils.d(TAG, "转换zy_referer----->" + urlStr);
            String zy_lower_encodeUrl = zy_encodeUrl.toLowerCase();


            if (urlStr.contains(zy_encodeUrl) || urlStr.contains(Constants.ZY_REFERER)
                    || urlStr.contains(zy_lower_encodeUrl)) {
                LogUtils.d(TAG, "ZY微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.ZY_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            //泛华麒麟微信
            String fhql_encodeUrl = URLEncoder.encode(Constants.FHQL_REFERER);
            LogUtils.d(TAG, "转换fhql_referer----->" + fhql_encodeUrl);
            LogUtils.d(TAG, "转换fhql_referer----->" + urlStr);
            String fhql_lower_encodeUrl = fhql_encodeUrl.toLowerCase();

            if (urlStr.contains(fhql_encodeUrl) || urlStr.contains(Constants.FHQL_REFERER)
                    || urlStr.contains(fhql_lower_encodeUrl)) {
                LogUtils.d(TAG, "泛华麒麟微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.FHQL_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            //泰康微信
            String tk_encodeUrl = URLEncoder.encode(Constants.TK_REFERER);
            LogUtils.d(TAG, "转换tk_referer----->" + tk_encodeUrl);
            LogUtils.d(TAG, "转换tk_referer----->" + urlStr);
            String tk_lower_encodeUrl = tk_encodeUrl.toLowerCase();

            if (urlStr.contains(tk_encodeUrl) || urlStr.contains(Constants.TK_REFERER)
                    || urlStr.contains(tk_lower_encodeUrl)) {
                LogUtils.d(TAG, "泰康微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.TK_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }
            String tpyjk_encodeUrl = URLEncoder.encode(Constants.TPYJK_REFERER);
            LogUtils.d(TAG, "转换tpyjk_referer----->" + tpyjk_encodeUrl);
            LogUtils.d(TAG, "转换tpyjk_referer----->" + urlStr);
            String tpyjk_lower_encodeUrl = tpyjk_encodeUrl.toLowerCase();

            if (urlStr.startsWith("https://payapp.weixin.qq.com") || urlStr.contains("h-h5api.cpic.com.cn")|| urlStr.contains(Constants.TPYJK_REFERER)
                    || urlStr.contains(tpyjk_lower_encodeUrl)) {
                LogUtils.d(TAG, "泛华麒麟微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.TPYJK_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            //荣盛微信
            String rs_encodeUrl = URLEncoder.encode(Constants.RS_REFERER);
            LogUtils.d(TAG, "rs_referer----->" + rs_encodeUrl);
            LogUtils.d(TAG, "rs_referer----->" + urlStr);
            String rs_lower_encodeUrl = rs_encodeUrl.toLowerCase();

            if (urlStr.contains(rs_encodeUrl) || urlStr.contains(Constants.RS_REFERER)
                    || urlStr.contains(rs_lower_encodeUrl)) {
                LogUtils.d(TAG, "荣盛微信支付");
                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", Constants.RS_REFERER);
                webView.loadUrl(urlStr, headers);
                return true;
            }

            //融合首付微信
            String rhsf_encodeUrl = URLEncoder.encode(Constants.RHSF_REFERER);
            LogUtils.d(TAG, "转换rhsf_referer----->" + rhsf_encodeUrl);
            LogUtils.d(TAG, "转换trhsf_referer----->" + urlStr);
            String rhsf_lower_encodeUrl = rhsf_encodeUrl.toLowerCase();

            // The "paygateway.example" fragment covers both gateway hosts handled below.
            if (urlStr.contains("paygateway.example") || urlStr.contains(Constants.RHSF_REFERER)
                    || urlStr.contains(rhsf_lower_encodeUrl)) {
                LogUtils.d(TAG, "融合首付微信支付");
                // The gateway host is swapped for the payhub host, and the Referer is set to that
                // host. A URL with neither gateway host is loaded as it is.
                String replace = urlStr;
                if (urlStr.contains("om-uat.paygateway.example")) {
                    replace = urlStr.replace("om-uat.paygateway.example", "mergepay.payhub.example");
                    LogUtils.d(TAG, "replace----->" + replace);
                }
                // "om-uat.paygateway.example" does not contain the substring
                // "om.paygateway.example", so at most one of the two replacements changes a given
                // URL.
                if (urlStr.contains("om.paygateway.example")) {
                    replace = urlStr.replace("om.paygateway.example", "mergepay.payhub.example");
                    LogUtils.d(TAG, "replace----->" + replace);
                }

                webView.stopLoading();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", "https://mergepay.payhub.example");
                webView.loadUrl(replace, headers);
                return true;
            }

        }
        // Reached by ordinary http(s) pages, other schemes and payment URLs that matched no
        // referer. They are loaded in this same WebView, and returning true stops the engine from
        // starting a second load of its own.
        webView.loadUrl(urlStr);
        return true;
    }

    /**
     * Defers to the superclass; the scheme and Referer routing above exists only in the String
     * overload.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {

        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    /**
     * Returning the superclass result leaves resource loading to the engine; no response is
     * substituted here.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Logs once for every resource request routed through this overload, before deferring to
        // the engine.
        Log.d("WebViewResources", "Loading resource111: ");

        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    /**
     * Lists the asset directory at path and compares each entry to filename using case-sensitive
     * equals. For example, path "web" and filename "index.html" give true only if
     * assets/web/index.html is listed. An IOException is printed and the method returns false.
     */
    public boolean checkFileExistsInAssets(Context context, String path, String filename) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list(path);
            for (String file : files) {
                if (file.equals(filename)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a new Thread that filters the URL, then sends an asynchronous HEAD request; the cache
     * decision runs in OkHttp's callback, not on this thread.
     */
    private void downloadResource(Context context, String downloadUrl) {
        // An empty or null URL (as judged by StrUtils.isEmpty) is ignored without starting a
        // thread.
        if (!StrUtils.isEmpty(downloadUrl)) {
            // Any URL starting with "https" also starts with "http", so the two tests together
            // admit only URLs that begin with "https".
            if (downloadUrl.startsWith("http") && downloadUrl.startsWith("https")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = downloadUrl;
                        if (path.contains("?")) {
                            path = downloadUrl.substring(0, downloadUrl.indexOf("?"));
                        }
                        if (!path.substring(path.lastIndexOf("/") + 1).contains(".")) {
                            return;
                        }
                        // OkHttp runs these callbacks on its own dispatcher thread, so the
                        // database reads and writes and the file write below happen off the
                        // caller's thread.
                        getServerFileInfo(downloadUrl, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                e.printStackTrace();
                                LogUtils.d(TAG, "e----->" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String serverLastModified = response.header("Last-Modified");
                                String serverEtag = response.header("ETag");
                                CacheDao cacheDao = CacheDatabase.getInstance().cacheDao();
                                CacheEntry cacheEntry = cacheDao.getCacheEntry(downloadUrl);
                                if (cacheEntry != null) {
                                    String localLastModified = cacheEntry.getLastModified();
                                    String localEtag = cacheEntry.getEtag();
                                    boolean isNeedDownload = false;
                                    // A download is needed when the server sends a Last-Modified
                                    // that differs from the stored one. Only when Last-Modified is
                                    // missing or unchanged is the ETag compared. If the server
                                    // sends neither header, an existing row is left as it is.
                                    if (serverLastModified != null && !serverLastModified.equals(localLastModified)) { //资源的最后一次修改时间是否与本地的不同，不同，需要更新
                                        isNeedDownload = true;
                                    } else if (serverEtag != null && !serverEtag.equals(localEtag)) {
                                        isNeedDownload = true;
                                    }
                                    if (isNeedDownload) {
                                        LogUtils.d(TAG, "需要更新");
                                        // The row is updated before the file is written. An
                                        // IOException from the write is only printed, so the row
                                        // then holds the server's values whatever the file
                                        // contains.
                                        cacheEntry.setLastModified(serverLastModified);
                                        cacheEntry.setEtag(serverEtag);
                                        cacheDao.update(cacheEntry);
                                        try {
                                            FileUtils.writeCacheToFIle(context, downloadUrl);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    // With no stored row, the URL is cached unconditionally. The
                                    // headers are stored as received and may be null, which makes
                                    // the Last-Modified and ETag comparisons on a later check
                                    // treat any non-null server value as a change.
                                    CacheEntry newCacheEntry = new CacheEntry();
                                    newCacheEntry.setUrl(downloadUrl);
                                    newCacheEntry.setLastModified(serverLastModified);
                                    newCacheEntry.setEtag(serverEtag);
                                    cacheDao.insert(newCacheEntry);
                                    try {
                                        FileUtils.writeCacheToFIle(context, downloadUrl);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                }).start();
            }
        }

    }

    /**
     * Follows the same filter, HEAD request and cache-update steps as downloadResource, but
     * submits the work to the shared TaskPriorityExecutor instead of creating a new Thread.
     */
    private void isUpdateResource(Context context, String downloadUrl) {
        if (!StrUtils.isEmpty(downloadUrl)) {
            if (downloadUrl.startsWith("http") && downloadUrl.startsWith("https")) {
                TaskPriorityExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String path = downloadUrl;
                        if (path.contains("?")) {
                            path = downloadUrl.substring(0, downloadUrl.indexOf("?"));
                        }
                        if (!path.substring(path.lastIndexOf("/") + 1).contains(".")) {
                            return;
                        }
                        getServerFileInfo(downloadUrl, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                e.printStackTrace();
                                LogUtils.d(TAG, "e----->" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String serverLastModified = response.header("Last-Modified");
                                String serverEtag = response.header("ETag");
                                CacheDao cacheDao = CacheDatabase.getInstance().cacheDao();
                                CacheEntry cacheEntry = cacheDao.getCacheEntry(downloadUrl);
                                if (cacheEntry != null) {
                                    String localLastModified = cacheEntry.getLastModified();
                                    String localEtag = cacheEntry.getEtag();
                                    boolean isNeedDownload = false;
                                    if (serverLastModified != null && !serverLastModified.equals(localLastModified)) { //资源的最后一次修改时间是否与本地的不同，不同，需要更新
                                        isNeedDownload = true;
                                    } else if (serverEtag != null && !serverEtag.equals(localEtag)) {
                                        isNeedDownload = true;
                                    }
                                    if (isNeedDownload) {
                                        LogUtils.d(TAG, "需要更新");
                                        cacheEntry.setLastModified(serverLastModified);
                                        cacheEntry.setEtag(serverEtag);
                                        cacheDao.update(cacheEntry);
                                        try {
                                            FileUtils.writeCacheToFIle(context, downloadUrl);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    CacheEntry newCacheEntry = new CacheEntry();
                                    newCacheEntry.setUrl(downloadUrl);
                                    newCacheEntry.setLastModified(serverLastModified);
                                    newCacheEntry.setEtag(serverEtag);
                                    cacheDao.insert(newCacheEntry);
                                    try {
                                        FileUtils.writeCacheToFIle(context, downloadUrl);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        // Adds only a log line to the superclass behaviour; no progress callback is sent on page
        // finish.
        super.onPageFinished(webView, url);

        LogUtils.d(TAG, "--------->" + "页面结束");
    }

    /**
     * Builds a new OkHttpClient for each call and sends a HEAD request, so only headers are
     * fetched. enqueue returns immediately, and the result reaches callBack asynchronously.
     */
    public void getServerFileInfo(String url, Callback callBack) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).head().build(); //获取远程文件信息，包括最后一次修改的日期和文件的 ETag 值
        okHttpClient.newCall(request).enqueue(callBack);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler makes the engine abort the load on any certificate error; there
        // is no user prompt and no exception for particular hosts.
        handler.cancel();
    }


    private void getCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        super.onReceivedLoginRequest(webView, realm, account, args);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // From API 23 onward, the WebResourceRequest overload reports errors, so this legacy
        // overload returns early to avoid a second onWebViewLoadError for the same failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 这里的网络错误处理是由下一个重载接口处理的，让两个回调一个只回调一个就行。
            return;
        }
        LogUtils.d(TAG, "i----->" + errorCode +
                "---s----->" + description + "---s1------" + failingUrl);
        if (mOnWebViewLoadProgressListener  != null) {
            mOnWebViewLoadProgressListener.onWebViewLoadError();
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

        // getDescription returns a CharSequence, hence the toString before concatenation.
        LogUtils.d(TAG, "i----->" + webResourceError.getDescription().toString() +
                ":" + webResourceRequest.getUrl());
        // Only main-frame failures reach the listener, so a failed image, script or iframe does
        // not trigger the activity's error handling.
        if (webResourceRequest.isForMainFrame()) {
            if (mOnWebViewLoadProgressListener  != null) {
                mOnWebViewLoadProgressListener.onWebViewLoadError();
            }
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {


    }

}
