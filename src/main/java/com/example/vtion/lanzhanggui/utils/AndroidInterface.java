/*
 * Connects a web page's JavaScript to native Android features. Each @JavascriptInterface method
 * takes strings from the page, usually JSON, checks the required fields (showing a toast and
 * stopping at the first missing one), then hands the work to helper utilities for sharing,
 * downloads, payment, location, device info and a screen-explanation room. Work that needs runtime
 * permissions saves its input in a field and shows a rationale dialog tagged with a request code;
 * the same code comes back through onPermissionComplete, which replays the saved input. Most
 * results go back to the page as sticky EventBus events with numeric codes rather than as return
 * values. The room flow runs queryRoomNo, an optional closeRoom, doRealQueryRoomNo and then login,
 * and the room instance reports back through the OnOperationListener methods, which read the
 * session fields those steps filled in.
 */
package com.example.vtion.lanzhanggui.utils;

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
import com.example.vtion.lanzhanggui.actities.BaseWebActivity;
import com.example.vtion.lanzhanggui.actities.MainActivity;
import com.example.vtion.lanzhanggui.actities.PreviewFileActivity;
import com.example.vtion.lanzhanggui.actities.VideoPlayerActivity;
import com.example.vtion.lanzhanggui.actities.WebBrowsingActivity;
import com.example.vtion.lanzhanggui.actities.WebOutsideActivity;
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
import com.example.vtion.lanzhanggui.interfaces.OnPostRecordingInformationListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnSingleClickListener;
import com.example.vtion.lanzhanggui.services.ScreenRecordService;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.zxing.client.android.CaptureActivity;
import com.tencent.liteav.beans.EvenInfoBean;
import com.tencent.liteav.beans.ScreenParamBean;
import com.tencent.liteav.beans.request.CloseRoomRequestBean;
import com.tencent.liteav.beans.response.CloseRoomResponseBean;
import com.tencent.liteav.interfaces.OnOperationListener;
import com.tencent.liteav.tuiroom.TUIRoom;
import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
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
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is bound to one BaseWebActivity. It acts as the activity's permission-result
 * listener, so deferred work can resume here, and as the room instance's operation listener, so
 * room events land in the override methods at the bottom.
 */
public class AndroidInterface implements OnPermissionCompleteListener, OnOperationListener {
    public static final String OUT_SIDE_URL = "out_side_url";
    /**
     * Pending input for permission-gated requests. mImageUrl is used by code 1010, downloadJson by
     * 1011 and imgJson by 1001. onPermissionComplete replays from these fields, so a second call
     * made before the grant overwrites what the first call saved.
     */
    private String mImageUrl, downloadJson, imgJson;
    /**
     * Session state for the room flow, written by queryRoomNo and reenterRoom and read by
     * onSelectSourceMaterial and onWeChatShare. mPreJson is the raw page JSON, kept for the code
     * 1009 replay and for reenterRoom. mJson is the enriched parameter JSON built in login, which
     * the stop-sharing methods apply to the room instance again.
     */
    private String mToken, mUserId, mSaasId, mUserName, mJson, mPreJson, mRtcAppointmentId;
    /**
     * Starts empty so the code 1022 replay is skipped until jsToAppForShareWhatsApp has stored a
     * payload.
     */
    private String mShareJson = "";
    /**
     * These start as empty strings, but queryRoomNo and reenterRoom overwrite them with whatever
     * the bean returns. String concatenation in onSelectSourceMaterial then writes a null value as
     * the text "null".
     */
    private String mContentType = "", mContentId = "", mFromName = "", mScreenDetailUrl = "";
    private String mAgentCode;
    /**
     * Stays empty until a login succeeds. The screen-sharing methods check that it is non-empty
     * before acting, and reenterRoom uses it as the preference key for the stored participant
     * limit.
     */
    private String mRoomId = "";
    private static final String APP_WECHAT = "com.tencent.mm";
    private static final String APP_WEWORK = "com.tencent.wework";
    public static final String TAG = "AndroidInterface";
    /**
     * Package name checked by judgeNeedDownload to decide between launching the app and offering a
     * download.
     */
    private static final String PACKAGE_DOUBLE_RECORD = "com.fanhua.doublerecordingsystem";
    /**
     * Host activity. It supplies the context for toasts, dialogs, intents and permission requests,
     * and some methods call MainActivity-only features after an instanceof check.
     */
    BaseWebActivity mActivity;

    /**
     * 不需要加@JavascriptInterface
     */
    @Override
    public void onPermissionComplete(int requestCode) {
        // Each case number matches a code passed to showPermissionDialog and replays that
        // request's saved input. Codes 1003, 1004, 1007 and 1008 have no case, so after those
        // grants the page has to call the method again.
        switch (requestCode) {
            case 1001:
                preDownloadImage(imgJson);
                break;
            case 1005://获取当前的位置信息
                // Same result as the already-granted path in jsToAppGetLocationInfo: the string is
                // posted as sticky event 1012, and null is posted when no address could be found.
                String location = getLocation();
                EventBusInfoBean bean = new EventBusInfoBean();
                bean.setCode(1012);
                bean.setJson(location);
                EventBus.getDefault().postSticky(bean);
                break;
            case 1009:
                // Restarts the room flow with the JSON that jsToAppForStartScreenExplanation saved
                // before asking for permission.
                queryRoomNo(mPreJson);
                break;
            case 1010://保存图片
                if (!TextUtils.isEmpty(mImageUrl)) {
                    try {
                        // The String overload of downloadImage declares IOException, and this
                        // callback cannot throw it, so the failure becomes a toast here.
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
            case 1022:
                // The replay calls jsToAppForShareWhatsApp again from the start. That runs the
                // install check and downloadFile's permission check a second time, which now pass.
                if (!StrUtils.isEmpty(mShareJson)) {
                    jsToAppForShareWhatsApp(mShareJson);
                }
                break;
            default:
                break;
        }

    }

    @JavascriptInterface
    public void callByInternet(String json) {

    }

    @JavascriptInterface
    public void JSViewChange(String pagePath) {
        // Only logs the page path the page reports; nothing is stored or posted.
        LogUtils.d(TAG, "pagePath----->" + pagePath);
    }

    @JavascriptInterface
    public void goShardWxFriends(String url, String value, String title, String imgUrl) {
        // Constants.IS_START blocks every share path during a screen explanation; all the WeChat
        // share methods below start with the same check.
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
        if (TextUtils.isEmpty(title)) {
            title = AppInfoUtils.getApplicationName(mActivity);
        }
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getApplicationName(mActivity);
        }
        // Effectively final copies, because title and value are reassigned above and the anonymous
        // listener can only capture variables that are never reassigned.
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The final true marks the friend-chat share; the circle variants pass false here.
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, true);
            }

            @Override
            public void onFail(String e) {
                // Falls back to a share without a thumbnail when the image download fails.
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, true);
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }


        });
    }

    @JavascriptInterface
    public void goShardWxFriends(String url, String value, String title, String imgUrl, String type) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "url2----->" + url);
        LogUtils.d(TAG, "value----->" + value);
        LogUtils.d(TAG, "title----->" + title);
        LogUtils.d(TAG, "imgUrl----->" + imgUrl);

        if (!PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT)) {
            ToastUtils.show(mActivity, "该设备未尚未安装微信");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = InfoUtils.getApplicationName(mActivity);
        }
        if (TextUtils.isEmpty(value)) {
            value = InfoUtils.getApplicationName(mActivity);
        }
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, true);
            }

            @Override
            public void onFail(String e) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, true);
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }


        });
    }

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

        if (TextUtils.isEmpty(title)) {
            title = AppInfoUtils.getApplicationName(mActivity);
        }
        if (TextUtils.isEmpty(value)) {
            value = AppInfoUtils.getApplicationName(mActivity);
        }
        // Logs the values after the defaults are applied, so the log shows what is actually
        // shared.
        LogUtils.i(TAG, "url" + url + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, false);
            }

            @Override
            public void onFail(String e) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, false);
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");

            }


        });
    }

    @JavascriptInterface
    public void goShardWxCircle(String url, String value, String title, String imgUrl, String type) {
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
            @Override
            public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, false);
            }

            @Override
            public void onFail(String e) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, false);
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");

            }


        });
    }


    @JavascriptInterface
    public void AppToJSTPDisConnect(String json) {

    }


    /**
     * Registers this object on the activity so permission results are handed back to
     * onPermissionComplete. Construction is therefore what makes every deferred request code work.
     */
    public AndroidInterface(BaseWebActivity activity) {
        this.mActivity = activity;
        activity.setOnPermissionCompleteListener(this);
    }

    /**
     * Cursor into the images array during the sequential batch download. preDownloadImage resets
     * it to 0 and each saved image moves it forward by one.
     */
    private int imageIndex = 0;

    /**
     * 通知App处理启动数据
     */
    @JavascriptInterface
    public void JSToAppLaunchData() {
        // Sticky so that a subscriber registering after this call still receives event 1014. The
        // event carries no payload, only the code.
        LogUtils.d(TAG, "JSToAppLaunchData");
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(1014);
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * 获取语言环境
     *
     * @return
     */
    @JavascriptInterface
    public String jsToAppForGetCurrentSystemLanguage() {
        // Maps the locale to the code the page expects. zh-CN gives "zh_CN"; zh-TW and zh-HK give
        // "zh_T"; zh with any other country stays "zh"; every English locale gives "en_US"; any
        // other language gets its country appended, so fr-FR gives "fr_FR" and a locale with no
        // country ends in an underscore.
        Locale locale;
        // From Android N the first entry of the user's ordered locale list is used; older releases
        // only have the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("CN".equals(country)) {
                language = "zh_CN";
            } else {
                if ("TW".equals(country) || "HK".equals(country)) {
                    language = "zh_T";
                }
            }
        } else if ("en".equals(language)) {
            language = "en_US";
        } else {
            language += "_" + locale.getCountry();
        }
        LogUtils.d(TAG, "当前语音-----》" + language);
        return language;
    }

    @JavascriptInterface
    public void startWxPay(String json) {
        LogUtils.d(TAG, "付款json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "付款参数不能为空！");
            return;
        }
        WeChatPayBean bean = JSON.parseObject(json, WeChatPayBean.class);
        if (TextUtils.isEmpty(bean.getNonceStr())) {
            ToastUtils.show(mActivity, "随机数不能为空！");
            return;
        }
        if (TextUtils.isEmpty(bean.getPartnerId())) {
            ToastUtils.show(mActivity, "商户号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(bean.getPackageValue())) {
            ToastUtils.show(mActivity, "扩展字段不能为空！");
            return;
        }
        if (TextUtils.isEmpty(bean.getPrepayId())) {
            ToastUtils.show(mActivity, "支付交易会话ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(bean.getSign())) {
            ToastUtils.show(mActivity, "微信支付签名不能为空！");
            return;
        }
        if (TextUtils.isEmpty(bean.getTimeStamp())) {
            ToastUtils.show(mActivity, "时间戳不能为空！");
            return;
        }
        if (TextUtils.isEmpty(bean.getAppid())) {
            ToastUtils.show(mActivity, "APPID不能为空！");
            return;
        }
        WeChatUtils.pay(mActivity, bean);
    }

    @JavascriptInterface
    public void jsToAppForClearWebViewCache() {
        LogUtils.d(TAG, "jsToAppForClearWebViewCache");
        // The cache is cleared first, then event 1017 is posted, so the subscriber only hears
        // about the clear after it has happened.
        WebCacheUtils.clearAllCache(mActivity);
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(1017);
        EventBus.getDefault().postSticky(bean);
    }

    @JavascriptInterface
    public void jsToAppForWebCacheSize() {
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(1016);
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * 分享到微信好友
     *
     * @param json
     */
    @JavascriptInterface
    public void goShardWxFriends(String json) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        // With a non-empty string, missing keys come back as null from getString; title and desc
        // get defaults, but link and imgUrl are passed on as they are.
        JSONObject object = JSON.parseObject(json);
        String url = object.getString("link");
        String value = object.getString("desc");
        String title = object.getString("title");
        String imgUrl = object.getString("imgUrl");
        if (TextUtils.isEmpty(title)) {
            title = "榕树数字助理";
        }
        if (TextUtils.isEmpty(value)) {
            value = "榕树数字助理";
        }
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, true);
            }

            @Override
            public void onFail(String e) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, true);
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }


        });
    }

    /**
     * 分享到朋友圈
     *
     * @param json
     */
    @JavascriptInterface
    public void goShardWxCircle(String json) {
        if (Constants.IS_START) {
            ToastUtils.show(mActivity, "同屏讲解中，暂不能分享");
            return;
        }
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        String url = object.getString("link");
        String value = object.getString("desc");
        String title = object.getString("title");
        String imgUrl = object.getString("imgUrl");
        if (TextUtils.isEmpty(title)) {
            title = "榕树数字助理";
        }
        if (TextUtils.isEmpty(value)) {
            value = "榕树数字助理";
        }
        LogUtils.i(TAG, "url" + url + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
        String finalTitle = title;
        String finalValue = value;
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, bitmap, false);
            }

            @Override
            public void onFail(String e) {
                WeChatUtils.share(mActivity, url, finalTitle, finalValue, null, false);
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "下载图片完成");
            }


        });
    }


    /**
     * 分享到企业微信
     *
     * @param json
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
        // shareType was checked for emptiness only after parsing, which is why the equals calls
        // below can run on it without a null check.
        WeWorkShareBean bean = JSON.parseObject(json, WeWorkShareBean.class);
        String shareType = bean.getShareType();
        if (TextUtils.isEmpty(shareType)) {
            ToastUtils.show(mActivity, "分享类型不能为空");
            return;
        }
        if (shareType.equals("text"))//分享文本消息
        {
            shareText(bean);
        } else if (shareType.equals("image"))//分享图片消息
        {
            shareImage(bean);
        } else if (shareType.equals("file"))//分享文件消息
        {
            shareFile(bean);
        } else if (shareType.equals("video"))//分享视频消息
        {
            shareVideo(bean);
        } else if (shareType.equals("link"))//分享网页链接消息
        {
            shareLink(bean);
        } else if (shareType.equals("program"))//分享微信小程序消息
        {
            shareProgram(bean);
        }
    }

    /**
     * 分享小程序消息
     *
     * @param bean
     */
    private void shareProgram(WeWorkShareBean bean) {
        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mActivity, "分享小程序标题不能为空");
            return;
        }
        String description = bean.getDescription();
        if (TextUtils.isEmpty(description)) {
            description = "小程序分享";
        }
        String userName = bean.getUserName();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(mActivity, "小程序原始ID不能为空");
            return;
        }
        String path = bean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "小程序分享路径不能为空");
            return;
        }
        // Note the argument order: userName, description, path, title.
        WeWorkUtils.shareMediaMiniProgram(mActivity, userName, description, path, title);
    }

    /**
     * 分享网页链接消息
     *
     * @param bean
     */
    private void shareLink(WeWorkShareBean bean) {
        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(mActivity, "分享网页链接标题不能为空");
            return;
        }
        String description = bean.getDescription();
        if (TextUtils.isEmpty(description)) {
            description = "分享物料";
        }
        String thumbUrl = bean.getThumbUrl();
        String webPageUrl = bean.getWebPageUrl();
        if (TextUtils.isEmpty(webPageUrl)) {
            ToastUtils.show(mActivity, "分享网页链接地址不能为空");
            return;
        }
        WeWorkUtils.shareMediaLink(mActivity, thumbUrl, webPageUrl, title, description);
    }

    /**
     * 分享视频消息
     *
     * @param bean
     */
    private void shareVideo(WeWorkShareBean bean) {
        String fileName = bean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "视频名称不能为空");
            return;
        }
        String path = bean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "视频路径不能为空");
            return;
        }
        WeWorkUtils.shareMediaVideo(mActivity, fileName, path);
    }

    /**
     * 分享文件消息
     *
     * @param bean
     */
    private void shareFile(WeWorkShareBean bean) {
        String fileName = bean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "文件名称不能为空");
            return;
        }
        String path = bean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "文件路径不能为空");
            return;
        }
        WeWorkUtils.shareMediaFile(mActivity, fileName, path);
    }

    /**
     * 分享图片消息
     *
     * @param bean
     */
    private void shareImage(WeWorkShareBean bean) {
        String fileName = bean.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "图片名称不能为空");
            return;
        }
        String path = bean.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(mActivity, "图片路径不能为空");
            return;
        }
        if (fileName.contains(".")) {
            int index = fileName.lastIndexOf(".");
            String extension = fileName.substring(index);
            String name = fileName.substring(0, index);
            LogUtils.d(TAG, "extension-------->" + extension);
            LogUtils.d(TAG, "name-------->" + name);
            try {
                FileUtils.downloadImageFile(mActivity, path, name, extension, new OnDownloadFileListener() {
                    @Override
                    public void onDownloadFileSuccess(File file) {
                        LogUtils.d(TAG, "path----->" + file.getAbsolutePath());
                        // The local download path is shared, but under the original fileName from
                        // the bean, not the downloaded file's name.
                        WeWorkUtils.shareMediaImage(mActivity, fileName, file.getAbsolutePath());
                    }

                    @Override
                    public void onDownloadFileFail(String message) {
                        ToastUtils.show(mActivity, message);
                    }
                });
            } catch (IOException e) {
                // Catches the IOException that downloadImageFile can throw before any callback
                // runs.
                ToastUtils.show(mActivity, "分享失败");
            }

        } else {
            ToastUtils.show(mActivity, "文件名称不合法");
        }

    }

    /**
     * 分享文本消息到企业微信
     *
     * @param bean
     */
    private void shareText(WeWorkShareBean bean) {
        // Only the content field is read; an empty value stops the share.
        String content = bean.getContent();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(mActivity, "文字分享内容不能为空");
            return;
        }
        WeWorkUtils.shareMediaText(mActivity, content);
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    public void downLoadosterP(String json) throws IOException {
        // Checks network and URL, then saves mImageUrl before the permission check so that code
        // 1010 can replay it. The method declares IOException, so a failed save on the
        // already-granted path goes back to the bridge caller instead of becoming a toast.
        LogUtils.d(TAG, "downLoadosterP--json----->" + json);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        // NetUtils returns -1 when there is no usable connection; every network-dependent method
        // here stops on that value.
        if (netWorkState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不合法，不能下载图片");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        String imageUrl = jsonObject.getString("url");
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.show(mActivity, "下载失败，图片下载地址不能为空");
            return;
        }
        mImageUrl = imageUrl;
        String[] permissions;
        // Android 13 (API 33) replaced broad storage permissions with per-media-type ones, so a
        // separate permission list is checked from that release on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions_33);
        } else {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions);
        }
        // checkPermissions returns the permissions still missing, so an empty array means
        // everything is granted and the work can run now.
        if (permissions.length > 0) {
            showPermissionDialog(1010, permissions);
        } else {
            downloadImage(imageUrl);
        }
    }

    /**
     * Picks rationale text by request code and, on confirm, asks for the permissions with that
     * same code, so the grant comes back to onPermissionComplete under the number the caller
     * chose. An unlisted code shows an empty message; cancel only closes the dialog and leaves any
     * saved input in place.
     */
    private void showPermissionDialog(int permissionType, String[] permissions) {
        String content = "";
        switch (permissionType) {
            case 1001:
            case 1010:
            case 1011:
                content = "需要获取设备的存储权限已下载图片或视频到本地";
                break;
            case 1022:
                content = "分享文件，需要获取设备存储权限";
                break;
            case 1003:
                content = "需要获取设备的录音、存储权限，已保存当前录音记录";
                break;
            case 1004:
                content = "需要访问设备通讯录，以方便查看您的电话回访记录";
                break;
            case 1005:
                content = "需要获取设备位置权限，以定位当前位置";
                break;
            case 1007://拉起相机
                content = "需要获取设备摄像头及存储权限，以存储图片";
                break;
            case 1008://人脸识别
                content = "需要获取设备摄像头权限与存储权限，以便进行人脸认证";
                break;
            case 1009://同屏讲解权限
                content = "需要获取设备摄像头及录音权限，已录制当前屏幕、录音及摄像头内容";
                break;

            default:
                break;
        }
        DialogUtils.showDialog(mActivity, content, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                // permissionType becomes the request code, which is the link between the caller
                // and its case in onPermissionComplete.
                PermissionUtils.requestPermissions(mActivity, permissions, permissionType);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Any string containing "http" anywhere is downloaded over the network. Anything else is
     * treated as a base64 image, using the text after the last comma. For
     * "data:image/png;base64,AAAA" that leaves "AAAA"; with no comma, lastIndexOf gives -1, so the
     * whole string is used.
     */
    private void downloadImage(String imageUrl) throws IOException {
        if (imageUrl.contains("http")) {
            // The extension is only logged; it does not affect how the download is handled.
            String type = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
            LogUtils.d(TAG, "fileExtensionFromUrl---->" + type);
            RetrofitUtils.downloadImgToFile(mActivity, imageUrl);
        } else {
            // 非网络地址时按Base64图片数据处理
            String rootPath = mActivity.getExternalFilesDir(null).getAbsolutePath();
            // Files go in the app's external files directory under a millisecond timestamp name
            // with a .png suffix, whatever format the data really is.
            String name = System.currentTimeMillis() + ".png";
            String path = rootPath + File.separator + name;
            File file = new File(path);
            // Delete then create leaves an empty file at the path. A collision only happens if two
            // saves fall in the same millisecond.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            String base64Data = imageUrl.substring(imageUrl.lastIndexOf(",") + 1);
            LogUtils.d(TAG, "substring---->" + base64Data);
            String absolutePath = file.getAbsolutePath();
            boolean saved = BitmapUtils.saveBase64ToImg(base64Data, absolutePath);
            if (saved) {
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(absolutePath);
                LogUtils.d(TAG, "fileExtensionFromUrl---->" + fileExtensionFromUrl);
                Uri uri = Uri.fromFile(file);
                // The media scanner broadcast makes the gallery pick up the new file; without it
                // the image would not show in the album until a later scan.
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastUtils.show(mActivity, "图片下载成功，已通知到相册");
            } else {
                ToastUtils.show(mActivity, "图片保存失败！");
            }
        }
    }

    @JavascriptInterface
    public void jsToAppForDownloadMoreImages(String json) {
        LogUtils.d(TAG, "jsToAppForDownloadMoreImages  json----->" + json);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        if (netWorkState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不合法，不能下载图片");
            return;
        }
        imgJson = json;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions_33);
        } else {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions);
        }
        if (permissions.length > 0) {
            showPermissionDialog(1001, permissions);
        } else {
            preDownloadImage(json);
        }
    }

    /**
     * Resets the cursor, then expects {"images":[{"imgUrl":...},...]}. A missing or empty array
     * stops with a toast before any download starts.
     */
    private void preDownloadImage(String json) {
        imageIndex = 0;
        JSONObject jsonObject = JSON.parseObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("images");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            downloadImage(jsonArray);
        } else {
            ToastUtils.show(mActivity, "下载失败，图片下载地址不能为空");
        }
    }

    /**
     * Downloads one image at a time, starting the next one from the success callback of the
     * previous one. With three images the index goes 0, 1, 2, 3; 3 <= 2 is false, so event 1015 is
     * posted. Any download or decode failure stops the chain with a toast, leaves the rest
     * unattempted and never posts 1015.
     */
    private void downloadImage(JSONArray array) {
        // The cast requires every array element to be a JSON object with an imgUrl key.
        JSONObject object = (JSONObject) array.get(imageIndex);
        String imgUrl = object.getString("imgUrl");
        FileUtils.downloadMoreImages(mActivity, imgUrl, new OnDownloadFileListener() {
            @Override
            public void onDownloadFileSuccess(File path) {
                // Decoding checks that the downloaded file really is an image before it is saved
                // to the gallery.
                Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
                if (bitmap != null) {
                    FileUtils.saveImageToGallery(mActivity, bitmap, imgUrl);
                    imageIndex++;
                    LogUtils.d(TAG, "imageIndex---->" + imageIndex);
                    // The same as imageIndex < array.size(): recurse while entries remain.
                    if (imageIndex <= array.size() - 1) {
                        downloadImage(array);
                    } else {
                        EventBusInfoBean bean = new EventBusInfoBean();
                        bean.setCode(1015);
                        EventBus.getDefault().postSticky(bean);
                    }
                } else {
                    ToastUtils.show(mActivity, "图片下载失败！");
                }

            }

            @Override
            public void onDownloadFileFail(String message) {
                ToastUtils.show(mActivity, message);
            }
        });
    }

    @JavascriptInterface
    public void JSRequestWxCode(String json) {
        WeChatUtils.auth(mActivity);
    }

    @JavascriptInterface
    public void jsToAppQueryShareScreenState() {
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(2026);
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void startRecord() {
        LogUtils.d(TAG, "startRecord");
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.record_permissions_33);
        } else {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.record_permissions);
        }
        if (permissions.length > 0) {
            showPermissionDialog(1003, permissions);
        } else {
            // 只有 MainActivity 实现录音回调，其他页面（新页面等）把结果直接回给本页
            OnPostRecordingInformationListener listener = mActivity instanceof OnPostRecordingInformationListener ? (OnPostRecordingInformationListener) mActivity
                    : (filePath, path) -> WebUtils.quickCallJs((com.tencent.smtt.sdk.WebView) mActivity.findViewById(R.id.webView), "JSToAppUploadRecordSuccess", filePath, path);
            // The upload listener is set on the shared recorder before recording starts, so it is
            // already in place when the upload finishes.
            RecordAudioUtils.getInstance().setOnUploadCompleteListener(listener);
            RecordAudioUtils.getInstance().startRecord();
        }
    }

    @JavascriptInterface
    public void stopRecord() {
        LogUtils.d(TAG, "stopRecord");
        // Stops the shared recorder; the result reaches whichever listener startRecord set last.
        RecordAudioUtils.getInstance().stopRecord();
    }

    @JavascriptInterface
    public String AppToJsCallList() {
        String[] permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.contacts_permissions);
        if (permissions.length > 0) {
            showPermissionDialog(1004, permissions);
        } else {
            return ContactsUtils.getContacts(mActivity);
        }
        return null;
    }

    @JavascriptInterface
    public String JsToAppGetXGToken() {
        // Returns an empty string, the stored default, if no device token was ever saved.
        String token = (String) SPUtils.get(BaseApplication.getContext(), "device_token", "");
        LogUtils.d(TAG, "token------>" + token);
        return token;
    }

    @JavascriptInterface
    public void JSToAppSaveToken(String json) {
        LogUtils.d("jsToAppSaveToken", "jsToAppSaveToken---->");
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "token不能为空");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        String tokenValue = object.getString("token");
        SPUtils.put(BaseApplication.getContext(), "token", tokenValue);
    }

    @JavascriptInterface
    public void JSToAppClearToken() {
        LogUtils.d("JSToAppClearToken", "JSToAppClearToken---->");
        SPUtils.put(BaseApplication.getContext(), "token", "");
    }


    @JavascriptInterface
    public void callMiniApps(String json) {
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "拉起小程序跳转路径不能为空！");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        String url = object.getString("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(mActivity, "拉起失败，路径不能为空");
            return;
        }
        String appType = object.getString("originalId");
        WeChatUtils.awakenMiniAPP(mActivity, url, appType);
    }

    @JavascriptInterface
    public void loginResult(String json) {
        LogUtils.d(TAG, "loginResult - json----->" + json);
        // The text "undefined" is what arrives when the page passes a JavaScript undefined value
        // as a string, so it is treated the same as empty.
        if (TextUtils.isEmpty(json) || "undefined".equals(json)) {
            ToastUtils.show(mActivity, "获取参数为空");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        String userId = object.getString("userId");
        Constants.USERID = userId;
        SPUtils.put(BaseApplication.getContext(), "user_id", userId);
        //埋点神策，记录登录事件
        SensorsDataUtils.recordLogin(userId);
    }

    @JavascriptInterface
    public void JsToDownloadWechat() {
        boolean alreadyInstall = PackageUtils.isAlreadyInstall(mActivity, APP_WECHAT);
        if (alreadyInstall) {//启动微信
            PackageUtils.startApplication(mActivity, APP_WECHAT);
        } else {//前往已安装的应用市场下载
            DialogUtils.showDialog(mActivity, "检测到您尚未安装微信，是否下载安装？", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    // Array order is the priority order: the loop breaks at the first installed
                    // store.
                    for (String market : markets) {
                        if (PackageUtils.isAlreadyInstall(mActivity, market)) {
                            PackageUtils.launchAppMarketDetail(mActivity, APP_WECHAT, market);
                            break;
                        }
                    }
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }

    }

    @JavascriptInterface
    public void JsToDownloadWework() {
        boolean alreadyInstall = PackageUtils.isAlreadyInstall(mActivity, APP_WEWORK);
        if (alreadyInstall) {//启动企业微信
            PackageUtils.startApplication(mActivity, APP_WEWORK);
        } else {//前往已安装的应用市场下载
            DialogUtils.showDialog(mActivity, "检测到您尚未安装企业微信，是否下载安装？", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    for (String market : markets) {
                        if (PackageUtils.isAlreadyInstall(mActivity, market)) {
                            PackageUtils.launchAppMarketDetail(mActivity, APP_WEWORK, market);
                            break;
                        }
                    }
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }

    }

    /**
     * 人脸识别
     *
     * @param json
     */
    @JavascriptInterface
    public void JSToFaceRecognition(String json) {
        LogUtils.d(TAG, "人脸检测-->" + json);
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.camera_permission_33);
        } else {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.camera_permission);
        }
        if (permissions.length > 0) {
            showPermissionDialog(1008, permissions);
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        FaceParameterBean bean = JSON.parseObject(json, FaceParameterBean.class);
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
        if (TextUtils.isEmpty(platformSaasId)) {
            platformSaasId = Constants.SASSID;
        }
        // With videoDataFlag "1" the foreground service is started first, then detection in mode
        // "1", and finally screen capture is requested. Any other value runs detection in mode "0"
        // with no recording.
        if ("1".equals(bean.getVideoDataFlag())) {//需要同时录制屏幕
            Intent intent = new Intent(mActivity, ScreenRecordService.class);
            mActivity.startForegroundService(intent);
            FaceUtils.startDetection(mActivity, "1", cardno, name, platformSaasId);
            ScreenRecordUtils.getInstance().requestScreenRecord(mActivity);
        } else {
            FaceUtils.startDetection(mActivity, "0", cardno, name, platformSaasId);
        }
    }

    @JavascriptInterface
    public int getNetWorkState() {
        LogUtils.d(TAG, "获取网络状态");
        return NetUtils.getNetWorkState(mActivity);
    }

    @JavascriptInterface
    public void jsToAppPushYouZan(String json) {
        LogUtils.d(TAG, "json----->" + json);
        if (StrUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "json数据不能为空");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        String url = object.getString("url");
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

    /**
     * Static, so these counters are shared by every instance. downloadImages sets the target and
     * resets the saved count; each successful getImage response adds one.
     */
    private static int imageCount = 0, savedImageCount = 0;

    /**
     * 下载图片
     *
     * @param names
     */
    @JavascriptInterface
    public void JSToPicDown(String[] names) {
        // Shows a toast with the method name, then hands the whole array to FileUtils.
        ToastUtils.show(mActivity, "JSToPicDown");
        FileUtils.downLoadImgs(mActivity, names);
    }

    @JavascriptInterface
    public void JSToAppRedirectUrl(String json) {
        LogUtils.d(TAG, "json------>" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        // Whatever code later reads Constants.REDIRECTURL sees the last value stored here, across
        // all pages.
        Constants.REDIRECTURL = object.getString("returnPayResultUrl");
    }

    /**
     * 分享内容到微信
     *
     * @param json
     */
    @JavascriptInterface
    public void share(String json) {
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
            case "qrcode":
            case "poster":
                // For image-like types the link field is passed as the image source.
                if (flag.equals("1")) {
                    ShareUtils.getInstance(mActivity).shareWxImage(link, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).shareWxImage(link, ShareUtils.WXSceneTimeline);
                }
                break;
            case "morePics":
                // 3 * 3 asks getUrls for nine entries; the morePics case ignores every field of
                // the bean.
                String[] strings = getUrls(3 * 3);
                downloadImages(strings);
                break;
            case "activity":
            case "express":
            case "package":
            case "article":
            case "project":
            case "KYC":
            case "file":
            case "link":
            case "topic":
            case "channelContent"://单页H5
            case "formActivity":
                if (flag.equals("1")) {
                    // Web-page shares pass link, imgUrl, title and desc; only the scene constant
                    // differs between the two branches.
                    ShareUtils.getInstance(mActivity).shareWxWeb(link, imgUrl, title, desc, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).shareWxWeb(link, imgUrl, title, desc, ShareUtils.WXSceneTimeline);
                }
                break;
            case "video":
            case "course":
            case "misic":
                if (flag.equals("1")) {
                    ShareUtils.getInstance(mActivity).shareWxVideo(link, imgUrl, title, desc, ShareUtils.WXSceneSession);
                } else if (flag.equals("0")) {
                    ShareUtils.getInstance(mActivity).shareWxVideo(link, imgUrl, title, desc, ShareUtils.WXSceneTimeline);
                }
                break;
            default:
                break;
        }
    }

    /**
     * imageCount is set to the array length, nine when called from share, and savedImageCount is
     * reset so the completion check in getImage starts again.
     */
    private void downloadImages(String[] urls) {
        imageCount = urls.length;
        savedImageCount = 0;
        // Starts all nine requests at once, without waiting between them; completion is tracked
        // only by the shared counters.
        for (int i = 0; i < 9; i++) {
            getImage("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201810%2F28%2F20181028192525_iquel.jpg&refer=http%3A%2F%2Fb-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1636958717&t=8150a9d8b0c3bd12e5da631ce559187e", mActivity);
        }
    }

    /**
     * Downloads one image into the app's external cache directory and hands it to takeImg for the
     * gallery. When the shared saved count reaches imageCount, it shows the all-done toast and
     * opens WeChat. A failed download only shows a toast and is never counted, so that round never
     * reaches the all-done step.
     */
    public static void getImage(String url, Context context) {
        // A random UUID name keeps the parallel downloads from writing to the same file.
        String name = "img-"+UUID.randomUUID()+".png";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(context.getExternalCacheDir().getAbsolutePath(), name) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(File response, int id) {
                takeImg(response,name, Environment.getExternalStorageDirectory().getAbsolutePath(),context);
                // The increment is done under a lock on MainActivity.class because several
                // responses can arrive for the same round.
                synchronized (MainActivity.class) {
                    savedImageCount++;
                }
                // With imageCount 9, this is true only on the ninth successful response.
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
     * Runs on a new thread so the MediaStore copy does not block the caller. The copy gets a
     * gallery entry, and the scan broadcast indexes the file path; a missing file is only printed.
     */
    private static void takeImg(final File file, String filename, final String fileUrl, final Context context) {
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
     * getLaunchIntentForPackage returns null when WeChat is not installed or has no launcher
     * entry, which is the case the toast covers.
     */
    private static void openWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(APP_WECHAT);
        if (intent == null) {
            ToastUtils.show(context, "该设备未尚未安装微信");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Fills an array of count entries, all holding the same URL string.
     */
    private String[] getUrls(int count) {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201810%2F28%2F20181028192525_iquel.jpg&refer=http%3A%2F%2Fb-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1636958717&t=8150a9d8b0c3bd12e5da631ce559187e";
        }
        return urls;
    }

    // 常见应用市场包名
    private static final String[] markets = {
            "com.tencent.android.qqdownloader",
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
            "com.gionee.aora.market"
    };
    /**
     * A shorter store list used only by judgeNeedDownload through findInstalledMarket; its order
     * is the preference order.
     */
    private static final String[] record_markets = {
            "com.xiaomi.market",
            "com.huawei.appmarket",
            "com.oppo.market",
            "com.bbk.appstore",
    };

    @JavascriptInterface
    public void jsToAppForShareWhatsApp(String json) {
        if (!PackageUtils.isAlreadyInstall(mActivity, "com.whatsapp")) {
            ToastUtils.show(mActivity, "暂未安装WhatsApp");
            return;
        }
        if (StrUtils.isEmpty(json) || json.equals("undefined")) {
            ToastUtils.show(mActivity, "分享参数不能为空");
            return;
        }
        mShareJson = json;
        LogUtils.d(TAG, "json----->" + json);
        WhatsShareBean bean = JSON.parseObject(json, WhatsShareBean.class);
        boolean isText = bean.isText();
        LogUtils.d(TAG, "isText---->" + isText);
        if (isText) {//分享文本消息
            String text = bean.getText();
            if (StrUtils.isEmpty(text)) {
                ToastUtils.show(mActivity, "文字分享内容不能为空");
                return;
            }
            WhatShareUtils.shareText(mActivity, text);
        } else {//分享文件(图片、视频、PDF、Word、Excel等文件)
            String fileDownloadUrl = bean.getFileDownloadUrl();
            LogUtils.d(TAG, "fileDownloadUrl------>" + fileDownloadUrl);
            if (StrUtils.isEmpty(fileDownloadUrl)) {
                ToastUtils.show(mActivity, "文件下载地不能为空！");
                return;
            }
            String fileName = bean.getFileName();
            if (StrUtils.isEmpty(fileName)) {
                ToastUtils.show(mActivity, "文件名称不能为空！");
                return;
            }
            String fileExtension = bean.getFileExtension();
            if (StrUtils.isEmpty(fileExtension)) {
                ToastUtils.show(mActivity, "文件扩展名不能为空！");
                return;
            }
            downloadFile(fileDownloadUrl, fileName, fileExtension);
        }
    }

    /**
     * 下载文件并分享到WhatsApp
     *
     * @param downloadUrl
     * @param fileName
     * @param extension
     */
    private void downloadFile(String downloadUrl, String fileName, String extension) {
        try {
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions_33);
            } else {
                permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions);
            }
            if (permissions.length > 0) {//没有授权，请求存储权限
                showPermissionDialog(1022, permissions);
            } else {
                FileUtils.downloadFile(mActivity, downloadUrl, fileName, extension, new OnDownloadFileListener() {
                    @Override
                    public void onDownloadFileSuccess(File path) {
                        // The extension is appended to the reported file's path, so a file
                        // reported as /dir/report with ".pdf" is shared as /dir/report.pdf.
                        String filePath = path.getAbsolutePath() + extension;
                        LogUtils.d("TAG", "path----->" + filePath);
                        WhatShareUtils.shareFile(mActivity, filePath);
                    }

                    @Override
                    public void onDownloadFileFail(String message) {
                        ToastUtils.show(mActivity, message);
                    }
                });
            }
        } catch (IOException e) {
            ToastUtils.show(mActivity, e.getMessage());
        }
    }

    @JavascriptInterface
    public String jsToAppForGetWeChatID() {
        return "YOUR_WECHAT_APP_ID";
    }


    @JavascriptInterface
    public void jsToAppForShareFile(String json) {
        LogUtils.d(TAG, "json----->" + json);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        if (netWorkState == -1) {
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
        if (!(flag == 1 || flag == 2)) {
            ToastUtils.show(mActivity, "分享应用类型未知");
            return;
        }
        String name = jsonObject.getString("name");
        if (StrUtils.isEmpty(name)) {
            name = "文件预览_" + System.currentTimeMillis();
        }
        try {
            FileUtils.downloadFile(mActivity, downloadUrl, name, extension, new OnDownloadFileListener() {
                @Override
                public void onDownloadFileSuccess(File path) {
                    String filePath = path.getAbsolutePath() + extension;
                    LogUtils.d("TAG", "path----->" + filePath);
                    // The download path plus the extension is handed to FileUtils.shareFile
                    // together with the 1-or-2 flag, which picks the target app.
                    FileUtils.shareFile(mActivity, filePath, flag);
                }

                @Override
                public void onDownloadFileFail(String message) {
                    ToastUtils.show(mActivity, message);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(mActivity, e.getMessage());
        }
    }

    @JavascriptInterface
    public void jsToAppForShareFileForIntelligent(String json) {
        downloadJson = json;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions_33);
        } else {
            permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.permissions);
        }
        if (permissions.length > 0) {
            showPermissionDialog(1011, permissions);
        } else {
            downloadVideo(json);
        }
    }

    /**
     * Same validation as jsToAppForShareFile, including the 1-or-2 flag. It then shows a loading
     * dialog, names the file with the current millisecond and saves the result to the album. Every
     * exit path after the dialog appears dismisses it.
     */
    private void downloadVideo(String json) {
        LogUtils.d(TAG, "json----->" + json);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        if (netWorkState == -1) {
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
        if (!(flag == 1 || flag == 2)) {
            ToastUtils.show(mActivity, "分享应用类型未知");
            return;
        }
        ProgressDialogUtils.showCustomLoading(mActivity, "文件下载中...");
        String name = String.valueOf(System.currentTimeMillis());
        try {
            FileUtils.downloadFile(mActivity, downloadUrl, name, extension, new OnDownloadFileListener() {
                @Override
                public void onDownloadFileSuccess(File path) {
                    // The isShowing check means the dismiss and the success toast only happen
                    // while the loading dialog is still up.
                    if (ProgressDialogUtils.isShowing()) {
                        ProgressDialogUtils.dismiss();
                        ToastUtils.show(mActivity, "文件下载成功");
                    }
                    String filePath = path.getAbsolutePath() + extension;
                    FileUtils.saveVideoToAlbum(mActivity, filePath);
                }

                @Override
                public void onDownloadFileFail(String message) {
                    if (ProgressDialogUtils.isShowing()) {
                        ProgressDialogUtils.dismiss();
                    }
                    ToastUtils.show(mActivity, "下载失败！");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Catches an IOException thrown synchronously by downloadFile; the dialog has to be
            // closed here because no callback will run.
            ProgressDialogUtils.dismiss();
            ToastUtils.show(mActivity, "下载失败！");
        }
    }

    @JavascriptInterface
    public void showPdf(String json) {
        LogUtils.d(TAG, "json----->" + json);
        LogUtils.d(TAG, "Activity------>" + mActivity);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        if (netWorkState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不能为空！");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        String fileName = object.getString("path");
        String originalName = object.getString("name");
        Integer flag = object.getInteger("flag");
        if (StrUtils.isEmpty(fileName)) {
            ToastUtils.show(mActivity, "文件下载路径不能为空");
            return;
        }
        int dotIndex = fileName.lastIndexOf(".");
        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        LogUtils.d("TAG", "extension----->" + extension);
        //文件有扩展名则直接打开
        if (TextUtils.isEmpty(extension)) {
            ToastUtils.show(mActivity, "文件类型未知，暂不能打开文件");
        } else {
            Intent intent = new Intent(mActivity, PreviewFileActivity.class);
            intent.putExtra("url", fileName);
            intent.putExtra("name", originalName);
            // getInteger returns null for a missing key, so the preview flag defaults to 1.
            intent.putExtra("flag", flag == null ? 1 : flag);
            intent.putExtra("json", json);
            mActivity.startActivity(intent);
        }

    }

    @JavascriptInterface
    public void jsToAppForDownload(String json) {
        LogUtils.d(TAG, "jsToAppForDownload--->" + json);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        if (netWorkState == -1) {
            ToastUtils.show(mActivity, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
            return;
        }
        if (StrUtils.isEmpty(json) || json.equals("undefined")) {
            ToastUtils.show(mActivity, "分享参数不能为空");
            return;
        }

        JSONObject jsonObject = JSONObject.parseObject(json);
        String downloadUrl = jsonObject.getString("downloadUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtils.show(mActivity, "文件下载地址不能为空！");
            return;
        }
        PackageUtils.launchBrowser(mActivity, downloadUrl);
    }


    @JavascriptInterface
    public void jsToAppForUpdate() {
        LogUtils.d(TAG, "jsToAppForUpdate");
        // The update check runs entirely in UpdateUtils; the page gets no return value.
        UpdateUtils.checkUpdateInfo(mActivity);
    }

    @JavascriptInterface
    public boolean JSToAppNoticeAuthState() {
        boolean enabledNotification = AppInfoUtils.isEnabledNotification(mActivity);
        LogUtils.d(TAG, "JSToAppNoticeAuthState----->" + enabledNotification);
        return enabledNotification;
    }

    @JavascriptInterface
    public void JSToAppGetNoticeAuth() {
        LogUtils.d(TAG, "JSToAppGetNoticeAuth");
        Intent localIntent = new Intent();
        try {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, AppInfoUtils.getAppPackageName());
                localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, AppInfoUtils.getAppUid());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                localIntent.putExtra("app_package", AppInfoUtils.getAppPackageName());
                localIntent.putExtra("app_uid", AppInfoUtils.getAppUid());
            }
            mActivity.startActivityForResult(localIntent, 9008);
        } catch (Exception e) {
            e.printStackTrace();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.putExtra("package", AppInfoUtils.getAppPackageName());
            mActivity.startActivityForResult(localIntent, 9008);
        }
    }

    @JavascriptInterface
    public String getPlatformCode() {
        PlatformInfoBean bean = new PlatformInfoBean();
        bean.setPlatformCode(Constants.PLATFORM_CODE);
        bean.setSassid(Constants.SASSID);
        bean.setPlatformId(Constants.PLATFORM_ID);
        return JSON.toJSONString(bean);
    }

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

    @JavascriptInterface
    public void JSToAppFullScreen(String json) {
        LogUtils.d(TAG, "视频json------>" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "视频相关参数不能为空！");
            return;
        }
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        intent.putExtra("json", json);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void JSToAppGetValidationTime(String json) {
        LogUtils.d(TAG, "课程回传json----->" + json);
        if (StrUtils.isEmpty(json) || json.equals("undefined")) {
            return;
        }
        ClassBean bean = new ClassBean();
        bean.setCode(1001);
        bean.setJson(json);
        EventBus.getDefault().postSticky(bean);
    }


    /**
     * 拉起系统相机拍照，并保存到本地
     */
    @JavascriptInterface
    public void jsToAppForTakePhotoDirectlyOpenCamera() {
        try {
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.camera_permission_33);
            } else {
                permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.camera_permission);
            }
            if (permissions.length > 0) {
                showPermissionDialog(1007, permissions);
                return;
            }
            String cameraPath = FileUtils.getCameraPath();
            File file = new File(cameraPath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            mActivity.setCameraUri(file.getAbsolutePath());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is built as the package name plus ".fileprovider"; it has to match
                // the provider the app declares, or getUriForFile throws.
                uri = FileProvider.getUriForFile(mActivity, AppInfoUtils.getAppPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            mActivity.startActivityForResult(intent, 9007);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(mActivity, "创建文件失败！");
        }
    }

    /**
     * 在新页面打开H5
     *
     * @param loadUrl
     */
    @JavascriptInterface
    public void jsToAppForPreviewNewPage(String loadUrl) {
        // The URL is passed under OUT_SIDE_URL, and result code 2001 brings control back to the
        // host activity when the page closes.
        LogUtils.d(TAG, "loadUrl----->" + loadUrl);
        Intent intent = new Intent(mActivity, WebOutsideActivity.class);
        intent.putExtra(OUT_SIDE_URL, loadUrl);
        mActivity.startActivityForResult(intent, 2001);
    }

    @JavascriptInterface
    public String jsToAPPForVersionInfo() {
        LogUtils.d(TAG, "jsToAPPForVersionName");
        Context context = mActivity;
        if (context == null) {
            context = BaseApplication.getContext();
        }
        String versionName = InfoUtils.getVersionName(context);
        int versionCode = InfoUtils.getVersionCode(context);
        int sVersionCode = (int) SPUtils.get(BaseApplication.getContext(), "sVersionCode", -1);
        VersionInfoBean bean = new VersionInfoBean();
        bean.setVersionName(versionName);
        bean.setVersionCode(versionCode);
        bean.setServerVersionCode(sVersionCode);
        String json = JSON.toJSONString(bean);
        LogUtils.d(TAG, "json------>" + json);
        return json;
    }

    /**
     * 拉起微信客服
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppForWeChatCustomerService(String json) {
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

    @JavascriptInterface
    public void download(String json) {
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "参数不合法！");
            return;
        }
        //json转对象
        ThirdAppDownloadInfoBean bean = JSON.parseObject(json, ThirdAppDownloadInfoBean.class);
        String agentCode = bean.getAgentCode();
        String phoneNo = bean.getPhoneNo();
        judgeNeedDownload(bean.getFlag(), agentCode, phoneNo, bean.getDownloadUrl());
    }


    @JavascriptInterface
    public void JSToAppScanLogin(String msg) {
        LogUtils.d(TAG, "JSToAppScanLogin----->" + msg);
        ActivityUtils.startActivityForResult(mActivity, CaptureActivity.class, 9004);
    }

    /**
     * 下载文件
     *
     * @param json
     */
    @JavascriptInterface
    public void downloadFile(String json) {
        LogUtils.d(TAG, "downloadFile--->" + json);
        int netWorkState = NetUtils.getNetWorkState(mActivity);
        if (netWorkState == -1) {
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

    /**
     * 获取当前位置信息
     */
    @JavascriptInterface
    public void jsToAppGetLocationInfo() {
        LogUtils.d(TAG, "jsToAppGetLocationInfo");
        if (!GpsUtil.isOPen(mActivity)) {
            noticeGPS();
        } else {
            if (Build.VERSION.SDK_INT >= 6.0) {
                String[] permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.LOCATION_PERMISSION);
                if (permissions.length > 0) {
                    showPermissionDialog(1005, permissions);
                } else {
                    String location = getLocation();
                    EventBusInfoBean bean = new EventBusInfoBean();
                    bean.setCode(1012);
                    bean.setJson(location);
                    EventBus.getDefault().postSticky(bean);
                }
            } else {
                //低于6.0直接使用
                String location = getLocation();
                EventBusInfoBean bean = new EventBusInfoBean();
                bean.setCode(1012);
                bean.setJson(location);
                EventBus.getDefault().postSticky(bean);
            }
        }
    }

    /**
     * On confirm it opens the system location settings with result code 9006, so the activity
     * knows when the user comes back.
     */
    private void noticeGPS() {
        DialogUtils.showDialog(mActivity, "该页面需要打开GPS定位服务，系统检测到您尚未打开GPS定位服务！", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivityForResult(intent, 9006);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * 获取位置信息
     * 经度,纬度,省份,城市
     *
     * @return
     */
    private String getLocation() {
        StringBuilder builder = new StringBuilder();
        if (!(TextUtils.isEmpty(Constants.PROVINCE) || TextUtils.isEmpty(Constants.CITY) || Constants.LATITUDE == 0 || Constants.LONGITUDE == 0)) {
            return builder.append(Constants.LONGITUDE).append(",").append(Constants.LATITUDE).
                    append(",").append(Constants.PROVINCE).append(",").append(Constants.CITY).toString();
        }
        Location location = GpsUtil.getGPSLocation(mActivity);
        Address address = GpsUtil.getAddress(mActivity, location);
        if (address != null) {
            String adminArea = address.getAdminArea();//省份
            String locality = address.getLocality();//城市
            double longitude = address.getLongitude();//经度
            double latitude = address.getLatitude();//纬度
            builder.append(longitude).append(",").append(latitude).
                    append(",").append(adminArea).append(",").append(locality);
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns the first installed package in array order, or null when none is installed.
     */
    private String findInstalledMarket(String[] markets) {
        for (String market : markets) {//遍历标准市场集合
            boolean isInstall = PackageUtils.isAlreadyInstall(mActivity, market);
            if (isInstall) {//发现匹配一个
                return market;
            }
        }
        return null;
    }

    /**
     * 判断是否需要下载
     *
     * @param agentCode
     * @param phoneNo
     * @param downloadUrl
     */
    private void judgeNeedDownload(String flag, String agentCode, String phoneNo, String downloadUrl) {
        boolean isInstall = PackageUtils.isAlreadyInstall(mActivity, PACKAGE_DOUBLE_RECORD);
        if (isInstall) {//已安装双录APP
            PackageUtils.startDoubleRecord(mActivity, agentCode, phoneNo, downloadUrl);
        } else {
            DialogUtils.showDialog(mActivity, "尚未安装双录APP，请先下载双录APP", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    if ("1".equals(flag)) {//前往应用商店
                        String market = findInstalledMarket(record_markets);
                        if (!TextUtils.isEmpty(market)) {
                            PackageUtils.launchAppMarketDetail(mActivity, PACKAGE_DOUBLE_RECORD, market);
                        } else {
                            PackageUtils.launchBrowser(mActivity, downloadUrl);
                        }
                    } else {//调用浏览器下载
                        PackageUtils.launchBrowser(mActivity, downloadUrl);
                    }
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        }
    }

    /**
     * 同屏讲解
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppForStartScreenExplanation(String json) {
        LogUtils.d(TAG, "json----->" + json);
        if (StrUtils.isEmpty(json) || "undefined".equals(json)) {
            ToastUtils.show(mActivity, "同屏讲解参数不能为空");
            return;
        }
        this.mPreJson = json;
        String[] permissions = PermissionUtils.checkPermissions(mActivity, PermissionUtils.screen_permissions);
        if (permissions.length > 0) {
            showPermissionDialog(1009, permissions);
        } else {
            queryRoomNo(mPreJson);
        }
    }

    /**
     * Public entry that rejoins using the previous session's mPreJson and mRoomId. It checks the
     * same five required fields as queryRoomNo, reads the participant limit stored for that room
     * (default 50), then logs in without creating a room.
     */
    public void reenterRoom() {
        LogUtils.d(TAG, "mPreJson----->" + mPreJson);
        if (StrUtils.isEmpty(mPreJson) || "undefined".equals(mPreJson)) {
            ToastUtils.show(mActivity, "同屏讲解参数不能为空");
            return;
        }
        ScreenParamBean bean = JSON.parseObject(mPreJson, ScreenParamBean.class);
        String userId = bean.getUserId();
        if (StrUtils.isEmpty(userId)) {
            ToastUtils.show(mActivity, "userId不能为空");
            return;
        }
        mUserId = userId;
        LogUtils.d(TAG, "mUserId----->" + userId);
        String saasId = bean.getSaasId();
        if (StrUtils.isEmpty(saasId)) {
            ToastUtils.show(mActivity, "saasId不能为空");
            return;
        }
        mSaasId = saasId;
        String token = bean.getToken();
        if (StrUtils.isEmpty(token)) {
            ToastUtils.show(mActivity, "token不能为空");
            return;
        }
        mToken = token;
        String agentCode = bean.getAgentCode();
        if (StrUtils.isEmpty(agentCode)) {
            ToastUtils.show(mActivity, "代理人工号不能为空");
            return;
        }
        mAgentCode = agentCode;
        String userName = bean.getUserName();
        if (StrUtils.isEmpty(userName)) {
            ToastUtils.show(mActivity, "代理人姓名不能为空");
            return;
        }
        mUserName = userName;
        mRtcAppointmentId = bean.getRtcAppointmentId();
        mContentType = bean.getContentType();//素材类型
        mContentId = bean.getContentId();//素材id
        mFromName = bean.getFromName();//来源 对话来源
        mScreenDetailUrl = bean.getScreenDetailUrl();
        int maxNumber = (int) SPUtils.get(BaseApplication.getContext(), mRoomId, 50);
        LogUtils.d(TAG, "maxNumber------>" + maxNumber);
        login(mRoomId + "", maxNumber, userId, mPreJson, false);
    }


    /**
     * The material fields are set before validation, so they change even when a later check fails.
     * After validation it asks the server for this user's open rooms. An existing room leads to
     * the rejoin dialog; no rooms, or a failed lookup, goes straight to creating a new room.
     */
    private void queryRoomNo(String json) {
        ScreenParamBean bean = JSON.parseObject(json, ScreenParamBean.class);
        mContentType = bean.getContentType();//素材类型
        mContentId = bean.getContentId();//素材id
        mFromName = bean.getFromName();//来源 对话来源
        mScreenDetailUrl = bean.getScreenDetailUrl();
        String userId = bean.getUserId();
        if (StrUtils.isEmpty(userId)) {
            ToastUtil.toastShortMessage("userId不能为空");
            return;
        }
        mUserId = userId;
        LogUtils.d(TAG, "mUserId----->" + userId);
        String saasId = bean.getSaasId();
        if (StrUtils.isEmpty(saasId)) {
            ToastUtil.toastShortMessage("saasId不能为空");
            return;
        }
        mSaasId = saasId;
        String token = bean.getToken();
        if (StrUtils.isEmpty(token)) {
            ToastUtil.toastShortMessage("token不能为空");
            return;
        }
        mToken = token;
        String agentCode = bean.getAgentCode();
        if (StrUtils.isEmpty(agentCode)) {
            ToastUtil.toastShortMessage("代理人工号不能为空");
            return;
        }
        mAgentCode = agentCode;
        String userName = bean.getUserName();
        if (StrUtils.isEmpty(userName)) {
            ToastUtil.toastShortMessage("代理人姓名不能为空");
            return;
        }
        mUserName = userName;
        String rtcAppointmentId = bean.getRtcAppointmentId();
        mRtcAppointmentId = rtcAppointmentId;
        // The same three headers are reused for every request in this flow, including closeRoom's.
        Map<String, String> headers = new HashMap<>();
        headers.put("userId", userId);
        headers.put("saasId", saasId);
        headers.put("token", token);
        RetrofitUtils.getOpeningRoom(headers, saasId, userId, new OnResultListener<GetOpeningRoomResponseBean>() {
            @Override
            public void onSuccess(GetOpeningRoomResponseBean bean) {
                List<String> ids = bean.getIds();
                if (ids != null && !ids.isEmpty()) {
                    LogUtils.d(TAG, "有在线房间");
                    //拿上次的房间，通知用户当前有在线的房间，是否重新再次进入
                    String roomId = ids.get(ids.size() - 1);
                    // 50 is used when no limit was stored for that room id.
                    int maxNumber = (int) SPUtils.get(BaseApplication.getContext(), roomId, 50);
                    showOnlineDialog(roomId, rtcAppointmentId, maxNumber, saasId, userId, token, agentCode, userName, json);
                } else {
                    doRealQueryRoomNo(headers, json, userId, userName, agentCode, saasId, mRtcAppointmentId);
                }
            }

            @Override
            public void onFail(String e) {
                doRealQueryRoomNo(headers, json, userId, userName, agentCode, saasId, mRtcAppointmentId);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Confirm ("进入") rejoins the existing room. Cancel ("重新发起") posts EvenInfoBean 1004, closes
     * the old room, and only after a successful close creates a new one.
     */
    private void showOnlineDialog(String roomId, String rtcAppointmentId, int maxNumber, String saasId, String userId, String token, String agentCode, String userName, String json) {
        DialogUtils.showSpecialDialog(mActivity, "进入", "重新发起", "您有未结束的同屏讲解，是否再次进入？",
                true, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        login(roomId + "", maxNumber, userId, json, false);
                    }

                    @Override
                    public void onDialogCancel() {
                        //开启新的房间
                        DialogUtils.dismiss();
                        EvenInfoBean bean = new EvenInfoBean();
                        bean.setCode(1004);
                        EventBus.getDefault().postSticky(bean);
                        closeRoom(roomId, rtcAppointmentId, saasId, userId, token, agentCode, userName, json);
                    }
                });
    }

    /**
     * 关闭上一次房间
     *
     * @param roomId
     * @param rtcAppointmentId
     * @param saasId
     * @param userId
     * @param token
     * @param agentCode
     * @param userName
     * @param json
     */
    private void closeRoom(String roomId, String rtcAppointmentId, String saasId, String userId, String token, String agentCode, String userName, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userId", userId);
        headers.put("saasId", saasId);
        headers.put("token", token);
        CloseRoomRequestBean bean = new CloseRoomRequestBean();
        bean.setId(roomId);
        bean.setOperator(userName);
        // Fully qualified because a different RetrofitUtils is imported at the top of the file.
        com.tencent.liteav.utils.retrofit2.RetrofitUtils.closeRoom(headers, JSON.toJSONString(bean), new Observer<CloseRoomResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CloseRoomResponseBean bean) {
                doRealQueryRoomNo(headers, json, userId, userName, agentCode, saasId, rtcAppointmentId);
            }

            @Override
            public void onError(Throwable e) {
                DialogUtils.showSpecialDialog(mActivity, "重新请求", "取消", "关闭上次房间未成功" +
                        e.getMessage(), false, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        closeRoom(roomId, rtcAppointmentId, saasId, userId, token, agentCode, userName, json);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requests a room for this user. The response's total becomes the participant limit and its id
     * the room. An empty id stops with a toast; a failed request shows the error in a dialog.
     */
    private void doRealQueryRoomNo(Map<String, String> headers, String json, String userId, String userName, String agentCode, String saasId, String rtcAppointmentId) {
        QueryRoomNoRequestBean bean = new QueryRoomNoRequestBean();
        bean.setUserId(userId);
        bean.setOperator(userName);
        bean.setAgentCode(agentCode);
        bean.setSaasId(saasId);
        bean.setPlatformCode(Constants.PLATFORM_CODE);
        bean.setRtcAppointmentId(rtcAppointmentId);
        RetrofitUtils.queryRoomNo(headers, JSON.toJSONString(bean), new OnResultListener<QueryRoomNoResponseBean>() {
                    @Override
                    public void onSuccess(QueryRoomNoResponseBean bean) {
                        int maxNumber = bean.getTotal();//最大人数
                        LogUtils.d(TAG, "最大人数----->" + maxNumber);
                        String roomId = bean.getId();//房间Id
                        LogUtils.d(TAG, "房间Id----->" + roomId);
                        if (StrUtils.isEmpty(roomId)) {
                            ToastUtil.toastShortMessage("房间号不能为空");
                            return;
                        }
                        //将房间对应的在线人数存储在本地
                        SPUtils.put(BaseApplication.getContext(), roomId, maxNumber);
                        // The limit is stored under the room id first so that reenterRoom and the
                        // open-room check can read it later; then login runs in create mode.
                        login(roomId, maxNumber, userId, json, true);
                    }

                    @Override
                    public void onFail(String e) {
                        DialogUtils.showDialog(mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    /**
     * Static, so only one login listener is kept across all instances; each login removes the
     * previous listener before adding its own.
     */
    private static TUILoginListener sLoginListener;

    /**
     * Replaces the login listener, adds the room parameters to the page JSON and logs in as
     * "user_" plus userId ("1024" becomes "user_1024"). On success it configures the shared
     * TUIRoom with those parameters and this object, records mRoomId, then creates or enters the
     * room depending on isCreateRoom.
     */
    private void login(String roomId, int maxNumber, String userId, String json, boolean isCreateRoom) {
        // Removing before adding keeps repeated logins from piling up listeners.
        TUILogin.removeLoginListener(sLoginListener);
        TUILogin.addLoginListener(sLoginListener = new TUILoginListener() {

            @Override
            public void onConnecting() {
                super.onConnecting();
                LogUtils.d(TAG, "链接成功onConnecting");
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                LogUtils.d(TAG, "链接成功");
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                LogUtils.d(TAG, "链接失败-----》" + code + "----error---" + error);
            }

            @Override
            public void onKickedOffline() {

            }

            @Override
            public void onUserSigExpired() {
            }
        });

        // json must be a JSON object, since the extra keys are added to it directly.
        JSONObject object = JSON.parseObject(json);
        object.put("screenUrl", Constants.SCREEN_URL);//同屏讲解web地址
        object.put("appId", Constants.MINI_PROGRAM_APP_ID);//小程序ID
        object.put("appKey", Constants.MINI_PROGRAM_APP_SECRET);//小程序App Secret
        object.put("roomId", roomId);
        object.put("maxNumber", maxNumber);
        object.put("tUserId", "user_" + userId);
        object.put("platformCode", Constants.PLATFORM_CODE);
        // The host activity's task id is added to the parameters the room receives.
        int taskId = mActivity.getTaskId();
        LogUtils.d(TAG, "taskId----->" + taskId);
        object.put("taskId", taskId);
        String paramJson = object.toJSONString();
        // Stored so the stop-sharing methods can apply the same parameters to the room instance
        // again later.
        mJson = paramJson;
        String imUserId = "user_" + userId;
        TUILogin.login(mActivity, GenerateTestUserSig.SDKAPPID, imUserId, GenerateTestUserSig.genTestUserSig(imUserId), new TUICallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "登录成功");
                TUIRoom instance = TUIRoom.sharedInstance(BaseApplication.getContext());
                instance.setParams(paramJson);
                instance.setOnOperationListener(AndroidInterface.this);
                // Set only after a successful login, so a non-empty mRoomId means a login has
                // completed at least once.
                mRoomId = roomId;
                // true comes only from doRealQueryRoomNo; both rejoin paths pass false and enter
                // instead.
                if (isCreateRoom) {
                    instance.createRoom(roomId, TUIRoomCoreDef.SpeechMode.FREE_SPEECH, false, true);
                } else {
                    //进入会议
                    instance.enterRoom(roomId, false, true);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(TAG, "登录失败，错误吗：" + errorCode + "，错误描述：" + errorMessage);
            }

        });
    }


    /**
     * 从相册选择图片，最多9张
     */
    @JavascriptInterface
    public void jsToAppForMultipleImages() {
        // Limits the selection to nine images; the picked images come back to the activity under
        // request code 101.
        EasyPhotos.createAlbum(mActivity, false, false, GlideEngine.getInstance())
                .setCount(9)
                .start(101);
    }

    /**
     * 开启屏幕共享
     */
    @JavascriptInterface
    public void jsToAppForStartScreenSharing() {
        // Posts EvenInfoBean 1001 only when a room has been logged into; otherwise the call is
        // ignored.
        LogUtils.d(TAG, "jsToAppForStartScreenSharing");
        if (!TextUtils.isEmpty(mRoomId)) {
            EvenInfoBean bean = new EvenInfoBean();
            bean.setCode(1001);
            EventBus.getDefault().postSticky(bean);
        }
    }

    /**
     * 停止屏幕共享
     */
    @JavascriptInterface
    public void jsToAppForStopScreenSharing() {
        // Applies mJson and this listener to the shared room instance again before posting 1003,
        // so the instance carries this page's parameters when sharing stops.
        LogUtils.d(TAG, "jsToAppForStopScreenSharing");
        if (!TextUtils.isEmpty(mRoomId)) {
            TUIRoom instance = TUIRoom.sharedInstance(BaseApplication.getContext());
            instance.setParams(mJson);
            instance.setOnOperationListener(this);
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
        // Saves the choice under isCanScreen, then sets FLAG_SECURE through RxUtils.switchThread.
        // Bridge methods are not called on the main thread, and window flags must be changed
        // there. FLAG_SECURE blocks screenshots and screen recording of the window.
        LogUtils.d(TAG, "录屏------->禁止录屏");
        SPUtils.put(BaseApplication.getContext(), "isCanScreen", false);
        RxUtils.switchThread(new Action() {
            @Override
            public void run() throws Exception {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * 开启录屏
     */
    @JavascriptInterface
    public void jsToAppForAllowScreenRecording() {
        // Reverses jsToAppForForbidScreenRecording: stores true and clears FLAG_SECURE on the main
        // thread.
        LogUtils.d(TAG, "录屏------->启用录屏");
        SPUtils.put(BaseApplication.getContext(), "isCanScreen", true);
        RxUtils.switchThread(new Action() {
            @Override
            public void run() throws Exception {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }


    /**
     * 退出同屏讲解
     */
    @JavascriptInterface
    public void jsToAppForStopSharingAndRecoveryCalling() {
        // Same steps as jsToAppForStopScreenSharing: apply the parameters again and post 1003,
        // only when a room is active.
        if (!TextUtils.isEmpty(mRoomId)) {
            TUIRoom instance = TUIRoom.sharedInstance(BaseApplication.getContext());
            instance.setParams(mJson);
            instance.setOnOperationListener(this);
            EvenInfoBean bean = new EvenInfoBean();
            bean.setCode(1003);
            EventBus.getDefault().postSticky(bean);
        }
    }

    @JavascriptInterface
    public void switchLandscape() {

    }

    @JavascriptInterface
    public void switchPortrait() {

    }

    @JavascriptInterface
    public void shareWeChat(String json, String type, CallBackFunction function) {
        ToastUtils.show(mActivity, json);
    }

    /**
     * onPause, onResume and setShareClick are required by OnOperationListener but have empty
     * bodies.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setShareClick(boolean isClick) {

    }

    @Override
    public void onWeChatShare(String sharePath) {
        Bitmap shareBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.laucher);
        String title = "您好！保险顾问" + mUserName + "诚意邀请您参加同屏讲解";
        LogUtils.d(TAG, "sharePath---->" + sharePath);
        WeChatUtils.share(mActivity, sharePath, title, "本次同屏讲解将为您讲解专属定制保险方案，马上进入吧！", shareBitmap, true);
    }

    @Override
    public void onSelectSourceMaterial() {
        LogUtils.d(TAG, "onSelectSourceMaterial");
        String url = Constants.SOURCE_MATERIAL_URL + "loginQyWx/" + mAgentCode + "-APP-" + mUserId + "-" + mSaasId + "/materialList" + "-" + mRoomId
                + "-lzg-" + Constants.PLATFORM_CODE + "-" + mContentType + "-" + mContentId + "-" + mFromName;
        LogUtils.d(TAG, "sourceMaterialUrl--->" + url);
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(2022);
        bean.setJson(url);
        EventBus.getDefault().postSticky(bean);
    }

    @Override
    public void onFloatingWindowBack() {
        LogUtils.d(TAG, "onFloatingWindowBack");
        if (Constants.IS_SHOW_PREVIEW_FILE_ACTIVITY) {
            ToastUtils.show(mActivity, "请关闭文件展示页面，再退出同屏讲解");
            return;
        }
        DialogUtils.showDialog(mActivity, "确认要结束本次素材同屏吗？结束后用户将看不到您展示的素材", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                EventBusInfoBean bean = new EventBusInfoBean();
                bean.setCode(2023);
                EventBus.getDefault().postSticky(bean);
                EvenInfoBean evenInfoBean = new EvenInfoBean();
                evenInfoBean.setCode(1003);
                EventBus.getDefault().postSticky(evenInfoBean);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    public void onRoomDestroyed() {

        EventBusInfoBean bean = new EventBusInfoBean();
        String url = "";
        if (StrUtils.isEmpty(mScreenDetailUrl)) {
            url = Constants.SOURCE_MATERIAL_URL + "screenIndex?type=ScreenStop";
        } else {
            url = Constants.SOURCE_MATERIAL_URL + "screenIndex?type=ScreenStop" + "&" + mScreenDetailUrl;
        }
        bean.setCode(2022);
        bean.setJson(url);
        EventBus.getDefault().postSticky(bean);
    }

    @Override
    public void onStartScreenCaptured() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setScreenCaptured(true);
        }
    }

    @Override
    public void onStopScreenCaptured() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).setScreenCaptured(false);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        String message = "错误码：" + errCode + "，错误描述：" + errMsg;
        DialogUtils.showDialog(mActivity, message);
    }

    @Override
    public void onKickedOffline() {
        DialogUtils.showSingleDialog(mActivity, "确定", "您的账号已在其他设备上发起同屏讲解", new OnSingleClickListener() {
            @Override
            public void onSingleClick() {
                DialogUtils.dismiss();
            }
        });
    }

    private void prepareCall(String json) {

    }

    @JavascriptInterface
    public void AppToJSPhoneIdentifyData(String phoneResult) {
        ToastUtils.show(mActivity, "AppToJSPhoneIdentifyData");
    }

    @JavascriptInterface
    public void AppToJsAnswerCall(String json) {

    }

    @JavascriptInterface
    public void jsToAppClearLocationInfo() {

    }

    @JavascriptInterface
    public void JSToAppGetSeatInfo(String msg) {

    }

    @JavascriptInterface
    public void JSPhoneIdentification(String json) {
        LogUtils.d(TAG, "json----->" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show(mActivity, "登录参数不能为空");
            return;
        }
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).preLogin(json);
        }
    }

    /**
     * 关闭动画
     */
    @JavascriptInterface
    public void JSToAppHideAnimation() {
        LogUtils.d(TAG, "JSToAppHideAnimation----->");
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(2020);
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * 是否插入手机SIM卡
     */
    @JavascriptInterface
    public boolean jsToAPPForIsInsertSim() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getSimState();
        boolean isInsertSim = true;
        if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            isInsertSim = false;
        }
        LogUtils.d("try-----", isInsertSim ? "有SIM卡" : "无SIM卡");
        return isInsertSim;
    }

    @JavascriptInterface
    public String jsToAppForGetSimCountryIsoInfo() {
        LogUtils.d(TAG, "jsToAppForGetSimCountryIsoInfo---->");
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            LogUtils.d(TAG, "良好");
            String simOperatorName = telephonyManager.getSimOperatorName();
            LogUtils.d(TAG, "simOperatorName---->" + simOperatorName);
            String simCountryIso = telephonyManager.getSimCountryIso();
            LogUtils.d(TAG, "getSimCountryIso---->" + simCountryIso);
            JSONObject object = new JSONObject();
            object.put("simOperatorName", simOperatorName);
            object.put("simCountryIso", simCountryIso);
            return object.toJSONString();
        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            LogUtils.d(TAG, "无SIM卡");
            return null;
        } else {
            LogUtils.d(TAG, "SIM卡被锁定或未知的状态");
            return null;
        }
    }
}
