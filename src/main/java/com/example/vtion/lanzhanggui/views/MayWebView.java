/*
 * Extends the JsBridge WebView with page routing, a table of script-callable native functions and
 * the plumbing for file uploads. Construction clears the cache and history, applies WebSettings,
 * registers every name in sJsFunctionList as a bridge handler that feeds jsBridgeEngine, and then
 * installs a WebViewClient and a WebChromeClient. The WebViewClient sends special URL schemes to
 * external intents. The WebChromeClient handles titles, progress, full-screen video and file
 * choosers. A file upload is a two-step exchange: the chrome client stores the page's
 * ValueCallback and starts an Activity for result with request code 1004, 1005 or 1006, and the
 * host Activity must later call onGetFile or onGetPic to deliver the Uri and release the callback.
 * Titles, the share button and page-finish events reach the host through the OnJsTitleBarCallback
 * and OnPageFinishListener it sets.
 */
package com.example.vtion.lanzhanggui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.example.vtion.lanzhanggui.actities.fxb.BaseActivity;
import com.example.vtion.lanzhanggui.beans.event.JSBridgeShareBean;
import com.example.vtion.lanzhanggui.beans.event.JSCloseBtnBean;
import com.example.vtion.lanzhanggui.beans.event.JSPopViewBean;
import com.example.vtion.lanzhanggui.beans.event.JSShareBean;
import com.example.vtion.lanzhanggui.constants.fxb.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnPermissionCompleteListener;
import com.example.vtion.lanzhanggui.utils.AppInfoUtils;
import com.example.vtion.lanzhanggui.utils.JsUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.fxb.ActionSheetDialog;
import com.example.vtion.lanzhanggui.utils.fxb.Camera;
import com.example.vtion.lanzhanggui.utils.fxb.CommonUtil;
import com.example.vtion.lanzhanggui.utils.fxb.FileUtils;
import com.example.vtion.lanzhanggui.utils.fxb.MyAlertDialog;
import com.example.vtion.lanzhanggui.utils.fxb.PackageUtils;
import com.example.vtion.lanzhanggui.utils.fxb.PermissionUtils;
import com.example.vtion.lanzhanggui.utils.fxb.ThreadUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MayWebView extends BridgeWebView {
    private static final String TAG = "MayWebView";
    /**
     * Names that page script may call through the bridge. registerJS gives each one the same
     * handler, so a name missing here never reaches jsBridgeEngine, even if a case exists for it
     * there.
     */
    private static final List<String> sJsFunctionList;
    public static final String INTENT_URL_KEY = "intent_url_key";
    public static final String INTENT_NEXT_SHARE_KEY = "intent_next_share_key";
    public static final String INTENT_CLOSE_BUTTON_KEY = "intent_close_button_key";
    /**
     * Host hook for the title bar. Every use checks it for null, so the view still works without
     * one, but then it shows no titles and no share button.
     */
    private OnJsTitleBarCallback mOnJsTitleCallback;
    /**
     * Optional override used by getMContext; when it is null the View's own context is used
     * instead.
     */
    private Context mContext;
    private boolean mIsSharing = false;
    public String mUrl;
    public String mPath;
    /**
     * Last URL reported by onPageFinished, public so the host can read it after a load.
     */
    public String mPageFinishUrl;

    static {
        sJsFunctionList = new ArrayList<>();
        sJsFunctionList.add("callLogin");
        sJsFunctionList.add("loginResult");
        sJsFunctionList.add("callLogout");
        sJsFunctionList.add("callLocation"); // 定位
        sJsFunctionList.add("callOcr"); // 身份证识别
        sJsFunctionList.add("callPay"); // 支付
        sJsFunctionList.add("callShare"); // 分享
        sJsFunctionList.add("setLocalStorage");
        sJsFunctionList.add("getLocalStorage");
        sJsFunctionList.add("clearLocalStorage");
        sJsFunctionList.add("callPhotosAlbum"); // 相册
        sJsFunctionList.add("navigationConfig");
        sJsFunctionList.add("updateUserInfo");
        sJsFunctionList.add("popToView");
        sJsFunctionList.add("popToHome");
        sJsFunctionList.add("callAppInfo");
        sJsFunctionList.add("downloadImage"); // 下载图片
        sJsFunctionList.add("payResult");
        sJsFunctionList.add("callUserInfo");//获取用户信息
        sJsFunctionList.add("callCacheSize");// 获取缓存大小
        sJsFunctionList.add("clearCache");// 清除缓存
        sJsFunctionList.add("callSelectedTabbarIndex"); // 获取选中底部tabbar
        sJsFunctionList.add("setWebviewTitle"); //设置页面标题
        sJsFunctionList.add("hideSoftKeyboard"); // 隐藏软键盘
        sJsFunctionList.add("callCamera"); // 拍照
        sJsFunctionList.add("showHudWebview"); // 显示loading
        sJsFunctionList.add("hideHudWebview"); // 隐藏loading
        sJsFunctionList.add("callShareNextPage"); // 设置下级页面分享参数
        sJsFunctionList.add("preToView"); // 设置预上级页面跳转参数
        sJsFunctionList.add("callOtherApp"); // 拉起其他app
        sJsFunctionList.add("setupCloseBtn"); // 设置关闭按钮
        sJsFunctionList.add("shareWeChat"); // H5分享接口
        sJsFunctionList.add("setAppConfig"); // 设置某些功能
        sJsFunctionList.add("navigationInfo");
    }

    protected JsUtils jsUtils;
    /**
     * True from onPageStarted (or startLoad) until onPageFinished sets it back to false.
     */
    private boolean mIsPageLoading;
    private ProgressBar mProgressBar;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * One-element array holding the output Uri of the pending camera capture. createImagePathUri
     * fills it and onGetPic consumes it and sets it back to null.
     */
    private Uri[] mCameraUri;
    /**
     * Bridge callback of the most recent callPhotosAlbum or callCamera request, answered later
     * through onGetCameraJson. A newer request replaces it.
     */
    private CallBackFunction mCameraFunction;
    private android.webkit.ValueCallback<Uri> mUploadMessage;  //sdk < 5.0
    /**
     * Pending file-chooser callbacks, one for the pre-Lollipop path and one for Lollipop and
     * newer. onGetFile answers whichever is set and then clears it; while mUploadCallbackAboveL is
     * set, onShowFileChooser refuses new choosers.
     */
    private android.webkit.ValueCallback<Uri[]> mUploadCallbackAboveL;
    private File mTempFile;
    private JSPopViewBean mJsPreViewBean;
    private JSShareBean mJsNextShareBean;
    private JSCloseBtnBean mJsCloseBtnBean;
    /**
     * Set when page script stored the next-share bean or the close-button bean through the bridge.
     * destroy uses these flags to drop only beans this instance set, not beans passed in through
     * the public setters.
     */
    private boolean mIsShareRootPage = false;
    private boolean mIsCloseRootPage = false;
    private boolean mIsOpenNewWebview = false;
    private OnPermissionCompleteListener mOnPermissionCompleteListener;
    private OnPageFinishListener mOnPageFinishListener;

    public MayWebView(Context context) {
        super(context);
        initThis();
    }


    public MayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis();
    }

    public MayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThis();
    }

    /**
     * Clears the cache and history first so each new instance starts from an empty back stack. The
     * WebView disk cache is per application, so clearCache(true) also affects other WebViews in
     * the app. Handlers are registered before the clients are installed.
     */
    private void initThis() {
        clearCache(true);
        clearHistory();

        initSetting();
        registerJS();
        setClient();

    }

    /**
     * Installs both clients. The WebViewClient extends BridgeWebViewClient so that bridge traffic
     * still reaches the JsBridge library through super.
     */
    private void setClient() {
        setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading : url = " + url);
                Log.d(TAG, "checkIsFile(url)=" + checkIsFile(url));
                Log.d(TAG, "url=" + url);
                Log.d(TAG, "mUrl=" + mUrl);
                // Strips this marker before any pattern below is tested, so the routing and the
                // final super call both see the URL without it.
                if (url.contains("&newSySType=Android")) {
                    url = url.replace("&newSySType=Android", "");
                }
                // Swallows the bridge-loaded signal URL so it is never loaded as a page.
                if (url.startsWith("wvjbscheme://__BRIDGE_LOADED__")) {//初始化时
                    return true;
                }
                // Bridge message URLs go straight to BridgeWebViewClient, before the scheme checks
                // below can claim them.
                if (url.contains("yy://__QUEUE_MESSAGE__/")) {//传递消息时请求地址中带该段，交给jsbridge处理
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Documents recognised by suffix (.pdf/.doc/.docx) are opened by an external
                // handler unless they are on the configured BASE_URL; documents on BASE_URL fall
                // through to normal loading.
                if (checkIsFile(url) && !(url == null || url.contains(Constants.EnvClient.BASE_URL))) {//处理mWebView无法加载pdf问题
                    openPDF(url);
                    return true;
                } else if (url.contains("tel:")) {//处理mWebView不执行拨打电话问题
                    // Takes everything after the last colon, so "tel:123" gives "123". Because
                    // contains is used, a tel: anywhere in the URL triggers the dial screen.
                    String phoneStr = url.substring(url.lastIndexOf(":") + 1);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                    getMContext().startActivity(intent);
                    return true;
                } else if (url.contains("weixin://wap/pay?")) {//拉起微信app支付
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getMContext().startActivity(intent);
                    return true;
                } else if (url.equalsIgnoreCase("weixin://")) {//拉起微信app首页
                    PackageManager manager = getMContext().getPackageManager();
                    Intent open = manager.getLaunchIntentForPackage("com.tencent.mm");
                    if (open != null) {// 未安装微信时没有启动页
                        getMContext().startActivity(open);
                    }
                    return true;
                } else if (url.contains("alipays://platformapi/startApp")) {//拉起支付宝app支付
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setData(Uri.parse(url));
                    getMContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("yy://return/_fetchQueue/")) {//这个是java获取js调用的方法和穿过来的参数
                    String jsonData = url.replace("yy://return/_fetchQueue/", "");
                    try {
                        jsonData = URLDecoder.decode(jsonData, "UTF-8");
                        Log.d(TAG, "jsonData=" + jsonData);
                        JSONArray array = new JSONArray(jsonData);
                        JSONObject jsObject = array.getJSONObject(0);
                        if (jsObject.has("handlerName") && jsObject.getString("handlerName").contentEquals("shareSeed")) {//分享
                            //{"handlerName":"某方法", "data":"1我的数据", "callbackId":"1"}
                            JSONObject object = jsObject.getJSONObject("data");
                            // getString throws JSONException when any of the four keys is missing.
                            // That lands in the catch below, and no button is shown.
                            JSShareBean jsShareBean = new JSShareBean();
                            jsShareBean.setTitle(object.getString("title"));
                            jsShareBean.setContent(object.getString("content"));
                            jsShareBean.setShareUrl(object.getString("shareUrl"));
                            jsShareBean.setImageUrl(object.getString("imageUrl"));
                            Log.e(TAG, jsShareBean.toString());
                            if (mOnJsTitleCallback != null) {
                                mOnJsTitleCallback.showRightButton("分享", "share", jsShareBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any URL that matches none of the cases above hides the share button,
                    // including ordinary http navigation, so a button set by one page is cleared
                    // when the next page loads.
                    if (mOnJsTitleCallback != null) {
                        mOnJsTitleCallback.hideRightButton();
                    }
                }

                if (url.startsWith("http")) {
                    // Reloads the payment-return URL in this same view and returns true, so super
                    // never sees it. The SensorsData call mirrors the load for tracking.
                    if (url.contains("pay.example/wx")) {//支付完成之后
                        view.loadUrl(url);
                        SensorsDataAutoTrackHelper.loadUrl2(view, url);
                        return true;
                    } else if (url.contains("insurer.example/xh/html/products_market/verify_info/verify_info.html")) {// 清除订单缓存后重新加载
                        view.clearCache(true);
                        Log.d(TAG, "clearCache");
                        String clearCacheUrl = "javascript:sessionStorage.removeItem(\"" + CommonUtil.getValueByName(url, "orderNo") + "\")";
                        view.loadUrl(clearCacheUrl);
                        SensorsDataAutoTrackHelper.loadUrl2(view, clearCacheUrl);

                        view.loadUrl(url);
                        SensorsDataAutoTrackHelper.loadUrl2(view, url);
                        return true;
                    }
                }
                // Everything not claimed above, including the fetchQueue URL after its share
                // handling, goes to the bridge client's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.e(TAG, "onReceivedSslError sslError=" + sslError.toString());
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted : url = " + url);
                super.onPageStarted(view, url, favicon);
                mIsPageLoading = true;
                // For pages on the host named in this condition, the user agent is replaced with
                // the string below. Nothing here restores it, so later pages in this view keep it
                // unless setLocalStorage changes it.
                if (url.contains("app72jrzvva4742.h5.xiaoeknow.com")) {//修改h5的ua 使h5判断为app内置浏览器
                    view.getSettings().setUserAgentString("Mozilla/5.0 " +
                            "(iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 " +
                            "(KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1,XiaoeEmbed");
                }
                if (mOnJsTitleCallback != null) {
                    // The title bar is shown again at the start of every page load.
                    mOnJsTitleCallback.setVisible(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished : url = " + url);
                super.onPageFinished(view, url);
                // Recorded before the listener fires, so an OnPageFinishListener can read
                // mPageFinishUrl for this page.
                mPageFinishUrl = url;
                mIsPageLoading = false;
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onPageFinish();
                }
                // 投保确认书页面，根据页面url是否包含orderSerialNumber来确定是否设置分享功能
                if (mOnJsTitleCallback != null && url.contains("online/onlineSale-star/insuredFlow/signature/applicantSign.jsp")) {
                    LogUtils.d(TAG, "走了这了");
                    JSShareBean jsShareBean = new JSShareBean();
                    jsShareBean.setTitle("您有一份保障权益待确认");
                    jsShareBean.setContent("您有一份保障权益待确认");
                    // The share button appears only when the URL carries a non-empty
                    // orderSerialNumber. For orderSerialNumber=S1 the share URL ends with
                    // orderSerialNumber=S1&recallBizNo=S1&recallSubBizNo=beibaoren.
                    if (url.contains("orderSerialNumber=")) {
                        String orderSerialNumber = CommonUtil.getValueByName(url, "orderSerialNumber");
                        if (!TextUtils.isEmpty(orderSerialNumber)) {
                            jsShareBean.setShareUrl("https://mall.example/online/wechat/baoquan/faceId/faceInsuredSign.html?orderSerialNumber=" + orderSerialNumber + "&recallBizNo=" + orderSerialNumber + "&recallSubBizNo=beibaoren");
                            mOnJsTitleCallback.showRightButton("分享", "share", jsShareBean);
                        } else {
                            Log.e(TAG, "url中未找到orderSerialNumber");
                        }
                    }
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            private View mCustomVideoView;
            private CustomViewCallback customViewCallback;
            // Full-screen params for the custom video view, created once per chrome client.
            private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Page-opened windows (allowed by setSupportMultipleWindows and
            // setJavaScriptCanOpenWindowsAutomatically) get a bare WebView that is never added to
            // a layout. Its first navigation is passed to openPDF, an external ACTION_VIEW, and
            // returning true stops the bare view from loading the page itself.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsgAddress) {

                WebView newWebView = new WebView(getMContext());

                // 将WebView作为后续处理相应URL操作的媒介，新窗口中的链接交给外部打开
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsgAddress.obj;
                transport.setWebView(newWebView);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        openPDF(url);
                        return true;
                    }
                });
                // Must come after setWebView so that the page's window.open resolves to
                // newWebView.
                resultMsgAddress.sendToTarget();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i(TAG, "onReceivedTitle : " + title + ";mOnJsTitleCallback=" + mOnJsTitleCallback);
                if (mOnJsTitleCallback != null && title != null
                        && (!title.startsWith("http")) && (!title.startsWith("test")) && !title.contains(".com")) {
                    mOnJsTitleCallback.setTitle(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin that asks. The false argument means the grant
                // is not remembered, so the prompt reaches this method again next time.
                callback.invoke(origin, true, false);
            }

            // Has no @Override: the name and signature match the method that older WebView
            // releases called for file inputs below Lollipop.
            public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openFile(acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false while an earlier chooser is still pending tells the WebView this
                // callback will not be invoked.
                if (mUploadCallbackAboveL != null) {
                    return false;
                }

                mUploadCallbackAboveL = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                openFile(acceptTypes.length == 0 ? "" : acceptTypes[0]);
                return true;
            }

            // "video/mp4" goes straight to video capture; "image/png" or "" opens the camera/file
            // choice sheet.
            private void openFile(String acceptType) {
                if (acceptType.contains("video")) {
                    inputVideo();
                } else {
                    showInputDialog(acceptType);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is ignored until the host calls setProgressBar.
                if (mProgressBar == null) {
                    return;
                }
                mProgressBar.setProgress(newProgress);
                // The bar is hidden 200 ms after the load reaches 100. Nothing in this class makes
                // it visible again, so the host must do that for the next load.
                if (newProgress == 100) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mCustomVideoView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomVideoView = view;
                ViewGroup rootView = (ViewGroup) MayWebView.this.getParent().getParent();
                rootView.setBackgroundResource(android.R.color.black);
                // Added as the first child of the grandparent, filling it, with the background set
                // to black behind it.
                rootView.addView(mCustomVideoView, 0, COVER_SCREEN_PARAMS);
                customViewCallback = callback;
                ((Activity) getMContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }


            @Override
            public void onHideCustomView() {
                // The WebView is made visible even when no custom view is showing. The rest runs
                // only after onShowCustomView has stored a view.
                MayWebView.this.setVisibility(View.VISIBLE);
                if (mCustomVideoView == null) {
                    return;
                }
                mCustomVideoView.setVisibility(View.GONE);
                ViewGroup rootView = (ViewGroup) MayWebView.this.getParent().getParent();
                rootView.setBackgroundResource(android.R.color.white);
                rootView.removeView(mCustomVideoView);
                // The callback saved in onShowCustomView is told the view has gone, and the state
                // is then reset so the next video can go full screen.
                customViewCallback.onCustomViewHidden();

                mCustomVideoView = null;
                ((Activity) getMContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }
        });
    }

    /**
     * Case-sensitive suffix test on the whole URL: "a.pdf" matches, but "a.PDF" and "a.pdf?v=1" do
     * not.
     */
    private boolean checkIsFile(String url) {
        return url != null && (url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx"));
    }

    /**
     * Hands any URL to an external handler as a browsable VIEW intent. startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    private void openPDF(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        getMContext().startActivity(intent);
    }

    //获取url相关参数的value
    public static String getParam(String url, String param) {
        if (url == null) {
            return null;
        }
        String[] pars = url.split("&");
        if (!url.contains("=")) {
            return null;
        }
        for (String p : pars) {
            if (p.contains(param)) {
                return p.split("=")[1];
            }
        }
        return null;
    }

    /**
     * Every path out of this sheet must end in onGetFile or a started Activity, so the page's
     * pending chooser callback always gets an answer. Cancelling answers with (null, 0), which
     * becomes an empty result.
     */
    private void showInputDialog(String type) {
        new ActionSheetDialog(getMContext()).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                inputPic();
                            }
                        })
                .addSheetItem("文件", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                inputFile(type);
                            }
                        })
                .addOnCancelListener(new ActionSheetDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        onGetFile(null, 0);
                    }
                })
                .show();

    }

    /**
     * Request code 1004 is routed by the host Activity back into onGetFile. Without the camera
     * group, the dialog is shown and onGetFile(null, 0) runs at once, so the page gets an empty
     * result and the user must try again after granting.
     */
    private void inputVideo() {
        // 判断是否有相机和录制权限
        if (PermissionUtils.checkPermissionsGroup(getMContext(), PermissionUtils.PERMISSION_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 3);//视频质量
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);// 限制时长
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);// 调用前置摄像头
            intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1);
            ((Activity) getMContext()).startActivityForResult(intent, 1004);// 回调处理类
        } else {
            new MyAlertDialog(getMContext()).builder()
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMsg("请开启摄像头和录制权限")
                    .setNegativeButton("好", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.requestPermissions((Activity) getMContext(), PermissionUtils.PERMISSION_CAMERA,0);

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
            onGetFile(null, 0);
        }
    }

    private void inputFile(String type) {
        if (!PermissionUtils.checkPermissionsGroup(getMContext(), PermissionUtils.PERMISSION_STORAGE)) {
            ToastUtils.show(getMContext(), "请开启文件读取权限");
            onGetFile(null, 0);
            return;
        }
        Intent intent;
        boolean autoAlbum = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
        if (autoAlbum) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        }
        String inputType = TextUtils.isEmpty(type.trim()) ? "*/*" : type;// 文件类型 setType需要type参数,不能为空
        inputType = inputType.contains("image") ? "image/*" : inputType;
        intent.setType(inputType);
        ((Activity) getMContext()).startActivityForResult(intent, 1006);
    }

    /**
     * Needs both the storage group and the camera permission. Any failure answers the chooser with
     * an empty result before it returns.
     */
    private void inputPic() {
        if (!PermissionUtils.checkPermissionsGroup(getMContext(), PermissionUtils.PERMISSION_STORAGE)) {
            ToastUtils.show(getMContext(), "请开启文件读取权限");
            onGetFile(null, 0);
            return;
        }
        boolean canUse = PermissionUtils.checkPermissionsGroup(getMContext(), new String[]{
                Manifest.permission.CAMERA
        });
        if (!canUse) {
            new MyAlertDialog(getMContext()).builder()
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMsg("请开启拍照权限")
                    .setNegativeButton("好", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.requestPermissions((Activity) getMContext(), PermissionUtils.PERMISSION_CAMERA,0);

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();

            onGetFile(null, 0);
            return;
        }
        // The photo is written to the Uri passed in EXTRA_OUTPUT, so the result Intent may carry
        // no data. The host calls onGetPic, which reads the Uri from mCameraUri instead.
        Uri imageUri = createImagePathUri(getMContext());
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra("android.intent.extras.CAMERA_FACING", 0);
        intentCamera.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) getMContext()).startActivityForResult(intentCamera, 1005);// 回调处理类
    }

    /**
     * Builds the output Uri for a camera capture and stores it in mCameraUri for onGetPic. The
     * file name is the current time in the yyyyMMdd_HHmmss pattern plus ".jpg", placed in the
     * app's external Pictures directory, or in the external cache directory when storage is not
     * mounted.
     */
    private Uri createImagePathUri(Context context) {
        Uri imageFilePath = null;
        // mCameraUri is reset to a null entry first, so it holds a Uri only once the code below
        // has completed.
        mCameraUri = new Uri[]{imageFilePath};
        String status = Environment.getExternalStorageState();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long time = System.currentTimeMillis();
        String imageName = timeFormat.format(new Date(time));
        String imageFileName = imageName;
        // 如果外部储存可用
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            imageFileName = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            imageFileName = context.getExternalCacheDir().getPath();
        }
        imageFileName = imageFileName + File.separator + imageName + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a content Uri through FileProvider is used. The authority is the
            // package name plus ".fileprovider" and must match the provider declared for the app.
            imageFilePath = FileProvider.getUriForFile(context, AppInfoUtils.getAppPackageName() + ".fileprovider", new File(imageFileName));
            mCameraUri[0] = imageFilePath;
        } else {
            imageFilePath = Uri.fromFile(new File(imageFileName));
            mCameraUri[0] = imageFilePath;
        }
        Log.i(TAG, "生成的照片输出路径：" + imageFilePath.toString());
        return imageFilePath;
    }


    /**
     * Configures the shared WebSettings once per instance, and ends by requesting focus so that
     * inputs can receive the keyboard.
     */
    private void initSetting() {
        WebSettings settings = getSettings();
        //support zoom
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // File-scheme pages may not read other file URLs or cross origins, even though
        // setAllowFileAccess below enables file access in general.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 视频 & 定位
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setGeolocationEnabled(true);
        }
        // 允许调试（仅可调试的构建）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static and applies to every WebView in the
            // process; here it follows the app's debuggable flag.
            setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Together with setSupportMultipleWindows, this lets page script open windows, which then
        // arrive at onCreateWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        // 默认模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationDatabasePath(getMContext().getCacheDir().getAbsolutePath());

        settings.setAllowFileAccess(true);//设置可以访问文件

        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A fixed 100 keeps page text from following the system font scale.
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP subresources under the WebView's compatibility
            // rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = settings.getUserAgentString();
        Log.d(TAG, "userAgent=" + userAgent);

        // requestFocus
        requestFocus(View.FOCUS_DOWN);
    }

    /**
     * The loop variable is final and captured, so each handler passes its own name to
     * jsBridgeEngine.
     */
    private void registerJS() {
        for (final String js : sJsFunctionList) {
            registerHandler(js, new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.i(TAG, "jsName : " + js + " ,data : " + data + " ,function : " + function);
                    jsBridgeEngine(js, data, function);
                }
            });
        }
    }

    // js调用java，有返回值时回调给js
    private void jsBridgeEngine(String jsName, String data, final CallBackFunction
            function) {
        String returnString = null; //返回参数
        switch (jsName) {
            case "callLogin":
                break;
            case "callLogout":
                break;
            case "callLocation": // 定位
                break;
            case "callOcr": // 身份证识别
                break;
            case "callPay":
                break;
            case "callShare": //分享
                try {
                    JSShareBean jsShareBean = new Gson().fromJson(data, JSShareBean.class);
                } catch (Exception e) {
                    ToastUtils.show(getMContext(), "获取分享数据错误");
                }
                break;
            case "setLocalStorage":
                // Stores the agentInfo value as the user agent, which getLocalStorage returns.
                // {"agentInfo":"X"} followed by getLocalStorage gives back "X". There is no try
                // here, so malformed JSON throws out of the handler.
                Map<String, Object> map = new Gson().fromJson(data, Map.class);
                String ua = (String) map.get("agentInfo");
                getSettings().setUserAgentString(ua);
                break;
            case "getLocalStorage":
                returnString = getSettings().getUserAgentString();
                break;
            case "navigationConfig":
                ToastUtils.show(mContext, "navigationConfig");
                break;
            case "clearLocalStorage":
                break;
            case "updateUserInfo": // 刷新用户信息
                break;
            case "callUserInfo": //获取用户信息
            case "callAppInfo":
                break;
            case "callPhotosAlbum":
                // Not answered here. The Camera flow's result comes back later, when the host
                // calls onGetCameraJson with the stored function.
                new Camera((Activity) getMContext()).showCameraDialog();
                mCameraFunction = function;
                break;
            case "callCamera":// 拍照
                new Camera((Activity) getMContext()).openCamera();
                mCameraFunction = function;
                break;
            case "popToView":
                break;
            case "popToHome":
                break;
            // Result codes sent to the page: "0" saved, "-1" bad JSON, "-2" base64 write failed,
            // "-3" download failed. When imageBase64 is non-empty it takes priority and imageUrl
            // is ignored.
            case "downloadImage": // 下载图片
                String downUrl;
                String imageBase64;
                try {
                    Map<String, String> jsMap = new Gson().fromJson(data, Map.class);
                    downUrl = jsMap.get("imageUrl");
                    imageBase64= jsMap.get("imageBase64");
                } catch (Exception e) {
                    ToastUtils.show(getMContext(), "图片地址错误，下载失败");
                    Log.e(TAG, e.getMessage());
                    function.onCallBack("-1");
                    break;
                }
                // Unique by millisecond, for example <picDir>/<millis>.png, so repeated downloads
                // do not overwrite each other.
                final String imgPath = Constants.FileClient.getPicDir().getPath() + File.separator + System.currentTimeMillis() + ".png";
                if(!TextUtils.isEmpty(imageBase64)){
                    // Decoding runs off the UI thread; the toast, media-scan broadcast and
                    // callback go back to the UI thread.
                    ThreadUtils.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSuccess = FileUtils.generateImage(imageBase64,imgPath);

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int result = 0;
                                    if (isSuccess) {
                                        ToastUtils.show(getMContext(), "图片保存成功");
                                        File imageFile = new File(imgPath);
                                        Uri uri = Uri.fromFile(imageFile);
                                        // The scan broadcast makes the saved file show up in
                                        // gallery apps.
                                        getMContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                        result = 0;
                                    } else {
                                        ToastUtils.show(getMContext(), "图片保存失败");
                                        result = -2;
                                    }
                                    function.onCallBack(Integer.toString(result));
                                }
                            });
                        }
                    });
                    // Leaves the switch so that the URL download below is not also started.
                    break;
                }

                FileDownloader.getImpl().create(downUrl)
                        .setPath(imgPath)
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                ToastUtils.show(getMContext(), "图片保存成功");
                                File imageFile = new File(imgPath);
                                Uri uri = Uri.fromFile(imageFile);
                                getMContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                function.onCallBack("0");
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                ToastUtils.show(getMContext(), "下载失败");
                                function.onCallBack("-3");
                            }
                        }).start();
                break;
            case "payResult":
                break;
            case "callCacheSize":
                break;
            case "clearCache":
                break;
            case "callSelectedTabbarIndex": // 获取当前页面索引
                break;
            case "setWebviewTitle":
                // Expects {"title":"..."}; a missing key passes null to setTitle.
                Map<String, String> titleMap = new Gson().fromJson(data, Map.class);
                if (mOnJsTitleCallback != null) {
                    mOnJsTitleCallback.setTitle(titleMap.get("title"));
                }
                break;
            case "hideSoftKeyboard":
                InputMethodManager imm = (InputMethodManager) getMContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard for this view's window only if an input method is active.
                if (imm != null && imm.isActive()) {// 判断输入法是否处于激活状态
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            // Answers with JSON: {"result":0} when the dialog is shown, -1 for unparsable data, -2
            // when url is missing, and -3 when the context is not a BaseActivity.
            case "showHudWebview":
                Map<String, Integer> webDialogMap = new HashMap<>();
                String loadUrl;
                try {
                    Map<String, String> urlMap = new Gson().fromJson(data, Map.class);
                    loadUrl = urlMap.get("url");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    webDialogMap.put("result", -1);
                    returnString = new Gson().toJson(webDialogMap);
                    break;
                }
                if (loadUrl == null) {
                    Log.e(TAG, "showHudWebview error data : " + data);
                    webDialogMap.put("result", -2);
                    returnString = new Gson().toJson(webDialogMap);
                    break;
                }
                if (getMContext() instanceof BaseActivity) {
                    ((BaseActivity) getMContext()).showWebDialog(loadUrl);
                    webDialogMap.put("result", 0);
                } else {
                    webDialogMap.put("result", -3);
                }
                returnString = new Gson().toJson(webDialogMap);
                break;
            case "hideHudWebview":
                // Answers {"result":0}, or {"result":-1} when the context is not a BaseActivity.
                Map<String, Integer> hideDialogMap = new HashMap<>();

                if (getMContext() instanceof BaseActivity) {
                    ((BaseActivity) getMContext()).hideWebDialog();
                    hideDialogMap.put("result", 0);
                } else {
                    hideDialogMap.put("result", -1);
                }
                returnString = new Gson().toJson(hideDialogMap);
                break;
            case "callShareNextPage":
                try {
                    // Answers "0" or "-1". Setting mIsShareRootPage makes destroy drop this bean
                    // with the view.
                    mJsNextShareBean = new Gson().fromJson(data, JSShareBean.class);
                    mIsShareRootPage = true;
                    returnString = "0";
                } catch (Exception e) {
                    Log.e(TAG, "获取分享数据错误");
                    returnString = "-1";
                }

                break;
            case "preToView":
                try{
                    // Success leaves returnString null, so the page gets a callback only on
                    // failure ("-1").
                    mJsPreViewBean = new Gson().fromJson(data, JSPopViewBean.class);
                }catch (Exception e){
                    Log.e(TAG,"js方法preToView数据错误");
                    returnString = "-1";
                }
                break;
            // Answers "0" when the package's launch Intent was started, and "-1" when it is not
            // installed or the data could not be read.
            case "callOtherApp":
                int openResult = -1;
                try {
                    Map<String, String> appMap = new Gson().fromJson(data, Map.class);
                    final String packageName = appMap.get("packageName");
                    openResult = startAPP(packageName);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                returnString = String.valueOf(openResult);
                break;
            case "setupCloseBtn":
                int setupResult = -1;
                try {
                    // Answers "0" or "-1". mIsCloseRootPage ties the bean's lifetime to this view,
                    // as with callShareNextPage.
                    mJsCloseBtnBean = new Gson().fromJson(data, JSCloseBtnBean.class);
                    mIsCloseRootPage = true;
                    setupResult = 0;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                returnString = String.valueOf(setupResult);
                break;
            // Maps the share fields onto a JSShareBean with platform types "1" and "2". Both early
            // returns skip the final callback block, and the success path does not answer the page
            // either.
            case "shareWeChat":
                JSBridgeShareBean weShareBean = null;
                try {
                    weShareBean = new Gson().fromJson(data, JSBridgeShareBean.class);
                    if (weShareBean == null) {
                        Log.e(TAG, "shareWeChat时weShareBean is null,data=" + data);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.show(getMContext(), "获取分享数据错误");
                    return;
                }
                JSShareBean jsShareBean = new JSShareBean();
                jsShareBean.setImageUrl(weShareBean.getImgUrl());
                jsShareBean.setContent(weShareBean.getDesc());
                jsShareBean.setShareUrl(weShareBean.getLink());
                jsShareBean.setTitle(weShareBean.getTitle());
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("1");
                arrayList.add("2");//两个都分
                jsShareBean.setPlatformTypes(arrayList);

                callShare(function, jsShareBean);//正常不回调
                break;
        }
        // The JsBridge may pass a null function when the page registered no callback, so both must
        // be present before answering.
        if (returnString != null && function != null) {
            Log.e(TAG, "function name : " + jsName + " ,data: " + new Gson().toJson(returnString));
            function.onCallBack(returnString);
        }
    }

    /**
     * Only puts a share button, carrying the bean, on the host title bar; the function parameter
     * is not used.
     */
    public void callShare(CallBackFunction function, JSShareBean jsShareBean) {
        if (mOnJsTitleCallback != null) {
            mOnJsTitleCallback.showRightButton("分享", "share", jsShareBean);
        }
    }

    private String getShareUrl(String originUrl) {
        String url = "";
        String currentUUid = PackageUtils.getUUID((Activity) getMContext());
        if (originUrl.contains("?")) {//url 加上安全参数
            url = originUrl + "&suid=" + currentUUid + System.currentTimeMillis();
        } else {
            url = originUrl + "?suid=" + currentUUid + System.currentTimeMillis();
        }
        return url;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
    }

    public void setOnJsTitleCallback(OnJsTitleBarCallback callback) {
        mOnJsTitleCallback = callback;
    }

    /**
     * The host calls this with the Camera result. mCameraFunction is not cleared, so a later call
     * answers the same request again.
     */
    public void onGetCameraJson(String data) {
        if (mCameraFunction != null) {
            Log.e(TAG, "function name : callPhotos ,Albumcall setTitle data: " + data);
            mCameraFunction.onCallBack(data);
        }
    }

    /**
     * The Lollipop-and-newer callback is tried first. Any result code other than RESULT_OK answers
     * with an empty array or Uri.EMPTY. Clearing the callback matters because onShowFileChooser
     * rejects new choosers while one is pending.
     */
    public void onGetFile(Uri url, int resultCode) {
        if (mUploadCallbackAboveL != null) {
            if (resultCode == Activity.RESULT_OK) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{url});
                mUploadCallbackAboveL = null;
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                mUploadCallbackAboveL = null;
            }
        } else if (mUploadMessage != null) {
            if (resultCode == Activity.RESULT_OK) {
                mUploadMessage.onReceiveValue(url);
                mUploadMessage = null;
            } else {
                mUploadMessage.onReceiveValue(Uri.EMPTY);
                mUploadMessage = null;
            }
        }
    }

    public void setJsNextShareBean(JSShareBean jsNextShareBean) {
        mJsNextShareBean = jsNextShareBean;
    }

    public void setJsCloseBtnBean(JSCloseBtnBean jsCloseBtnBean) {
        this.mJsCloseBtnBean = jsCloseBtnBean;
    }

    /**
     * With no pending capture, result is forced to 0 (RESULT_CANCELED), so onGetFile answers with
     * an empty result instead of a null Uri marked as success.
     */
    public void onGetPic(int result) {
        if (mCameraUri == null) {
            mCameraUri = new Uri[1];
            result = 0;
        }
        onGetFile(mCameraUri[0], result);
        mCameraUri = null;
    }

    public void setOnPageFinishListener(OnPageFinishListener onPageFinishListener) {
        mOnPageFinishListener = onPageFinishListener;
    }

    /**
     * Host-side title bar actions. showRightButton is given the label, the type "share" and the
     * bean to share.
     */
    public interface OnJsTitleBarCallback {

        /**
         * 设置标题
         *
         * @param title 标题
         */
        void setTitle(String title);

        /**
         * 显示右侧按钮
         */
        void showRightButton(String name, String type, JSShareBean jsShareBean);

        /**
         * 隐藏右侧按钮
         */
        void hideRightButton();


        void setVisible(boolean visible);
    }

    /**
     * Same parameter shape as jsBridgeEngine; it is not referenced within this class.
     */
    public interface OnJsFunctionCallback {

        void callback(String jsName, String data, final CallBackFunction function);
    }

    /**
     * Returns 0 after starting the package's launch Intent, or shows a toast and returns -1 when
     * the system has none, that is, when the app is not installed.
     */
    private int startAPP(String appPackageName) {
        // 根据包名 判断 应用是否安装
        PackageManager packageManager = getMContext().getPackageManager();
        // 启动应用
        Intent launchIntent = packageManager.getLaunchIntentForPackage(appPackageName);
        if (launchIntent != null) {
            getMContext().startActivity(launchIntent);
            return 0;
        } else {
            ToastUtils.show(getMContext(), appPackageName + " ：应用未安装");
            return -1;
        }
    }

    public void setProgressBar(ProgressBar pb) {
        mProgressBar = pb;
    }

    /**
     * Lets the host mark a load as started before onPageStarted fires.
     */
    public void startLoad() {
        mIsPageLoading = true;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Every intent, dialog and Activity cast in this class goes through here, so setContext
     * changes which Activity receives the results.
     */
    private Context getMContext() {
        return mContext != null ? mContext : getContext();
    }

    /**
     * Drops the bridge-set beans only after the underlying WebView has been destroyed.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mIsCloseRootPage) {
            mJsCloseBtnBean = null;
        }
        if (mIsShareRootPage) {
            mJsNextShareBean = null;
        }
    }

    /**
     * Always false, so the host always handles back itself.
     */
    public boolean onBack() {
        return false;
    }

    public interface OnPageFinishListener{
        void onPageFinish();
    }

}
