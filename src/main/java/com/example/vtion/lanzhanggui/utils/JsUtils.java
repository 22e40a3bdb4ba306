/*
 * Bridges a WebView page to native Android features: each @JavascriptInterface method takes
 * strings from the page, usually JSON parsed with fastjson, checks the fields it needs (showing a
 * toast and stopping at the first missing one), and hands the work to helper utilities for
 * sharing, downloads, payment, location, recording and screen-explanation rooms. Calls that need
 * runtime permissions first save their input in a field, show a rationale dialog tagged with a
 * request code, and continue in onPermissionComplete when the host activity reports that code.
 * Results go back to the page or activity as sticky EventBus events carrying numeric codes. The
 * screen-explanation flow looks up or closes rooms over HTTP, logs into TUILogin, then creates or
 * enters a TUIRoom with this object as its operation listener.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.actities.MainActivity;
import com.example.vtion.lanzhanggui.actities.PreviewFileActivity;
import com.example.vtion.lanzhanggui.actities.VideoPlayerActivity;
import com.example.vtion.lanzhanggui.actities.WebBrowsingActivity;
import com.example.vtion.lanzhanggui.album.EasyPhotos;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.event.ClassBean;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.FaceParameterBean;
import com.example.vtion.lanzhanggui.beans.parameters.PlatformInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.ThirdAppDownloadInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.VersionInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.WeChatPayBean;
import com.example.vtion.lanzhanggui.beans.parameters.WeChatShareBean;
import com.example.vtion.lanzhanggui.beans.parameters.WeWorkShareBean;
import com.example.vtion.lanzhanggui.beans.parameters.WhatsShareBean;
import com.example.vtion.lanzhanggui.beans.request.QueryRoomNoRequestBean;
import com.example.vtion.lanzhanggui.beans.response.GetOpeningRoomResponseBean;
import com.example.vtion.lanzhanggui.beans.response.QueryRoomNoResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;
import com.example.vtion.lanzhanggui.interfaces.OnPermissionCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnSingleClickListener;
import com.example.vtion.lanzhanggui.services.ScreenRecordService;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.google.zxing.client.android.CaptureActivity;
import com.tencent.liteav.beans.EvenInfoBean;
import com.tencent.liteav.beans.ScreenParamBean;
import com.tencent.liteav.beans.request.CloseRoomRequestBean;
import com.tencent.liteav.beans.response.CloseRoomResponseBean;
import com.tencent.liteav.interfaces.OnOperationListener;
import com.tencent.liteav.tuiroom.TUIRoom;
import com.tencent.liteav.tuiroom.model.TUIRoomCore;
import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves three roles: JavaScript bridge, permission-completion listener for the host
 * activity, and TUIRoom operation listener. Its instance fields therefore carry state between a
 * page call, the permission dialog that interrupts it, and the room callbacks that arrive later.
 * The constructor casts its argument to MainActivity, so any other Activity type fails at
 * construction.
 */
public class JsUtils implements OnPermissionCompleteListener, OnOperationListener {
    public static final String TAG = JsUtils.class.getSimpleName();

    /**
     * 微信包名
     */
    private static final String APP_WECHAT = "com.tencent.mm";
    /**
     * 企业微信包名
     */
    private static final String APP_WEWORK = "com.tencent.wework";
    /**
     * 双录包名
     */
    private static final String PACKAGE_DOUBLE_RECORD = "com.fanhua.doublerecordingsystem";
    /**
     * Every toast, dialog, intent launch and permission request in this class goes through this
     * activity. Nothing else in the class reassigns it.
     */
    MainActivity mActivity;
    /**
     * Holds the URL passed to downLoadosterP while the storage-permission dialog is open, so
     * request code 1010 in onPermissionComplete can run the same download after the grant.
     */
    private String mImageUrl;
    /**
     * Holds the batch JSON passed to jsToAppForDownloadMoreImages so request code 1001 can call
     * preDownloadImage with it after the grant.
     */
    private String imgJson;
    // 保存图片下标
    private int imageIndex = 0;

    /**
     * The activity reports permission results to only this listener, so permission results for
     * this page's request codes reach onPermissionComplete on this instance.
     */
    public JsUtils(Activity activity) {
        mActivity = (MainActivity) activity;
        mActivity.setOnPermissionCompleteListener(this);
    }

    /***
     * 视图发生改变时，h5调用app,并返回页面路径
     * @param pagePath
     */
    @JavascriptInterface
    public void JSViewChange(String pagePath) {
        // Only logs the path the page reports; nothing is stored or forwarded.
        LogUtils.d(TAG, "pagePath----->" + pagePath);
    }

    /***
     * 分享微信好友
     */
    @JavascriptInterface
    public void goShardWxFriends(String url, String value, String title, String imgUrl) {
        // Sharing is refused while a screen explanation is running (Constants.IS_START). This
        // check runs before the install check, so that message wins when both apply.
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "url----->" + url);
        LogUtils.d(TAG, "value----->" + value);
        LogUtils.d(TAG, "title----->" + title);
        LogUtils.d(TAG, "imgUrl----->" + imgUrl);
        if (!PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT)) {
            ToastUtils.show(mActivity, "该设备未尚未安装微信");
            return;
        }
        // Empty title or description fall back to the application name. The five-argument overload
        // below uses a fixed literal instead, so the two overloads can produce different defaults
        // for the same input.
        String finalTitle = TextUtils.isEmpty(title) ? AppInfoUtils.getApplicationName(mActivity) : title;
        String finalValue = TextUtils.isEmpty(value) ? AppInfoUtils.getApplicationName(mActivity) : value;
        // The thumbnail download is asynchronous and the share happens inside its callback. A
        // failed download still shares, with a null bitmap in place of the thumbnail. The final
        // true sends to a chat session; the timeline methods pass false.
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, true);
            }

            @Override public void onFail(String msg) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, true);
            }

            @Override public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }
        });
    }

    /**
     * Same friend share as the four-argument overload, plus a clipboard copy of text. The copy
     * runs straight away, while the share waits for the image callback.
     */
    @JavascriptInterface
    public void goShardWxFriends(String url, String value, String title, String imgUrl, String text) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "url----->" + url);
        LogUtils.d(TAG, "value----->" + value);
        LogUtils.d(TAG, "title----->" + title);
        LogUtils.d(TAG, "imgUrl----->" + imgUrl);
        if (!PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT)) {
            ToastUtils.show(mActivity, "该设备未尚未安装微信");
            return;
        }
        String finalTitle = TextUtils.isEmpty(title) ? "示例助手" : title;
        String finalValue = TextUtils.isEmpty(value) ? "示例助手" : value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, true);
            }

            @Override public void onFail(String msg) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, true);
            }

            @Override public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }
        });
        // JavaScript can pass an unset value as the literal string "undefined". That string is
        // excluded so it never lands on the clipboard.
        if (!StrUtils.isEmpty(text) && !"undefined".equals(text)) {
            StrUtils.copyText(mActivity, text);
        }
    }

    /***
     * 分享到微信朋友圈
     */
    @JavascriptInterface
    public void goShardWxCircle(String url, String value, String title, String imgUrl) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        if (!PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT)) {
            ToastUtils.show(mActivity, "该设备未尚未安装微信");
            return;
        }
        // Unlike the friend overloads, this one rewrites the parameters themselves when they are
        // empty, using the application name.
        if (TextUtils.isEmpty(title)) {
            title = AppInfoUtils.getApplicationName(mActivity);
        }
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getApplicationName(mActivity);
        }
        LogUtils.i(TAG, "url" + url + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
        // The copies are needed because title and value were reassigned above, so they are no
        // longer effectively final and the anonymous listener cannot capture them directly.
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, false);
            }

            @Override public void onFail(String msg) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, false);
            }

            @Override public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }
        });
    }

    /***
     * 分享到微信朋友圈
     */
    @JavascriptInterface
    public void goShardWxCircle(String url, String value, String title, String imgUrl, String text) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        if (!PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT)) {
            ToastUtils.show(mActivity, "该设备未尚未安装微信");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = AppInfoUtils.getApplicationName(mActivity);
        }
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getApplicationName(mActivity);
        }
        LogUtils.i(TAG, "url" + url + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, false);
            }

            @Override public void onFail(String msg) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, false);
            }

            @Override public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }
        });
        if (!StrUtils.isEmpty(text) && !"undefined".equals(text)) {
            StrUtils.copyText(mActivity, text);
        }
    }

    /***
     * 处理h5推送来的信息
     */
    @JavascriptInterface
    public void JSToAppLaunchData() {
        LogUtils.d(TAG, "JSToAppLaunchData");
        // A sticky post keeps code 1014 available to subscribers that register after this call,
        // not only to those already registered.
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(1014);
        EventBus.getDefault().postSticky(infoBean);
    }

    /**
     * h5调用app获取当前操作系统语音包信息 —— 从应用返回操作系统语音包信息，包括语种和地区（比如：zh_CN——中国大陆地区）
     */
    @JavascriptInterface
    public String jsToAppForGetCurrentSystemLanguage() {
        // On API 24 and later, the first entry of LocaleList is the user's top preferred locale.
        // Older devices only have the single default locale.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // Mapping examples: zh with CN gives "zh_CN"; zh with TW or HK gives "zh_T"; zh with any
        // other country stays plain "zh", because this branch never appends the country. en always
        // gives "en_US". Any other language gets its country appended, so fr with FR gives "fr_FR"
        // and a locale with no country gives "fr_".
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("CN".equals(country)) {
                //中国大陆地区
                language = "zh_CN";
            } else if ("TW".equals(country) || "HK".equals(country)) {
                //中国台湾地区和中国香港地区
                language = "zh_T";
            }
        } else if ("en".equals(language)) {
            language = "en_US";
        } else {
            language = language + "_" + locale.getCountry();
        }
        LogUtils.d(TAG, "当前语音-----》" + language);
        return language;
    }

    /**
     * 真实发起微信支付
     */
    @JavascriptInterface
    public void startWxPay(String json) {
        // Validation order is nonce, partner id, package value, prepay id, sign, timestamp, appid.
        // The first empty one stops the call with its own toast, and the payment starts only when
        // all seven are present.
        LogUtils.d(TAG, "付款json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "付款参数不能为空！");
            return;
        }
        // fastjson throws JSONException on malformed text. That exception propagates out of the
        // bridge call, so no toast is shown for bad JSON.
        WeChatPayBean wxBean = JSON.parseObject(json, WeChatPayBean.class);
        if (TextUtils.isEmpty(wxBean.getNonceStr())) {
            ToastUtils.show(mActivity, "随机数不能为空！");
            return;
        }
        if (TextUtils.isEmpty(wxBean.getPartnerId())) {
            ToastUtils.show(mActivity, "商户号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(wxBean.getPackageValue())) {
            ToastUtils.show(mActivity, "扩展字段不能为空！");
            return;
        }
        if (TextUtils.isEmpty(wxBean.getPrepayId())) {
            ToastUtils.show(mActivity, "支付交易会话ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(wxBean.getSign())) {
            ToastUtils.show(mActivity, "微信支付签名不能为空！");
            return;
        }
        if (TextUtils.isEmpty(wxBean.getTimeStamp())) {
            ToastUtils.show(mActivity, "时间戳不能为空！");
            return;
        }
        if (TextUtils.isEmpty(wxBean.getAppid())) {
            ToastUtils.show(mActivity, "APPID不能为空！");
            return;
        }
        WeChatUtils.pay(mActivity, wxBean);
    }

    /**
     * h5调用app清除应用级缓存
     */
    @JavascriptInterface
    public void jsToAppForClearWebViewCache() {
        LogUtils.d(TAG, "jsToAppForClearWebViewCache");
        // The event is posted only after clearAllCache returns, so code 1017 tells the page the
        // clearing has finished.
        WebCacheUtils.clearAllCache(mActivity);
        EventBusInfoBean infoBean = new EventBusInfoBean();
        //app调用h5 app清除应用级缓存执行完成
        infoBean.setCode(1017);
        EventBus.getDefault().postSticky(infoBean);
    }

    /**
     * h5调用app获取应用级缓存大小
     */
    @JavascriptInterface
    public void jsToAppForWebCacheSize() {
        // No size is computed here. The subscriber to code 1016 is responsible for measuring the
        // cache and answering the page.
        EventBusInfoBean infoBean = new EventBusInfoBean();
        //app调用h5获取应用级缓存大小
        infoBean.setCode(1016);
        EventBus.getDefault().postSticky(infoBean);
    }

    /***
     * h5调用 app，将当前分享内容在微信中分享至好友
     */
    @JavascriptInterface
    public void goShardWxFriends(String json) {
        // JSON form of the friend share: the fields are read from keys link, desc, title and
        // imgUrl. Empty title or description fall back to a fixed literal rather than the
        // application name.
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String url = jsonObject.getString("link"); // 网址
        String mValue = jsonObject.getString("desc"); // 描述
        String mTitle = jsonObject.getString("title"); // 标题
        String imgUrl = jsonObject.getString("imgUrl"); // 图片 url
        String title = TextUtils.isEmpty(mTitle) ? "示例助手" : mTitle;
        String value = TextUtils.isEmpty(mValue) ? "示例助手" : mValue;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, title, value, bitmap, true);
            }

            @Override public void onFail(String msg) {
                WeChatUtils.share(mActivity, url, title, value, null, true);
            }

            @Override public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }
        });
    }

    /***
     * h5调用 app，将当前分享内容在微信中分享至朋友圈
     */
    @JavascriptInterface
    public void goShardWxCircle(String json) {
        // Timeline counterpart of the JSON friend share. It uses the same keys and defaults and
        // passes false so the share targets the timeline.
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String url = jsonObject.getString("link"); // 网址
        String mValue = jsonObject.getString("desc"); // 描述
        String mTitle = jsonObject.getString("title"); // 标题
        String imgUrl = jsonObject.getString("imgUrl"); // 图片 url
        String title = TextUtils.isEmpty(mTitle) ? "示例助手" : mTitle;
        String value = TextUtils.isEmpty(mValue) ? "示例助手" : mValue;
        LogUtils.i(TAG, "url" + url + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, title, value, bitmap, false);
            }

            @Override public void onFail(String msg) {
                WeChatUtils.share(mActivity, url, title, value, null, false);
            }

            @Override public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }
        });
    }

    /**
     * Checks run in this order: explanation in progress, WeWork install, empty JSON, empty
     * shareType. The text is then copied to the clipboard before dispatch. An unrecognised
     * shareType therefore still copies the text but shares nothing.
     */
    @JavascriptInterface
    public void jsToAppForShareWeWork(String json) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "json----->" + json);
        if (!PackageUtils.isAlreadyInstall(mActivity, APP_WEWORK)) {
            ToastUtils.show(mActivity, "该设备未尚未安装企业微信");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "企业微信分享参数不能为空！");
            return;
        }
        WeWorkShareBean weWorkShareBean = JSON.parseObject(json, WeWorkShareBean.class);
        String shareType = weWorkShareBean.getShareType();
        if (TextUtils.isEmpty(shareType)) {
            ToastUtils.show(mActivity, "分享类型不能为空");
            return;
        }
        //复制话术至剪贴板
        String text = weWorkShareBean.getText();
        if (!StrUtils.isEmpty(text) && !"undefined".equals(text)) {
            StrUtils.copyText(mActivity, text);
        }
        // shareType is known to be non-empty here, so calling equals on it cannot throw.
        if (shareType.equals("text")) {//分享文字
            shareText(weWorkShareBean);
        } else if (shareType.equals("image")) {//分享图片
            shareImage(weWorkShareBean);
        } else if (shareType.equals("file")) {//分享文件
            shareFile(weWorkShareBean);
        } else if (shareType.equals("video")) {//分享视频
            shareVideo(weWorkShareBean);
        } else if (shareType.equals("link")) {//分享网页链接
            shareLink(weWorkShareBean);
        } else if (shareType.equals("program")) {//分享小程序
            shareProgram(weWorkShareBean);
        }
    }

    /**
     * Requires a title, a mini-program user name and a path. Only the description has a default;
     * an empty one becomes a fixed label.
     */
    private void shareProgram(WeWorkShareBean weWorkShareBean) {
        String title = weWorkShareBean.getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mActivity, "分享小程序标题不能为空");
            return;
        }
        String mDescription = weWorkShareBean.getDescription();
        String description = TextUtils.isEmpty(mDescription) ? "小程序分享" : mDescription;
        String userName = weWorkShareBean.getUserName();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(mActivity, "小程序原始ID不能为空");
            return;
        }
        String path = weWorkShareBean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "小程序分享路径不能为空");
            return;
        }
        WeWorkUtils.shareMediaMiniProgram(mActivity, userName, description, path, title);
    }

    /**
     * 分享网页链接
     */
    private void shareLink(WeWorkShareBean weWorkShareBean) {
        // The title and page URL are required and the description gets a default. thumbUrl is
        // passed on unchecked, so it may be null or empty.
        String title = weWorkShareBean.getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mActivity, "分享网页链接标题不能为空");
            return;
        }
        String mDescription = weWorkShareBean.getDescription();
        String description = TextUtils.isEmpty(mDescription) ? "分享物料" : mDescription;
        String thumbUrl = weWorkShareBean.getThumbUrl();
        String webPageUrl = weWorkShareBean.getWebPageUrl();
        if (TextUtils.isEmpty(webPageUrl)) {
            ToastUtils.show(mActivity, "分享网页链接地址不能为空");
            return;
        }
        WeWorkUtils.shareMediaLink(mActivity, thumbUrl, webPageUrl, title, description);
    }

    /**
     * 分享视频
     */
    private void shareVideo(WeWorkShareBean weWorkShareBean) {
        // Passes the given path straight to WeWorkUtils without downloading it first; only
        // shareImage downloads before sharing.
        String fileName = weWorkShareBean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "视频名称不能为空");
            return;
        }
        String path = weWorkShareBean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "视频路径不能为空");
            return;
        }
        WeWorkUtils.shareMediaVideo(mActivity, fileName, path);
    }

    /**
     * 分享文件
     */
    private void shareFile(WeWorkShareBean weWorkShareBean) {
        // Same checks as shareVideo. The path is handed over unchanged.
        String fileName = weWorkShareBean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "文件名称不能为空");
            return;
        }
        String path = weWorkShareBean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "文件路径不能为空");
            return;
        }
        WeWorkUtils.shareMediaFile(mActivity, fileName, path);
    }

    /**
     * 分享图片
     */
    private void shareImage(WeWorkShareBean weWorkShareBean) {
        // Images are first downloaded to a local file and then shared by absolute path. That is
        // why the name must carry an extension to split off.
        String fileName = weWorkShareBean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "图片名称不能为空");
            return;
        }
        String path = weWorkShareBean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "图片路径不能为空");
            return;
        }
        //判断文件是否包含扩展名
        if (fileName.contains(".")) {
            // Splits at the last dot, and the extension keeps the dot. For example "poster.v2.png"
            // gives name "poster.v2" and extension ".png", and "a." gives name "a" with extension
            // ".". A name with no dot takes the else branch and shows the invalid-name toast.
            int extensionIndex = fileName.lastIndexOf(".");
            String extension = fileName.substring(extensionIndex);
            String name = fileName.substring(0, extensionIndex);
            LogUtils.d(TAG, "extension-------->" + extension);
            LogUtils.d(TAG, "name-------->" + name);
            try {
                // Success shares the downloaded file under the page's original fileName. A failure
                // shows the listener's message. An IOException while preparing the download shows
                // a generic share-failed toast.
                FileUtils.downloadImageFile(mActivity, path, name, extension, new OnDownloadFileListener() {
                    @Override public void onDownloadFileSuccess(File file) {
                        LogUtils.d(TAG, "path----->" + file.getAbsolutePath());
                        WeWorkUtils.shareMediaImage(mActivity, fileName, file.getAbsolutePath());
                    }

                    @Override public void onDownloadFileFail(String message) {
                        ToastUtils.show(mActivity, message);
                    }
                });
            } catch (IOException e) {
                ToastUtils.show(mActivity, "分享失败");
            }
        } else {
            ToastUtils.show(mActivity, "文件名称不合法");
        }
    }

    /**
     * 分享文字
     */
    private void shareText(WeWorkShareBean weWorkShareBean) {
        // The content field is shared as plain text, and empty content is rejected.
        String text = weWorkShareBean.getContent();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(mActivity, "文字分享内容不能为空");
            return;
        }
        WeWorkUtils.shareMediaText(mActivity, text);
    }

    /***
     * 下载图片到本地
     */
    @JavascriptInterface
    public void downLoadosterP(String json) throws IOException {
        // NetUtils returns -1 for no network, and that case stops before anything else. The URL is
        // saved in mImageUrl before the permission check so the 1010 resume path can find it. API
        // 33 and above uses the separate permissions_33 set.
        LogUtils.d(TAG, "downLoadosterP--json----->" + json);
        int netState = NetUtils.getNetWorkState(mActivity);
        if (netState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不合法，不能下载图片");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String url = jsonObject.getString("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(mActivity, "下载失败，图片下载地址不能为空");
            return;
        }
        //保存要下载的地址
        mImageUrl = url;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.permissions_33;
        } else {
            permissions = PermissionUtils.permissions;
        }
        // checkPermissions returns only the permissions still missing. An empty array means
        // everything is granted and the download runs at once.
        String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
        if (permission.length > 0) {
            showPermissionDialog(1010, permission);
        } else {
            downloadImage(url);
        }
    }

    /**
     * 权限提示弹窗
     */
    private void showPermissionDialog(int requestCode, String[] permissions) {
        // The message is chosen by request code, and codes 1001, 1010 and 1011 share the storage
        // text. An unlisted code leaves the message empty but still shows the dialog. Confirm
        // requests only the missing permissions under the same code, and the grant returns through
        // onPermissionComplete. Cancel just dismisses, leaving the saved input in place until a
        // later call overwrites it.
        String message = "";
        switch (requestCode) {
            case 1001:
            case 1010:
            case 1011:
                message = "需要获取设备的存储权限以下载图片或视频到本地";
                break;
            case 1022://WhatsApp分享附件使用
                message = "分享文件，需要获取设备存储权限";
                break;
            case 1003://录音权限
                message = "需要获取设备的录音、存储权限，以保存当前录音记录";
                break;
            case 1004://联系人权限
                message = "需要访问设备通讯录，以方便查看您的电话回访记录";
                break;
            case 1005://定位权限
                message = "需要获取设备位置权限，以定位当前位置";
                break;
            case 1007://拍照权限
                message = "需要获取设备摄像头及存储权限，以存储图片";
                break;
            case 1008://人脸识别权限
                message = "需要获取设备摄像头权限与存储权限，以便进行人脸认证";
                break;
            case 1009://发起同屏讲解
                message = "需要获取设备摄像头及录音权限，已录制当前屏幕、录音及摄像头内容";
                break;
            default:
                break;
        }
        DialogUtils.showDialog(mActivity, message, new OnDialogListener() {
            @Override public void onDialogConfirm() {
                PermissionUtils.requestPermissions(mActivity, permissions, requestCode);
            }

            @Override public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * 下载照片
     */
    private void downloadImage(String url) throws IOException {
        //判断是否是base64
        boolean http = url.contains("http");
        // Any string without "http" is treated as base64 image data, such as a data URL. It is
        // decoded into a new PNG in the app's external files directory; URLs go to the network
        // branch.
        if (!http) {
            // getExternalFilesDir returns null when shared storage is unavailable, and
            // requireNonNull then throws NullPointerException instead of writing to a null path.
            String appCacheDir = Objects.requireNonNull(mActivity.getExternalFilesDir(null)).getAbsolutePath();
            String postfix = ".png";
            // The file name is the current epoch-millisecond count plus ".png". Two saves in the
            // same millisecond would share a name, which the delete below resolves by overwriting.
            String fileName = System.currentTimeMillis() + postfix;
            //保存文件的地址
            String filePath = appCacheDir + "/" + fileName;
            File file = new File(filePath);
            // Deleting first and then creating leaves an empty file at the path. createNewFile's
            // IOException propagates to the caller: the bridge for direct calls, or the catch in
            // onPermissionComplete.
            if (file.exists()) {
                file.delete();
            }
            //创建文件
            file.createNewFile();
            // Takes the text after the last comma, which strips a data-URL header. With no comma,
            // lastIndexOf gives -1, so the index becomes 0 and the whole string is used.
            String base64Data = url.substring(url.lastIndexOf(",") + 1);
            LogUtils.d(TAG, "substring---->" + base64Data);
            //将base64字符串转为照片，接着在下方会刷新相册，就会出现在相册中
            String imagePath = file.getAbsolutePath();
            //Base64转照片并保存
            boolean isSave = BitmapUtils.saveBase64ToImg(base64Data, imagePath);
            if (isSave) {
                //扫描下该文件，这样可以更新相册
                String type = MimeTypeMap.getFileExtensionFromUrl(imagePath);
                LogUtils.d(TAG, "fileExtensionFromUrl---->" + type);
                Uri contentUri = Uri.fromFile(file);
                // The scanner broadcast makes the gallery index the new file. Without it the image
                // would exist on disk but not appear in the album.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                mActivity.sendBroadcast(mediaScanIntent);
                ToastUtils.show(mActivity, "图片下载成功，已通知到相册");
            } else {
                ToastUtils.show(mActivity, "图片保存失败！");
            }
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            LogUtils.d(TAG, "fileExtensionFromUrl---->" + fileExtension);
            // HTTP URLs are handed entirely to RetrofitUtils.downloadImgToFile, which owns the
            // success and failure feedback. Only the extension is computed here, and only for the
            // log.
            RetrofitUtils.downloadImgToFile(mActivity, url);
        }
    }

    /**
     * h5调用app下载多张照片
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppForDownloadMoreImages(String json) {
        // Same guard-and-permission pattern as downLoadosterP, but the JSON is saved in imgJson
        // and the dialog uses request code 1001.
        LogUtils.d(TAG, "jsToAppForDownloadMoreImages  json----->" + json);
        int netState = NetUtils.getNetWorkState(mActivity);
        if (netState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不合法，不能下载图片");
            return;
        }
        //保存数据
        imgJson = json;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.permissions_33;
        } else {
            permissions = PermissionUtils.permissions;
        }
        String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
        if (permission.length > 0) {
            showPermissionDialog(1001, permission);
        } else {
            preDownloadImage(json);
        }
    }

    /**
     * Expects {"images":[{"imgUrl":...},...]}. imageIndex is reset here because the recursive
     * downloader reads and advances it. A missing or empty array gives a toast and starts nothing.
     */
    private void preDownloadImage(String json) {
        //重置下标，递归下载时依次递增
        imageIndex = 0;
        JSONObject obj = JSON.parseObject(json);
        JSONArray images = obj.getJSONArray("images");
        if (images != null && !images.isEmpty()) {
            downloadImage(images);
        } else {
            ToastUtils.show(mActivity, "下载失败，图片下载地址不能为空");
        }
    }

    /**
     * Downloads one image at a time: each success saves the image to the gallery, advances
     * imageIndex and recurses for the next one. With three images, indices 0, 1 and 2 are fetched;
     * after the third, imageIndex is 3, which is more than size-1 = 2, so code 1015 is posted. A
     * failed download or an undecodable file stops the chain, and 1015 is never posted.
     */
    private void downloadImage(JSONArray images) {
        JSONObject jsonObject = (JSONObject) images.get(imageIndex);
        String imgUrl = jsonObject.getString("imgUrl");
        FileUtils.downloadMoreImages(mActivity, imgUrl, new OnDownloadFileListener() {
            @Override public void onDownloadFileSuccess(File file) {
                // decodeFile returns null when the file is not a decodable image. That case goes
                // to the failure toast instead of the gallery save.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    FileUtils.saveImageToGallery(mActivity, bitmap, imgUrl);
                    imageIndex++;
                    LogUtils.d(TAG, "imageIndex---->" + imageIndex);
                    if (imageIndex <= images.size() - 1) {
                        downloadImage(images);
                    } else {
                        EventBusInfoBean infoBean = new EventBusInfoBean();
                        infoBean.setCode(1015);
                        EventBus.getDefault().postSticky(infoBean);
                    }
                } else {
                    ToastUtils.show(mActivity, "图片下载失败！");
                }
            }

            @Override public void onDownloadFileFail(String message) {
                ToastUtils.show(mActivity, message);
            }
        });
    }

    /***
     * 获取微信授权
     */
    @JavascriptInterface
    public void JSRequestWxCode(String json) {
        // The JSON argument is not read; the WeChat authorisation request is started with no
        // parameters.
        WeChatUtils.auth(mActivity);
    }

    /**
     * 判断当前投屏状态
     */
    @JavascriptInterface
    public void jsToAppQueryShareScreenState() {
        // The answer comes from whichever subscriber handles code 2026, not from a return value.
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(2026);
        EventBus.getDefault().postSticky(infoBean);
    }

    /***
     * 开始录音
     */
    @JavascriptInterface
    public void startRecord() {
        // Uses the API 33 or older recording permission set. onPermissionComplete has no branch
        // for 1003, so after a grant recording does not start on its own.
        LogUtils.d(TAG, "startRecord");
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.record_permissions_33;
        } else {
            permissions = PermissionUtils.record_permissions;
        }
        String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
        if (permission.length > 0) {
            showPermissionDialog(1003, permission);
        } else {
            // The activity is registered as the upload-complete listener before recording starts,
            // so the finished recording is reported back to it.
            RecordAudioUtils.getInstance().setOnUploadCompleteListener(mActivity);
            RecordAudioUtils.getInstance().startRecord();
        }
    }

    /***
     * 停止录音
     */
    @JavascriptInterface
    public void stopRecord() {
        LogUtils.d(TAG, "stopRecord");
        // Stops the shared RecordAudioUtils singleton started by startRecord.
        RecordAudioUtils.getInstance().stopRecord();
    }

    /**
     * APP返回给JS通讯录列表集合
     */
    @JavascriptInterface
    public String AppToJsCallList() {
        //获取通讯录权限
        String[] permission = PermissionUtils.checkPermissions(mActivity, PermissionUtils.contacts_permissions);
        // When the contacts permission is missing, the page gets null right away while the dialog
        // opens. Code 1004 is not resumed in onPermissionComplete, so the list is only returned on
        // a later call.
        if (permission.length > 0) {
            showPermissionDialog(1004, permission);
            return null;
        } else {
            return ContactsUtils.getContacts(mActivity);
        }
    }

    /***
     * 获取信鸽Token
     */
    @JavascriptInterface
    public String JsToAppGetXGToken() {
        // Reads the value stored under "device_token", with "" when nothing was ever stored. The
        // cast assumes the stored value is a String.
        String token = (String) SPUtils.get(BaseApplication.getContext(), "device_token", "");
        LogUtils.d(TAG, "token------>" + token);
        return token;
    }

    /**
     * 保存 Token
     */
    @JavascriptInterface
    public void JSToAppSaveToken(String json) {
        // Saves under the key "token", which is separate from "device_token" above. A JSON object
        // without a token key stores null.
        LogUtils.d("jsToAppSaveToken", "jsToAppSaveToken---->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "token不能为空");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String token = jsonObject.getString("token");
        SPUtils.put(mActivity, "token", token);
    }

    /**
     * 清空本地Token
     */
    @JavascriptInterface
    public void JSToAppClearToken() {
        LogUtils.d("JSToAppClearToken", "JSToAppClearToken---->");
        // Clearing writes "" instead of removing the key, so later reads see an empty string.
        SPUtils.put(mActivity, "token", "");
    }

    /***
     * 拉起微信小程序
     */
    @JavascriptInterface
    public void callMiniApps(String json) {
        // Only url is required; originalId is passed through unchecked and may be null.
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "拉起小程序跳转路径不能为空！");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String url = jsonObject.getString("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(mActivity, "拉起失败，路径不能为空");
            return;
        }
        String originalId = jsonObject.getString("originalId");
        WeChatUtils.awakenMiniAPP(mActivity, url, originalId);
    }

    /***
     * h5回传登录结果，保存用户id
     */
    @JavascriptInterface
    public void loginResult(String json) {
        // Rejects empty input and the literal "undefined". The id is saved as "user_id" and
        // reported to SensorsDataUtils as the login identity.
        LogUtils.d(TAG, "loginResult - json----->" + json);
        if (TextUtils.isEmpty(json) || "undefined".equals(json)) {
            ToastUtils.show(mActivity, "获取参数为空");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String userId = jsonObject.getString("userId");
        SPUtils.put(BaseApplication.getContext(), "user_id", userId);
        SensorsDataUtils.recordLogin(userId);
    }

    /**
     * 推送微信下载界面
     */
    @JavascriptInterface
    public void JsToDownloadWechat() {
        // If WeChat is installed it is launched. Otherwise confirming the dialog walks the markets
        // list in order and opens WeChat's detail page in the first installed market. If no listed
        // market is installed, nothing happens after the dialog closes.
        boolean installWeChat = PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT);
        if (installWeChat) {
            PackageUtils.startApplication(mActivity, APP_WECHAT);
        } else {
            DialogUtils.showDialog(mActivity, "检测到您尚未安装微信，是否下载安装？", new OnDialogListener() {
                @Override public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    for (String market : markets) {
                        if (PackageUtils.isAlreadyInstall(mActivity, market)) {
                            PackageUtils.launchAppMarketDetail(mActivity, APP_WECHAT, market);
                            break;
                        }
                    }
                }

                @Override public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }
    }

    /***
     * 推送企业微信下载
     */
    @JavascriptInterface
    public void JsToDownloadWework() {
        // Same flow as JsToDownloadWechat, for the WeWork package.
        boolean installWeWork = PackageUtils.isAlreadyInstall(mActivity, APP_WEWORK);
        if (installWeWork) {
            PackageUtils.startApplication(mActivity, APP_WEWORK);
        } else {
            DialogUtils.showDialog(mActivity, "检测到您尚未安装企业微信，是否下载安装？", new OnDialogListener() {
                @Override public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    for (String market : markets) {
                        if (PackageUtils.isAlreadyInstall(mActivity, market)) {
                            PackageUtils.launchAppMarketDetail(mActivity, APP_WEWORK, market);
                            break;
                        }
                    }
                }

                @Override public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }
    }

    /**
     * Resumes the call that raised each rationale dialog, using the input saved before the dialog:
     * 1001 batch images, 1010 single image, 1011 video, 1005 location event, 1022 WhatsApp share,
     * 1009 room lookup. Codes 1003, 1004, 1007 and 1008 fall to default and are not resumed.
     */
    @Override public void onPermissionComplete(int requestCode) {
        switch (requestCode) {
            case 1001:
                preDownloadImage(imgJson);
                break;
            case 1010:
                // mImageUrl can only be empty here if code 1010 arrives without a prior
                // downLoadosterP call.
                if (!TextUtils.isEmpty(mImageUrl)) {
                    try {
                        downloadImage(mImageUrl);
                    } catch (IOException e) {
                        ToastUtils.show(mActivity, "图片下载失败！");
                    }
                } else {
                    ToastUtils.show(mActivity, "图片链接不能为空！");
                }
                break;
            case 1011:
                downloadVideo(downloadJson);
                break;
            case 1005:
                // getLocation may return null; the event is posted anyway, so the page must handle
                // an empty payload.
                String locationJson = getLocation();
                EventBusInfoBean infoBean = new EventBusInfoBean();
                infoBean.setCode(1012);
                infoBean.setJson(locationJson);
                EventBus.getDefault().postSticky(infoBean);
                break;
            case 1022:
                // Replays the whole share from the saved JSON. Storage is now granted, so the
                // replay reaches FileUtils.downloadFile instead of the dialog.
                if (!StrUtils.isEmpty(mShareJson)) {
                    jsToAppForShareWhatsApp(mShareJson);
                }
                break;
            case 1009://发起同屏讲解
                // mPreJson was saved by jsToAppForStartScreenExplanation before its dialog was
                // shown.
                queryRoomNo(mPreJson);
                break;
            default:
                break;
        }
    }

    /***
     * 身份识别接口
     */
    @JavascriptInterface
    public void JSToFaceRecognition(String postData) {
        // Permissions are checked before the data is validated, so a call with missing permissions
        // shows the dialog even for empty input. Code 1008 is not resumed after a grant.
        LogUtils.d(TAG, "人脸检测-->" + postData);
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.camera_permission_33;
        } else {
            permissions = PermissionUtils.camera_permission;
        }
        String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
        if (permission.length > 0) {
            showPermissionDialog(1008, permission);
        } else {
            if (TextUtils.isEmpty(postData)) {
                ToastUtils.show(mActivity, "参数不能为空！");
                return;
            }
            FaceParameterBean bean = JSON.parseObject(postData, FaceParameterBean.class);
            String cardno = bean.getCardno();
            if (TextUtils.isEmpty(cardno)) {
                ToastUtils.show(mActivity, "身份证号不能为空");
                return;
            }
            String name = bean.getName();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(mActivity, "姓名不能为空");
                return;
            }
            String platformSaasId = bean.getPlatformSaasId();
            // An empty platformSaasId falls back to Constants.SASSID.
            String saasID = TextUtils.isEmpty(platformSaasId) ? Constants.SASSID : platformSaasId;
            String videoDataFlag = bean.getVideoDataFlag();
            // videoDataFlag "1" starts the foreground ScreenRecordService and asks for
            // screen-recording consent; detection is not started in that branch. Any other value,
            // including null, starts detection at once with "0".
            if ("1".equals(videoDataFlag)) {
                Intent intent = new Intent(mActivity, ScreenRecordService.class);
                mActivity.startForegroundService(intent);
                //人脸识别录屏请求
                ScreenRecordUtils.getInstance().requestScreenRecord(mActivity);
            } else {
                FaceUtils.startDetection(mActivity, "0", cardno, name, saasID);
            }
        }
    }

    /***
     * H5获取网络状态
     */
    @JavascriptInterface
    public int getNetWorkState() {
        LogUtils.d(TAG, "获取网络状态");
        // -1 is the no-network value that the other methods in this class test for.
        return NetUtils.getNetWorkState(mActivity);
    }

    /***
     * 打开有赞链接
     */
    @JavascriptInterface
    public void jsToAppPushYouZan(String json) {
        // Opens the URL inside WebBrowsingActivity with flag 1, home 1 and an empty title.
        LogUtils.d(TAG, "json----->" + json);
        if (StrUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "json数据不能为空");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String url = jsonObject.getString("url");
        if (StrUtils.isEmpty(url)) {
            ToastUtils.show(mActivity, "链接不能为空");
            return;
        }
        Intent intent = new Intent(mActivity, WebBrowsingActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("flag", 1);
        intent.putExtra("home", 1);
        intent.putExtra("title", "");
        mActivity.startActivity(intent);
    }

    /***
     * 一键登录
     */
    @JavascriptInterface
    public void JSPhoneIdentification(String json) {
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "登录参数不能为空");
            return;
        }
        // Only checks that the JSON is non-empty; MainActivity.preLogin parses and validates it.
        mActivity.preLogin(json);
    }

    /***
     * 让分享按钮展开
     */
    @JavascriptInterface
    public void JSToAppHideAnimation() {
        LogUtils.d(TAG, "JSToAppHideAnimation----->");
        // Code 2020 is handled by the subscriber that expands the share button.
        EventBusInfoBean infoBean = new EventBusInfoBean();
        //让分享按钮展开
        infoBean.setCode(2020);
        EventBus.getDefault().postSticky(infoBean);
    }

    /***
     * 判断手机是否插卡，SIM卡状态未知或未插卡时视为无卡
     */
    @JavascriptInterface
    public boolean jsToAPPForIsInsertSim() {
        // Only UNKNOWN and ABSENT count as no card. Every other state, including READY and the
        // locked or PIN-required states, returns true.
        boolean isInsertSim = false;
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        //获取手机SIM卡状态
        int state = telephonyManager.getSimState();
        if (state == TelephonyManager.SIM_STATE_UNKNOWN || state == TelephonyManager.SIM_STATE_ABSENT) {
            isInsertSim = false;
        } else {
            isInsertSim = true;
        }
        LogUtils.d("try-----", isInsertSim ? "有SIM卡" : "无SIM卡");
        return isInsertSim;
    }

    @JavascriptInterface
    public void AppToJSPhoneIdentifyData(String json) {
        ToastUtils.show(mActivity, "AppToJSPhoneIdentifyData");
    }

    /***
     * Js回传图片链接，供其下载
     */
    @JavascriptInterface
    public void JSToPicDown(String[] params) {
        // The page's array is handed straight to FileUtils.downLoadImgs without checks; the toast
        // only shows that the call arrived.
        ToastUtils.show(mActivity, "JSToPicDown");
        FileUtils.downLoadImgs(mActivity, params);
    }

    /***
     * JS调用APP,返回重定向地址
     */
    @JavascriptInterface
    public void JSToAppRedirectUrl(String json) {
        LogUtils.d(TAG, "json------>" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        // Stores the URL in a global static field. A JSON without returnPayResultUrl overwrites it
        // with null.
        Constants.REDIRECTURL = jsonObject.getString("returnPayResultUrl");
    }

    /**
     * @param json 微信分享
     */
    @JavascriptInterface
    public void share(String json) {
        // type selects the message kind and flag the target: "1" is a chat session and "0" is the
        // timeline. Any other flag shares nothing. Switching on a null type, or calling equals on
        // a null flag, throws NullPointerException.
        LogUtils.e("PPP", "share对象:" + json);
        WeChatShareBean bean = JSON.parseObject(json, WeChatShareBean.class);
        LogUtils.e("PPP", "share转对象:" + bean.toString());
        String type = bean.getType();
        String text = bean.getText();
        String title = bean.getTitle();
        String desc = bean.getDesc();
        String flag = bean.getFlag();
        String imgUrl = bean.getImgUrl();
        String link = bean.getLink();
        switch (type) {
            case "text":
                if (flag.equals("1")) {
                    ShareUtils.getInstance(mActivity).shareWxWenzi(text, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).shareWxWenzi(text, ShareUtils.WXSceneTimeline);
                }
                break;
            case "img":
            case "poster":
            case "qrcode":
                // For image-like types the text is copied only when non-empty, and link is shared
                // as the image source.
                if (!TextUtils.isEmpty(text)) {
                    ShareUtils.getInstance(mActivity).clickCopy(text);
                }
                if (flag.equals("1")) {
                    ShareUtils.getInstance(mActivity).shareWxImage(link, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).shareWxImage(link, ShareUtils.WXSceneTimeline);
                }
                break;
            case "video":
            case "misic":
            case "course":
                // Video-like types copy text unconditionally, even when it is empty, then share
                // link with thumbnail, title and description.
                if (flag.equals("1")) {
                    ShareUtils.getInstance(mActivity).clickCopy(text);
                    ShareUtils.getInstance(mActivity).shareWxVideo(link, imgUrl, title, desc, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).clickCopy(text);
                    ShareUtils.getInstance(mActivity).shareWxVideo(link, imgUrl, title, desc, ShareUtils.WXSceneTimeline);
                }
                break;
            case "package":
            case "article":
            case "project":
            case "KYC":
            case "formActivity":
            case "file":
            case "link":
            case "channelContent":
            case "activity":
            case "express":
            case "topic":
                // Web-page types follow the same copy-then-share pattern through shareWxWeb.
                if (flag.equals("1")) {
                    ShareUtils.getInstance(mActivity).clickCopy(text);
                    ShareUtils.getInstance(mActivity).shareWxWeb(link, imgUrl, title, desc, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).clickCopy(text);
                    ShareUtils.getInstance(mActivity).shareWxWeb(link, imgUrl, title, desc, ShareUtils.WXSceneTimeline);
                }
                break;
            case "morePics":
                // Builds nine URLs, copies a fixed caption to the clipboard, and starts the batch
                // download that opens WeChat when every image has been saved.
                String[] urls = getUrls(9);
                ShareUtils.getInstance(mActivity).clickCopy("发现好大一只皮卡丘");
                downloadImages(urls);
                break;
        }
    }

    /**
     * Static counters for the multi-image batch. imageCount is the batch size and savedImageCount
     * counts finished saves; downloadImages resets both before each batch.
     */
    private static int imageCount = 0;
    private static int savedImageCount = 0;

    /**
     * Downloads into the external cache directory under a random UUID name, so parallel downloads
     * in a batch never share a file. Each response is handed to takeImg and counted. When the
     * count equals imageCount (the ninth of nine, for example) the completion toast shows and
     * WeChat opens. Errors only toast and do not count, so one failure means the completion step
     * never runs.
     */
    public static void getImage(final String downloadUrl, final Context context) {
        String picName = "img-" + UUID.randomUUID() + ".png";
        com.zhy.http.okhttp.OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(context.getExternalCacheDir().getAbsolutePath(), picName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(final File response, int id) {
                takeImg(response, picName, Environment.getExternalStorageDirectory().getAbsolutePath(), context);
                // The increment is synchronised on MainActivity.class because the callbacks of
                // parallel downloads can update the shared counter.
                synchronized (MainActivity.class) {
                    savedImageCount++;
                }
                if (savedImageCount == imageCount) {
                    Toast.makeText(context, "图片全部下载完成，可以分享给朋友们", Toast.LENGTH_LONG).show();
                    openWeChat(context);
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }
        });
    }

    /**
     * The MediaStore insert and the media-scan broadcast run on a new thread, keeping gallery work
     * off the download callback thread. A missing file is only printed.
     */
    private static void takeImg(final File file, final String fileName, final String fileAbsolutePath, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed; that case shows a
     * toast instead of starting the activity.
     */
    private static void openWeChat(Context context) {
        Intent intent = context.getPackageManager().
                getLaunchIntentForPackage(APP_WECHAT);
        if (intent == null) {
            ToastUtils.show(context, "该设备未尚未安装微信");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Returns an array of count entries, all holding the same fixed URL.
     */
    private String[] getUrls(int count) {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201810%2F28%2F20181028192525_iquel.jpg&refer=http%3A%2F%2Fb-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1636958717&t=8150a9d8b0c3bd12e5da631ce559187e";
        }
        return urls;
    }

    /**
     * The counters are reset before the first getImage call, so every completion in this batch is
     * counted from zero. The loop starts nine downloads.
     */
    private void downloadImages(String[] urls) {
        imageCount = urls.length;
        savedImageCount = 0;
        for (int i = 0; i < 9; i++) {
            getImage("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201810%2F28%2F20181028192525_iquel.jpg&refer=http%3A%2F%2Fb-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1636958717&t=8150a9d8b0c3bd12e5da631ce559187e", mActivity);
        }
    }

    /**
     * @return 获取sim运营商
     */
    @JavascriptInterface
    public String jsToAppForGetSimCountryIsoInfo() {
        // Only the READY state returns data, as JSON with keys simOperatorName and simCountryIso.
        // An absent card, a locked card or an unknown state all return null to the page.
        LogUtils.d(TAG, "jsToAppForGetSimCountryIsoInfo---->");
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            LogUtils.d(TAG, "良好");
            String simOperatorName = telephonyManager.getSimOperatorName();
            LogUtils.d(TAG, "simOperatorName---->" + simOperatorName);
            String simCountryIso = telephonyManager.getSimCountryIso();
            LogUtils.d(TAG, "getSimCountryIso---->" + simCountryIso);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("simOperatorName", simOperatorName);
            jsonObject.put("simCountryIso", simCountryIso);
            return jsonObject.toJSONString();
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {//无SIM卡
            LogUtils.d(TAG, "无SIM卡");
            return null;
        } else {
            LogUtils.d(TAG, "SIM卡被锁定或未知的状态");
            return null;
        }
    }

    /**
     * Holds the last WhatsApp share JSON so request code 1022 can replay jsToAppForShareWhatsApp
     * after storage is granted.
     */
    private String mShareJson = "";

    /**
     * 分享到WhatsApp
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppForShareWhatsApp(String json) {
        // A text share goes out directly. A file share needs a download URL, a name and an
        // extension, then downloads through downloadFile, which may stop for the storage dialog.
        if (!PackageUtils.isAlreadyInstall(mActivity, "com.whatsapp")) {
            ToastUtils.show(mActivity, "暂未安装WhatsApp");
            return;
        }
        if (StrUtils.isEmpty(json) || json.equals("undefined")) {
            ToastUtils.show(mActivity, "分享参数不能为空");
            return;
        }
        // Saved before parsing and validation, so the 1022 replay always uses the most recent
        // request.
        mShareJson = json;
        LogUtils.d(TAG, "json----->" + json);
        WhatsShareBean whatsShareBean = JSON.parseObject(json, WhatsShareBean.class);
        boolean isText = whatsShareBean.isText();
        LogUtils.d(TAG, "isText---->" + isText);
        if (isText) {
            String text = whatsShareBean.getText();
            if (StrUtils.isEmpty(text)) {
                ToastUtils.show(mActivity, "文字分享内容不能为空");
                return;
            }
            WhatShareUtils.shareText(mActivity, text);
        } else {
            String fileDownloadUrl = whatsShareBean.getFileDownloadUrl();
            LogUtils.d(TAG, "fileDownloadUrl------>" + fileDownloadUrl);
            if (StrUtils.isEmpty(fileDownloadUrl)) {
                ToastUtils.show(mActivity, "文件下载地不能为空！");
                return;
            }
            String fileName = whatsShareBean.getFileName();
            if (StrUtils.isEmpty(fileName)) {
                ToastUtils.show(mActivity, "文件名称不能为空！");
                return;
            }
            String fileExtension = whatsShareBean.getFileExtension();
            if (StrUtils.isEmpty(fileExtension)) {
                ToastUtils.show(mActivity, "文件扩展名不能为空！");
                return;
            }
            downloadFile(fileDownloadUrl, fileName, fileExtension);
        }
    }

    /**
     * When storage permission is missing, the dialog uses code 1022 and the whole share is
     * replayed later. On success the shared path is the returned file's absolute path with the
     * extension appended; for example "/x/report" and ".pdf" give "/x/report.pdf".
     */
    private void downloadFile(String url, String fileName, String extension) {
        try {
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = PermissionUtils.permissions_33;
            } else {
                permissions = PermissionUtils.permissions;
            }
            String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
            if (permission.length > 0) {
                showPermissionDialog(1022, permission);
            } else {
                FileUtils.downloadFile(mActivity, url, fileName, extension, new OnDownloadFileListener() {
                    @Override public void onDownloadFileSuccess(File file) {
                        String path = file.getAbsolutePath() + extension;
                        LogUtils.d("TAG", "path----->" + path);
                        WhatShareUtils.shareFile(mActivity, path);
                    }

                    @Override public void onDownloadFileFail(String message) {
                        ToastUtils.show(mActivity, message);
                    }
                });
            }
        } catch (IOException e) {
            ToastUtils.show(mActivity, e.getMessage());
        }
    }

    /**
     * h5调用app分享文件
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppForShareFile(String json) {
        // Requires a network connection, a URL, an extension and a flag of 1 or 2. getIntValue
        // returns 0 for a missing flag, so that case is rejected. No storage-permission check is
        // made here.
        LogUtils.d(TAG, "json----->" + json);
        int netState = NetUtils.getNetWorkState(mActivity);
        if (netState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (StrUtils.isEmpty(json) || json.equals("undefined")) {
            ToastUtils.show(mActivity, "分享参数不能为空");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(json);
        String downloadUrl = jsonObject.getString("url");
        if (StrUtils.isEmpty(downloadUrl)) {
            ToastUtils.show(mActivity, "下载链接不能为空");
            return;
        }
        String extension = jsonObject.getString("extension");
        if (StrUtils.isEmpty(extension)) {
            ToastUtils.show(mActivity, "文件扩展名不能为空");
            return;
        }
        int flag = jsonObject.getIntValue("flag");
        if (flag != 1 && flag != 2) {
            ToastUtils.show(mActivity, "分享应用类型未知");
            return;
        }
        String mFileName = jsonObject.getString("name");
        // An empty name becomes "文件预览_" followed by the current milliseconds, so repeated unnamed
        // shares get different names.
        String fileName = StrUtils.isEmpty(mFileName) ? "文件预览_" + System.currentTimeMillis() : mFileName;
        try {
            FileUtils.downloadFile(mActivity, downloadUrl, fileName, extension, new OnDownloadFileListener() {
                @Override public void onDownloadFileSuccess(File file) {
                    // As in the WhatsApp path, the extension is appended to the returned file's
                    // path, and the flag is passed on to FileUtils.shareFile.
                    String path = file.getAbsolutePath() + extension;
                    LogUtils.d("TAG", "path----->" + path);
                    FileUtils.shareFile(mActivity, path, flag);
                }

                @Override public void onDownloadFileFail(String message) {
                    ToastUtils.show(mActivity, message);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(mActivity, e.getMessage());
        }
    }

    /**
     * Holds the JSON passed to jsToAppForShareFileForIntelligent so request code 1011 can run
     * downloadVideo after the grant.
     */
    private String downloadJson;

    /**
     * h5调用app下载文件并保存到相册
     *
     * @param downloadJson
     */
    @JavascriptInterface
    public void jsToAppForShareFileForIntelligent(String downloadJson) {
        // Saved before the permission check so the resume path sees the same input.
        this.downloadJson = downloadJson;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.permissions_33;
        } else {
            permissions = PermissionUtils.permissions;
        }
        String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
        if (permission.length > 0) {
            showPermissionDialog(1011, permission);
        } else {
            downloadVideo(downloadJson);
        }
    }

    /**
     * 下载视频
     *
     * @param downloadJson
     */
    private void downloadVideo(String downloadJson) {
        // Repeats the network, URL, extension and flag checks, so the resumed call validates
        // exactly as a direct one does. The file is named by the current milliseconds and, once
        // downloaded, saved to the album as path plus extension.
        LogUtils.d(TAG, "json----->" + downloadJson);
        int netState = NetUtils.getNetWorkState(mActivity);
        if (netState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (StrUtils.isEmpty(downloadJson) || downloadJson.equals("undefined")) {
            ToastUtils.show(mActivity, "分享参数不能为空");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(downloadJson);
        String downloadUrl = jsonObject.getString("url");
        if (StrUtils.isEmpty(downloadUrl)) {
            ToastUtils.show(mActivity, "下载链接不能为空");
            return;
        }
        String extension = jsonObject.getString("extension");
        if (StrUtils.isEmpty(extension)) {
            ToastUtils.show(mActivity, "文件扩展名不能为空");
            return;
        }
        int flag = jsonObject.getIntValue("flag");
        if (flag != 1 && flag != 2) {
            ToastUtils.show(mActivity, "分享应用类型未知");
            return;
        }
        // The loading dialog opens before the download and is dismissed on success, on failure and
        // in the IOException catch, so it cannot stay on screen after the call ends.
        ProgressDialogUtils.showCustomLoading(mActivity, "文件下载中...");
        String fileName = String.valueOf(System.currentTimeMillis());
        try {
            FileUtils.downloadFile(mActivity, downloadUrl, fileName, extension, new OnDownloadFileListener() {
                @Override public void onDownloadFileSuccess(File file) {
                    // The success toast only appears when the loading dialog was still showing.
                    // The album save runs either way.
                    if (ProgressDialogUtils.isShowing()) {
                        ProgressDialogUtils.dismiss();
                        ToastUtils.show(mActivity, "文件下载成功");
                    }
                    FileUtils.saveVideoToAlbum(mActivity, file.getAbsolutePath() + extension);
                }

                @Override public void onDownloadFileFail(String message) {
                    if (ProgressDialogUtils.isShowing()) {
                        ProgressDialogUtils.dismiss();
                    }
                    ToastUtils.show(mActivity, "下载失败！");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ProgressDialogUtils.dismiss();
            ToastUtils.show(mActivity, "下载失败！");
        }
    }

    /**
     * 手机端预览文件
     *
     * @param json
     */
    @JavascriptInterface
    public void showPdf(String json) {
        // The extension is taken from the last dot in the path, so "a/b.pdf?x=1" yields ".pdf?x=1"
        // and a path without a dot is rejected. A missing flag defaults to 1. The full JSON is
        // also passed to PreviewFileActivity for its own use.
        LogUtils.d(TAG, "json----->" + json);
        int netState = NetUtils.getNetWorkState(mActivity);
        if (netState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String filePath = jsonObject.getString("path");
        String explainName = jsonObject.getString("name");
        Integer flag = jsonObject.getInteger("flag");
        //文件路径不能为空
        if (StrUtils.isEmpty(filePath)) {
            ToastUtils.show(mActivity, "文件下载路径不能为空");
            return;
        }
        //获取文件扩展名
        int dotIndex = filePath.lastIndexOf(".");
        String extension = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
        LogUtils.d("TAG", "extension----->" + extension);
        if (TextUtils.isEmpty(extension)) {
            ToastUtils.show(mActivity, "文件类型未知，暂不能打开文件");
            return;
        }
        Intent intent = new Intent(mActivity, PreviewFileActivity.class);
        intent.putExtra("url", filePath);
        intent.putExtra("name", explainName);
        intent.putExtra("flag", flag == null ? 1 : flag);
        intent.putExtra("json", json);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转至浏览器下载
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppForDownload(String json) {
        // Hands the URL to the system browser, so this class does not track the download.
        LogUtils.d(TAG, "jsToAppForDownload--->" + json);
        int netState = NetUtils.getNetWorkState(mActivity);
        if (netState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (StrUtils.isEmpty(json) || json.equals("undefined")) {
            ToastUtils.show(mActivity, "分享参数不能为空");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String downloadUrl = jsonObject.getString("downloadUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtils.show(mActivity, "文件下载地址不能为空！");
            return;
        }
        PackageUtils.launchBrowser(mActivity, downloadUrl);
    }

    /**
     * 触发升级逻辑
     */
    @JavascriptInterface
    public void jsToAppForUpdate() {
        LogUtils.d(TAG, "jsToAppForUpdate");
        // The update check and its UI are run by UpdateUtils.
        UpdateUtils.checkUpdateInfo(mActivity);
    }

    /**
     * 检查手机中通知权限是否开启
     */
    @JavascriptInterface
    public boolean JSToAppNoticeAuthState() {
        // Returns a boolean the page can read synchronously.
        boolean enabled = AppInfoUtils.isEnabledNotification(mActivity);
        LogUtils.d(TAG, "JSToAppNoticeAuthState----->" + enabled);
        return enabled;
    }

    /**
     * 跳转手机系统中通知权限界面
     */
    @JavascriptInterface
    public void JSToAppGetNoticeAuth() {
        // On API 26 and later the settings screen is addressed by package and channel extras, with
        // the channel extra set to the app uid. On 5.0 to 7.1 the older "app_package" and
        // "app_uid" extras are used, and below that no extras are set. Any launch exception falls
        // back to the app-details screen using the same intent, keeping its extras. Both paths use
        // request code 2022.
        LogUtils.d(TAG, "JSToAppGetNoticeAuth");
        Intent intent = new Intent();
        try {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppInfoUtils.getAppPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, AppInfoUtils.getAppUid());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // android 5.0-7.1
                intent.putExtra("app_package", AppInfoUtils.getAppPackageName());
                intent.putExtra("app_uid", AppInfoUtils.getAppUid());
            }
            mActivity.startActivityForResult(intent, 2022);
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常则跳转到应用设置界面
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra("package", AppInfoUtils.getAppPackageName());
            mActivity.startActivityForResult(intent, 2022);
        }
    }

    /**
     * 获取当前渠道号方法
     *
     * @return
     */
    @JavascriptInterface
    public String getPlatformCode() {
        // Returns JSON built from three build-time constants: platform code, SaaS id and platform
        // id.
        PlatformInfoBean infoBean = new PlatformInfoBean();
        infoBean.setPlatformCode(Constants.PLATFORM_CODE);
        infoBean.setSassid(Constants.SASSID);
        infoBean.setPlatformId(Constants.PLATFORM_ID);
        return JSON.toJSONString(infoBean);
    }

    /**
     * ACTION_DIAL opens the dialer with the trimmed number filled in, so the user still places the
     * call and no call permission is needed. Empty JSON or an empty phoneNo is rejected.
     */
    @JavascriptInterface
    public void goTakePhone(String json) {
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String phoneNo = jsonObject.getString("phoneNo");
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.show(mActivity, "电话号码不能为空！");
            return;
        }
        LogUtils.d("电话", "电话号码----->" + phoneNo);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo.trim()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /***
     * h5传过来视频链接，跳转app视频页
     */
    @JavascriptInterface
    public void JSToAppFullScreen(String json) {
        // The raw JSON is forwarded unparsed to VideoPlayerActivity, which owns its validation.
        LogUtils.d(TAG, "视频json------>" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "视频相关参数不能为空！");
            return;
        }
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        intent.putExtra("json", json);
        mActivity.startActivity(intent);
    }

    /***
     * web调用app，并回传过期时间
     */
    @JavascriptInterface
    public void JSToAppGetValidationTime(String json) {
        // Empty or "undefined" input returns silently with no toast. The event type is ClassBean,
        // not EventBusInfoBean, so its code 1001 is separate from the permission request code of
        // the same number.
        LogUtils.d(TAG, "课程回传json----->" + json);
        if (StrUtils.isEmpty(json) || "undefined".equals(json)) {
            return;
        }
        ClassBean classBean = new ClassBean();
        classBean.setCode(1001);
        classBean.setJson(json);
        EventBus.getDefault().postSticky(classBean);
    }

    //拍照
    @JavascriptInterface
    public void jsToAppForTakePhotoDirectlyOpenCamera() {
        try {
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = PermissionUtils.camera_permission_33;
            } else {
                permissions = PermissionUtils.camera_permission;
            }
            String[] permission = PermissionUtils.checkPermissions(mActivity, permissions);
            if (permission.length > 0) {
                showPermissionDialog(1007, permission);
            } else {
                String cameraPath = FileUtils.getCameraPath();
                File photoFile = new File(cameraPath);
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                //创建文件
                photoFile.createNewFile();
                mActivity.setCameraUri(photoFile.getAbsolutePath());
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //兼容 android 7.0 拍照页面拼接地址
                    String authority = AppInfoUtils.getAppPackageName() + ".fileprovider";
                    photoUri = FileProvider.getUriForFile(mActivity, authority, photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                //调用前置摄像头
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                mActivity.startActivityForResult(cameraIntent, 2026);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(mActivity, "创建文件失败！");
        }
    }

    /***
     * 获取当前 Apk 的版本号及服务器返回的版本号
     */
    @JavascriptInterface
    public String jsToAPPForVersionInfo() {
        // serverVersionCode is -1 when no server version has been cached under "sVersionCode".
        LogUtils.d(TAG, "jsToAPPForVersionName");
        String versionName = InfoUtils.getVersionName(mActivity);
        int versionCode = InfoUtils.getVersionCode(mActivity);
        int serverVersionCode = (int) SPUtils.get(BaseApplication.getContext(), "sVersionCode", -1);
        VersionInfoBean infoBean = new VersionInfoBean();
        infoBean.setVersionName(versionName);
        infoBean.setVersionCode(versionCode);
        infoBean.setServerVersionCode(serverVersionCode);
        String json = JSON.toJSONString(infoBean);
        LogUtils.d(TAG, "json------>" + json);
        return json;
    }

    @JavascriptInterface
    public String jsToAppForGetWeChatID() {
        return "YOUR_WECHAT_APP_ID";
    }

    /***
     * 微信客服
     * companyId:企业id
     * kfUrl：链接地址
     */
    @JavascriptInterface
    public void jsToAppForWeChatCustomerService(String json) {
        // Both companyId and kfUrl are required before WeChatUtils opens the customer-service
        // chat.
        LogUtils.d(TAG, "jsToAppForWeChatCustomerService----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "拉起微信客服失败");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String companyId = jsonObject.getString("companyId");
        if (TextUtils.isEmpty(companyId)) {
            ToastUtils.show(mActivity, "拉起微信客服失败，企业ID不能为空");
            return;
        }
        String kfUrl = jsonObject.getString("kfUrl");
        if (TextUtils.isEmpty(kfUrl)) {
            ToastUtils.show(mActivity, "拉起微信客服失败，客服链接地址不能为空");
            return;
        }
        WeChatUtils.jumpWeChatCustomerService(mActivity, companyId, kfUrl);
    }

    /***
     * 下载第三方APP
     */
    @JavascriptInterface
    public void download(String json) {
        // The parsed fields are passed on without checks; judgeNeedDownload decides between
        // launching, opening a market or opening the browser.
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不合法！");
            return;
        }
        ThirdAppDownloadInfoBean infoBean = JSON.parseObject(json, ThirdAppDownloadInfoBean.class);
        String agentCode = infoBean.getAgentCode();
        String phoneNo = infoBean.getPhoneNo();
        String flag = infoBean.getFlag();
        String downloadUrl = infoBean.getDownloadUrl();
        judgeNeedDownload(flag, agentCode, phoneNo, downloadUrl);
    }

    /***
     * 打开扫一扫
     */
    @JavascriptInterface
    public void JSToAppScanLogin(String json) {
        LogUtils.d(TAG, "----->JSToAppScanLogin");
        // Opens the QR scanner with request code 1002; the scan result comes back through the
        // activity's result handling.
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        mActivity.startActivityForResult(intent, 1002);
    }

    /***
     * h5调用app，根据文件名称和文件下载地址下载文件到本地指定位置
     */
    @JavascriptInterface
    public void downloadFile(String json) {
        // Needs a network connection, a name and a URL. The two-argument FileUtils.downloadFile
        // decides where to save; only its setup IOException is reported here.
        LogUtils.d(TAG, "downloadFile--->" + json);
        int state = NetUtils.getNetWorkState(mActivity);
        if (state == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "下载参数不能为空");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String name = jsonObject.getString("name");
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mActivity, "文件名称不能为空");
            return;
        }
        String url = jsonObject.getString("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(mActivity, "下载链接不能为空");
            return;
        }
        try {
            FileUtils.downloadFile(mActivity, url, name);
        } catch (IOException e) {
            ToastUtils.show(mActivity, "创建下载文件失败！");
        }
    }

    /***
     * h5调用app并返回经纬度数据
     */
    @JavascriptInterface
    public void jsToAppGetLocationInfo() {
        // With GPS off, a settings prompt is shown and nothing is posted. Otherwise missing
        // location permission opens the dialog with code 1005, which onPermissionComplete resumes.
        // With permission granted, code 1012 is posted carrying getLocation's string, which may be
        // null.
        LogUtils.d(TAG, "jsToAppGetLocationInfo");
        boolean isGPSOpen = GpsUtil.isOPen(mActivity);
        if (!isGPSOpen) {//判断是否开启GPS定位
            noticeGPS();
            return;
        } else {
            if (Build.VERSION.SDK_INT >= 6.0) {
                String[] locationPermission = PermissionUtils.checkPermissions(mActivity, PermissionUtils.LOCATION_PERMISSION);
                if (locationPermission.length > 0) {
                    showPermissionDialog(1005, locationPermission);
                } else {
                    String locationJson = getLocation();
                    EventBusInfoBean infoBean = new EventBusInfoBean();
                    infoBean.setCode(1012);
                    infoBean.setJson(locationJson);
                    EventBus.getDefault().postSticky(infoBean);
                }
            } else {
                String locationJson = getLocation();
                EventBusInfoBean infoBean = new EventBusInfoBean();
                infoBean.setCode(1012);
                infoBean.setJson(locationJson);
                EventBus.getDefault().postSticky(infoBean);
            }
        }
    }

    /**
     * Confirming opens the system location settings with request code 2023; cancelling only closes
     * the dialog.
     */
    private void noticeGPS() {
        DialogUtils.showDialog(mActivity, "该页面需要打开GPS定位服务，系统检测到您尚未打开GPS定位服务！",
                new OnDialogListener() {
                    @Override public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mActivity.startActivityForResult(intent, 2023);
                    }

                    @Override public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
    }

    @JavascriptInterface
    public void jsToAppClearLocationInfo() {
    }

    /**
     * Cached Constants values are used when province and city are non-empty and both coordinates
     * are non-zero; a coordinate of exactly 0 counts as missing. Otherwise a GPS fix is geocoded.
     * Output is longitude first, for example 121.47, 31.23 and two names give
     * "121.47,31.23,name,name". No address gives null.
     */
    private String getLocation() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(Constants.PROVINCE) && !TextUtils.isEmpty(Constants.CITY) && Constants.LATITUDE != 0 && Constants.LONGITUDE != 0) {
            stringBuilder.append(Constants.LONGITUDE).append(",")
                    .append(Constants.LATITUDE).append(",")
                    .append(Constants.PROVINCE).append(",")
                    .append(Constants.CITY);
            return stringBuilder.toString();
        } else {
            Location gpsLocation = GpsUtil.getGPSLocation(mActivity);
            Address address = GpsUtil.getAddress(mActivity, gpsLocation);
            if (address != null) {
                String adminArea = address.getAdminArea();
                String locality = address.getLocality();
                double longitude = address.getLongitude();
                double latitude = address.getLatitude();
                stringBuilder.append(longitude).append(",")
                        .append(latitude).append(",")
                        .append(adminArea).append(",")
                        .append(locality);
                return stringBuilder.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * Market package names checked in order by the WeChat and WeWork download prompts. The first
     * installed one is used, so earlier entries have priority.
     */
    private static final String[] markets = {"com.tencent.android.qqdownloader",
            "com.qihoo.appstore",
            "com.baidu.appsearch",
            "com.xiaomi.market",
            "com.huawei.appmarket",
            "com.android.vending",
            "com.meizu.mstore",
            "com.wandoujia.phoenix2",
            "com.dragon.android.pandaspace",
            "com.pp.assistant",
            "com.oppo.market",
            "com.bbk.appstore",
            "com.sogou.androidtool",
            "com.sec.android.app.samsungapps",
            "com.lenovo.leos.appstore",
            "zte.com.market",
            "com.hiapk.marketpho",
            "com.yingyonghui.market",
            "com.mappn.gfan",
            "com.hiapk.marketpho",
            "cn.goapk.market",
            "com.yulong.android.coolmart",
            "com.coolapk.market",
            "com.gionee.aora.market"};
    /**
     * Shorter list of markets used only when offering the double-record app; order again sets
     * priority.
     */
    private static final String[] record_markets = {"com.xiaomi.market",
            "com.huawei.appmarket",
            "com.oppo.market",
            "com.bbk.appstore"};

    /**
     * 判断是否需要下载
     *
     * @param flag
     * @param agentCode
     * @param phoneNo
     * @param downloadUrl
     */
    private void judgeNeedDownload(String flag, String agentCode, String phoneNo, String downloadUrl) {
        //双录
        if (PackageUtils.isAlreadyInstall(mActivity, PACKAGE_DOUBLE_RECORD)) {
            //APP存在，直接调取双录接口
            PackageUtils.startDoubleRecord(mActivity, agentCode, phoneNo, downloadUrl);
        } else {
            // If the double-record app is installed, it is started with agent code, phone and URL.
            // Otherwise, confirming with flag "1" tries record_markets and falls back to the
            // browser when none is installed; any other flag goes straight to the browser.
            DialogUtils.showDialog(mActivity, "尚未下载双录APP，请先下载双录APP", new OnDialogListener() {
                @Override public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    if ("1".equals(flag)) {//市场
                        String recordPackage = findInstalledMarket(record_markets);
                        if (!TextUtils.isEmpty(recordPackage)) {
                            PackageUtils.launchAppMarketDetail(mActivity, PACKAGE_DOUBLE_RECORD, recordPackage);
                        } else {
                            //跳转至默认浏览器
                            PackageUtils.launchBrowser(mActivity, downloadUrl);
                        }
                    } else {//跳转至默认浏览器
                        PackageUtils.launchBrowser(mActivity, downloadUrl);
                    }
                }

                @Override public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }
    }

    /**
     * Returns the first installed package in array order, or null when none is installed or the
     * array is empty.
     */
    private String findInstalledMarket(String[] markets) {
        for (String market : markets) {
            if (PackageUtils.isAlreadyInstall(mActivity, market)) {
                return market;
            }
        }
        return null;
    }

    @JavascriptInterface
    public void AppToJSTPDisConnect(String phone) {
    }

    @JavascriptInterface
    public void AppToJsAnswerCall(String params) {
    }

    @JavascriptInterface
    public void JSToAppGetSeatInfo(String json) {
    }

    @JavascriptInterface
    public void callByInternet(String json) {
    }

    private void prepareCall(String json) {
    }

    /**
     * Session identity fields set by queryRoomNo and reenterRoom. They are later read by
     * onSelectSourceMaterial for the material URL and by onWeChatShare for the invite title.
     */
    private String mSaasId;
    private String mToken;
    private String mUserId;
    private String mAgentCode;
    private String mUserName;

    /**
     * 拉起微信分享同屏讲解链接
     */
    @Override public void onWeChatShare(String sharePath) {
        // The launcher icon is the thumbnail, and the title embeds mUserName. If no room flow has
        // set the name yet, string concatenation shows "null".
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.laucher);
        String title = "您好！保险顾问" + mUserName + "诚意邀请您参加同屏讲解";
        LogUtils.d(TAG, "sharePath---->" + sharePath);
        WeChatUtils.share(mActivity, sharePath, title, "本次同屏讲解将为您讲解专属定制保险方案，马上进入吧！", bitmap, true);
    }

    /**
     * Set only after a successful TUILogin, in login. The start, stop and recover sharing methods
     * test it, so they do nothing until a room login has succeeded.
     */
    private String mRoomId = "";

    @Override public void setShareClick(boolean enable) {
    }

    @Override public void onSelectSourceMaterial() {
        //选择素材 回传给H5处理
        LogUtils.d(TAG, "onSelectSourceMaterial");
        // Example with agentCode A1, userId u1, saasId s1, room 88, contentType t, contentId c,
        // fromName f: SOURCE_MATERIAL_URL + "loginQyWx/A1-APP-u1-s1/materialList-88-lzg-" +
        // PLATFORM_CODE + "-t-c-f". Any null field appears as "null".
        String sourceUrl = Constants.SOURCE_MATERIAL_URL + "loginQyWx/" + mAgentCode + "-APP-" + mUserId + "-" + mSaasId + "/materialList-" + mRoomId + "-lzg-" + Constants.PLATFORM_CODE + "-" + mContentType + "-" + mContentId + "-" + mFromName;
        LogUtils.d(TAG, "sourceMaterialUrl--->" + sourceUrl);
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(2022);
        infoBean.setJson(sourceUrl);
        EventBus.getDefault().postSticky(infoBean);
    }

    @Override public void onFloatingWindowBack() {
        LogUtils.d(TAG, "onFloatingWindowBack");
        // Ending is blocked while the file preview activity is open. Confirming posts two events
        // of different classes: EventBusInfoBean 2023 for the app and EvenInfoBean 1003 for the
        // room module.
        if (Constants.IS_SHOW_PREVIEW_FILE_ACTIVITY) {
            ToastUtils.show(mActivity, "请关闭文件展示页面，再退出同屏讲解");
            return;
        }
        DialogUtils.showDialog(mActivity, "确认要结束本次素材同屏吗？结束后用户将看不到您展示的素材", new OnDialogListener() {
            @Override public void onDialogConfirm() {
                DialogUtils.dismiss();
                EventBusInfoBean infoBean = new EventBusInfoBean();
                infoBean.setCode(2023);
                EventBus.getDefault().postSticky(infoBean);
                EvenInfoBean evenInfoBean = new EvenInfoBean();
                evenInfoBean.setCode(1003);
                EventBus.getDefault().postSticky(evenInfoBean);
            }

            @Override public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override public void onRoomDestroyed() {
        //房间解散调用
        EventBusInfoBean infoBean = new EventBusInfoBean();
        String screenDetailUrl;
        // mScreenDetailUrl is appended after "&" as extra query text. When it is empty, only
        // type=ScreenStop is sent, and code 2022 carries the URL to the subscriber.
        if (StrUtils.isEmpty(mScreenDetailUrl)) {
            screenDetailUrl = Constants.SOURCE_MATERIAL_URL + "screenIndex?type=ScreenStop";
        } else {
            screenDetailUrl = Constants.SOURCE_MATERIAL_URL + "screenIndex?type=ScreenStop&" + mScreenDetailUrl;
        }
        infoBean.setCode(2022);
        infoBean.setJson(screenDetailUrl);
        EventBus.getDefault().postSticky(infoBean);
    }

    @Override public void onError(int errorCode, String errorMessage) {
        // The room's error code and message are shown together in a dialog; nothing is retried.
        String msg = "错误码：" + errorCode + "，错误描述：" + errorMessage;
        DialogUtils.showDialog(mActivity, msg);
    }

    @Override public void onKickedOffline() {
        // A single-button notice; acknowledging only closes it.
        DialogUtils.showSingleDialog(mActivity, "确定", "您的账号已在其他设备上发起同屏讲解", new OnSingleClickListener() {
            @Override public void onSingleClick() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override public void onStartScreenCaptured() {
        // Passes the capture state to the activity, which owns what the flag affects.
        mActivity.setScreenCaptured(true);
    }

    @Override public void onStopScreenCaptured() {
        mActivity.setScreenCaptured(false);
    }

    @Override public void onPause() {
    }

    @Override public void onResume() {
    }

    /**
     * Content fields from the page's JSON, kept for onSelectSourceMaterial and onRoomDestroyed.
     * They start as "" so unset values give empty segments rather than "null".
     */
    private String mContentType = "";
    private String mContentId = "";
    private String mFromName = "";
    private String mScreenDetailUrl = "";
    /**
     * The last start-explanation JSON. It is read by the 1009 permission resume and by
     * reenterRoom.
     */
    private String mPreJson;

    /**
     * 拉起同屏讲解
     */
    @JavascriptInterface
    public void jsToAppForStartScreenExplanation(String json) {
        LogUtils.d(TAG, "json----->" + json);
        // Rejects empty input and "undefined". The JSON is saved before the permission check so
        // code 1009 can resume with queryRoomNo.
        if (StrUtils.isEmpty(json) || "undefined".equals(json)) {
            ToastUtils.show(mActivity, "同屏讲解参数不能为空");
            return;
        }
        //保存参数，授权后继续获取房间编号
        mPreJson = json;
        String[] permission = PermissionUtils.checkPermissions(mActivity, PermissionUtils.screen_permissions);
        if (permission.length > 0) {
            showPermissionDialog(1009, permission);
        } else {
            queryRoomNo(json);
        }
    }

    /**
     * 同屏讲解重新进入
     */
    public void reenterRoom() {
        // Called from outside the JavaScript bridge to rejoin the current room. It revalidates the
        // saved JSON, refreshes the identity and content fields, and enters mRoomId without
        // creating a room. mRoomId is "" if no login has succeeded yet.
        LogUtils.d(TAG, "mPreJson----->" + mPreJson);
        if (StrUtils.isEmpty(mPreJson) || "undefined".equals(mPreJson)) {
            ToastUtils.show(mActivity, "同屏讲解参数不能为空");
            return;
        }
        ScreenParamBean paramBean = JSON.parseObject(mPreJson, ScreenParamBean.class);
        String userId = paramBean.getUserId();
        if (StrUtils.isEmpty(userId)) {
            ToastUtils.show(mActivity, "userId不能为空");
            return;
        }
        mUserId = userId;
        LogUtils.d(TAG, "mUserId----->" + mUserId);
        String saasId = paramBean.getSaasId();
        if (StrUtils.isEmpty(saasId)) {
            ToastUtils.show(mActivity, "saasId不能为空");
            return;
        }
        mSaasId = saasId;
        String token = paramBean.getToken();
        if (StrUtils.isEmpty(token)) {
            ToastUtils.show(mActivity, "token不能为空");
            return;
        }
        mToken = token;
        String agentCode = paramBean.getAgentCode();
        if (StrUtils.isEmpty(agentCode)) {
            ToastUtils.show(mActivity, "代理人工号不能为空");
            return;
        }
        mAgentCode = agentCode;
        String userName = paramBean.getUserName();
        if (StrUtils.isEmpty(userName)) {
            ToastUtils.show(mActivity, "代理人姓名不能为空");
            return;
        }
        mUserName = userName;
        mRtcAppointmentId = paramBean.getRtcAppointmentId();
        mContentType = paramBean.getContentType();
        mContentId = paramBean.getContentId();
        mFromName = paramBean.getFromName();
        mScreenDetailUrl = paramBean.getScreenDetailUrl();
        //获取缓存的房间人数
        int maxNumber = (int) SPUtils.get(BaseApplication.getContext(), mRoomId, 50);
        LogUtils.d(TAG, "maxNumber------>" + maxNumber);
        login(mRoomId + "", maxNumber, userId, mPreJson, false);
    }

    private String mRtcAppointmentId;

    /**
     * 创建房间前请求接口，获取房间号编码
     *
     * @param json
     */
    private void queryRoomNo(String json) {
        // The content fields are assigned before identity validation, so they update even when
        // validation fails. Validation toasts use the room library's ToastUtil. The open-room
        // lookup sends userId, saasId and token as headers.
        ScreenParamBean paramBean = JSON.parseObject(json, ScreenParamBean.class);
        mContentType = paramBean.getContentType();
        mContentId = paramBean.getContentId();
        mFromName = paramBean.getFromName();
        mScreenDetailUrl = paramBean.getScreenDetailUrl();
        String userId = paramBean.getUserId();
        if (StrUtils.isEmpty(userId)) {
            ToastUtil.toastShortMessage("userId不能为空");
            return;
        }
        mUserId = userId;
        LogUtils.d(TAG, "mUserId----->" + mUserId);
        String saasId = paramBean.getSaasId();
        if (StrUtils.isEmpty(saasId)) {
            ToastUtil.toastShortMessage("saasId不能为空");
            return;
        }
        mSaasId = saasId;
        String token = paramBean.getToken();
        if (StrUtils.isEmpty(token)) {
            ToastUtil.toastShortMessage("token不能为空");
            return;
        }
        mToken = token;
        String agentCode = paramBean.getAgentCode();
        if (StrUtils.isEmpty(agentCode)) {
            ToastUtil.toastShortMessage("代理人工号不能为空");
            return;
        }
        mAgentCode = agentCode;
        String userName = paramBean.getUserName();
        if (StrUtils.isEmpty(userName)) {
            ToastUtil.toastShortMessage("代理人姓名不能为空");
            return;
        }
        mUserName = userName;
        // The chained assignment both updates the field and gives a local for the listener to
        // capture.
        String rtcAppointmentId = mRtcAppointmentId = paramBean.getRtcAppointmentId();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("userId", userId);
        headerMap.put("saasId", saasId);
        headerMap.put("token", token);
        RetrofitUtils.getOpeningRoom(headerMap, saasId, userId, new OnResultListener<GetOpeningRoomResponseBean>() {
            @Override public void onSuccess(GetOpeningRoomResponseBean bean) {
                List<String> ids = bean.getIds();
                // No open room, or a failed lookup below, both go on to request a new room number.
                if (ids == null || ids.isEmpty()) {//不存在未销毁房间
                    doRealQueryRoomNo(headerMap, json, userId, userName, agentCode, saasId, mRtcAppointmentId);
                } else {//存在线上房间
                    LogUtils.d(TAG, "有在线房间");
                    // When several rooms are open, the last id in the list is the one offered for
                    // re-entry.
                    String onlineRoomId = ids.get(ids.size() - 1);
                    // The cached maximum for that room, or 50 when it was never cached.
                    int maxNum = (int) SPUtils.get(BaseApplication.getContext(), onlineRoomId, 50);
                    showOnlineDialog(onlineRoomId, rtcAppointmentId, maxNum, saasId, userId, token, agentCode, userName, json);
                }
            }

            @Override public void onFail(String msg) {
                doRealQueryRoomNo(headerMap, json, userId, userName, agentCode, saasId, mRtcAppointmentId);
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * 发起业务
     *
     * @param userId
     * @param userName
     * @param agentCode
     * @param saasId
     * @param appointmentId
     */
    private void doRealQueryRoomNo(Map<String, String> headerMap, String json, String userId, String userName, String agentCode, String saasId, String appointmentId) {
        // On success the room's capacity is cached under its id, the same key reenterRoom and
        // queryRoomNo read, before logging in to create the room. An empty id shows a toast; a
        // failed request shows the server message.
        QueryRoomNoRequestBean requestBean = new QueryRoomNoRequestBean();
        requestBean.setUserId(userId);
        requestBean.setOperator(userName);//展示名称，userName
        requestBean.setAgentCode(agentCode);
        requestBean.setSaasId(saasId);
        requestBean.setPlatformCode(Constants.PLATFORM_CODE);
        requestBean.setRtcAppointmentId(appointmentId);
        RetrofitUtils.queryRoomNo(headerMap, JSON.toJSONString(requestBean), new OnResultListener<QueryRoomNoResponseBean>() {
            @Override public void onSuccess(QueryRoomNoResponseBean bean) {
                LogUtils.d(TAG, "最大人数----->" + bean.getTotal());
                LogUtils.d(TAG, "房间Id----->" + bean.getId());
                String id = bean.getId();
                if (!StrUtils.isEmpty(id)) {
                    //缓存房间人数
                    int total = bean.getTotal();
                    SPUtils.put(BaseApplication.getContext(), id, total);
                    //执行登录
                    login(id, total, userId, json, true);
                } else {
                    ToastUtil.toastShortMessage("房间号不能为空");
                }
            }

            @Override public void onFail(String msg) {
                DialogUtils.showDialog(mActivity, msg);
            }

            @Override public void onComplete() {

            }
        });
    }

    private void showOnlineDialog(String onlineRoomId, String rtcAppointmentId, int maxNum, String saasId, String userId, String token, String agentCode, String userName, String json) {
        // "进入" re-enters the existing room without creating one. "重新发起" posts EvenInfoBean 1004,
        // then closes the old room and requests a new one through closeRoom.
        DialogUtils.showSpecialDialog(mActivity, "进入", "重新发起", "您有未结束的同屏讲解，是否再次进入？", true, new OnDialogListener() {
            @Override public void onDialogConfirm() {
                //直接登录
                DialogUtils.dismiss();
                login(onlineRoomId, maxNum, userId, json, false);
            }

            @Override public void onDialogCancel() {
                DialogUtils.dismiss();
                EvenInfoBean bean = new EvenInfoBean();
                bean.setCode(1004);
                EventBus.getDefault().postSticky(bean);
                //关闭旧房间后重新查询新的房间号并执行登录
                closeRoom(onlineRoomId, rtcAppointmentId, saasId, userId, token, agentCode, userName, json);
            }
        });
    }

    /**
     * 发起新的房间前先关闭旧房间
     *
     * @param onlineRoomId
     * @param rtcAppointmentId
     * @param saasId
     * @param userId
     * @param token
     * @param agentCode
     * @param userName
     * @param json
     */
    private void closeRoom(String onlineRoomId, String rtcAppointmentId, String saasId, String userId, String token, String agentCode, String userName, String json) {
        // Uses the room library's RetrofitUtils rather than the app's. Any response in onNext,
        // whatever its content, continues to doRealQueryRoomNo. An error offers a retry that calls
        // closeRoom again with the same arguments, and cancelling ends the flow.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("userId", userId);
        headerMap.put("saasId", saasId);
        headerMap.put("token", token);
        CloseRoomRequestBean requestBean = new CloseRoomRequestBean();
        requestBean.setId(onlineRoomId);
        requestBean.setOperator(userName);
        com.tencent.liteav.utils.retrofit2.RetrofitUtils.closeRoom(headerMap, JSON.toJSONString(requestBean), new Observer<CloseRoomResponseBean>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(CloseRoomResponseBean bean) {
                //继续执行原来流程、重新请求
                doRealQueryRoomNo(headerMap, json, userId, userName, agentCode, saasId, rtcAppointmentId);
            }

            @Override public void onError(Throwable e) {
                DialogUtils.showSpecialDialog(mActivity, "重新请求", "取消", "关闭上次房间未成功" + e.getMessage(), false, new OnDialogListener() {
                    @Override public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        closeRoom(onlineRoomId, rtcAppointmentId, saasId, userId, token, agentCode, userName, json);
                    }

                    @Override public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * The last parameter JSON given to TUIRoom. The stop-sharing methods re-apply it to the shared
     * room instance.
     */
    private String mJson;
    /**
     * Static, so only one login listener stays registered across calls and across JsUtils
     * instances.
     */
    private static TUILoginListener sLoginListener;

    /**
     * 执行登录，创建或进入房间
     *
     * @param roomId       房间编号
     * @param maxNumber    房间最大人数
     * @param userId
     * @param json         业务参数
     * @param isCreateRoom 是否创建房间
     */
    private void login(String roomId, int maxNumber, String userId, String json, boolean isCreateRoom) {
        // Removing the previous listener before adding a new one keeps repeated logins from
        // stacking listeners.
        TUILogin.removeLoginListener(sLoginListener);
        TUILogin.addLoginListener(sLoginListener = new TUILoginListener() {
            @Override public void onConnecting() {
                super.onConnecting();
                LogUtils.d(TAG, "链接成功onConnecting");
            }

            @Override public void onConnectSuccess() {
                super.onConnectSuccess();
                LogUtils.d(TAG, "链接成功");
            }

            @Override public void onConnectFailed(int errorCode, String errorMsg) {
                super.onConnectFailed(errorCode, errorMsg);
                LogUtils.d(TAG, "链接失败-----》" + errorCode + "----error---" + errorMsg);
            }

            @Override public void onKickedOffline() {

            }

            @Override public void onUserSigExpired() {

            }
        });
        //后台原始业务参数
        JSONObject jsonObject = JSON.parseObject(json);
        // Adds configuration constants, the room id, the capacity, the prefixed IM user id, the
        // platform code and the task id to the page's own JSON. The merged string becomes the
        // TUIRoom parameters.
        jsonObject.put("screenUrl", Constants.SCREEN_URL);
        jsonObject.put("appId", Constants.MINI_PROGRAM_APP_ID);//appId
        jsonObject.put("appKey", Constants.MINI_PROGRAM_APP_SECRET);//密钥
        jsonObject.put("roomId", roomId);//房间编号
        jsonObject.put("maxNumber", maxNumber);//房间最大人数,允许同屏人数
        // "user_" is prefixed to match the IM login identity, so userId "1024" becomes "user_1024"
        // in both places.
        jsonObject.put("tUserId", "user_" + userId);
        jsonObject.put("platformCode", Constants.PLATFORM_CODE);
        int taskId = mActivity.getTaskId();
        LogUtils.d(TAG, "taskId----->" + taskId);
        jsonObject.put("taskId", taskId);
        String paramJson = mJson = jsonObject.toJSONString();
        String imUserId = "user_" + userId;
        // On success the shared TUIRoom gets the parameters and this instance as its listener.
        // mRoomId is recorded, and the room is created or entered depending on isCreateRoom. A
        // login error is only logged, and mRoomId keeps its earlier value.
        TUILogin.login(mActivity, GenerateTestUserSig.SDKAPPID, imUserId, GenerateTestUserSig.genTestUserSig(imUserId), new TUICallback() {
            @Override public void onSuccess() {
                LogUtils.d(TAG, "登录成功");
                TUIRoom tuiRoom = TUIRoom.sharedInstance(BaseApplication.getContext());
                tuiRoom.setParams(paramJson);
                tuiRoom.setOnOperationListener(JsUtils.this);
                mRoomId = roomId;
                if (isCreateRoom) {
                    tuiRoom.createRoom(roomId, TUIRoomCoreDef.SpeechMode.FREE_SPEECH, false, true);
                } else {
                    tuiRoom.enterRoom(roomId, false, true);
                }
            }

            @Override public void onError(int errorCode, String errorMsg) {
                LogUtils.d(TAG, "登录失败，错误吗：" + errorCode + "，错误描述：" + errorMsg);
            }
        });
    }

    /**
     * 打开相册选择多张图片
     */
    @JavascriptInterface
    public void jsToAppForMultipleImages() {
        // Opens the album picker limited to nine images; the selection returns to the activity
        // with request code 101.
        EasyPhotos.createAlbum(mActivity, false, false, GlideEngine.getInstance()).setCount(9).start(101);
    }

    /**
     * 开始屏幕分享
     */
    @JavascriptInterface
    public void jsToAppForStartScreenSharing() {
        LogUtils.d(TAG, "jsToAppForStartScreenSharing");
        // Posts EvenInfoBean 1001 to the room module only when a room login has succeeded.
        if (!TextUtils.isEmpty(mRoomId)) {
            EvenInfoBean bean = new EvenInfoBean();
            bean.setCode(1001);
            EventBus.getDefault().postSticky(bean);
        }
    }

    /**
     * 停止屏幕分享
     */
    @JavascriptInterface
    public void jsToAppForStopScreenSharing() {
        LogUtils.d(TAG, "jsToAppForStopScreenSharing");
        if (!TextUtils.isEmpty(mRoomId)) {
            // Re-applies the saved parameters and this listener to the shared room instance before
            // posting 1003, so the room's callbacks still reach this object.
            TUIRoom tuiRoom = TUIRoom.sharedInstance(BaseApplication.getContext());
            tuiRoom.setParams(mJson);
            tuiRoom.setOnOperationListener(this);
            LogUtils.d(TAG, "jsToAppForStopScreenSharing1111");
            EvenInfoBean bean = new EvenInfoBean();
            bean.setCode(1003);
            EventBus.getDefault().postSticky(bean);
        }
    }

    /**
     * 禁止录屏
     */
    @JavascriptInterface
    public void jsToAppForForbidScreenRecording() {
        LogUtils.d(TAG, "录屏------->禁止录屏");
        // The choice is persisted under "isCanScreen". FLAG_SECURE is changed through
        // RxUtils.switchThread because bridge methods run off the UI thread, and window flags must
        // be changed on it.
        SPUtils.put(BaseApplication.getContext(), "isCanScreen", false);
        RxUtils.switchThread(new Action() {
            @Override public void run() throws Exception {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * 允许录屏
     */
    @JavascriptInterface
    public void jsToAppForAllowScreenRecording() {
        LogUtils.d(TAG, "录屏------->启用录屏");
        // Mirror of the forbid call: stores true and clears FLAG_SECURE on the UI thread.
        SPUtils.put(BaseApplication.getContext(), "isCanScreen", true);
        RxUtils.switchThread(new Action() {
            @Override public void run() throws Exception {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    @JavascriptInterface
    public void jsToAppForStopSharingAndRecoveryCalling() {
        // Same steps as jsToAppForStopScreenSharing: re-bind the room instance and post
        // EvenInfoBean 1003.
        if (!TextUtils.isEmpty(mRoomId)) {
            TUIRoom tuiRoom = TUIRoom.sharedInstance(BaseApplication.getContext());
            tuiRoom.setParams(mJson);
            tuiRoom.setOnOperationListener(this);
            EvenInfoBean bean = new EvenInfoBean();
            bean.setCode(1003);
            EventBus.getDefault().postSticky(bean);
        }
    }

    private void startScreenCapture() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 112;
        encParam.videoResolutionMode = 1;
        encParam.videoFps = 10;
        encParam.enableAdjustRes = false;
        encParam.videoBitrate = 1200;
        TRTCCloudDef.TRTCScreenShareParams shareParams = new TRTCCloudDef.TRTCScreenShareParams();
        TUIRoomCore.getInstance(BaseApplication.getContext()).startScreenCapture(encParam, shareParams);
    }

    @JavascriptInterface
    public void switchLandscape() {
    }

    @JavascriptInterface
    public void switchPortrait() {
    }
}
