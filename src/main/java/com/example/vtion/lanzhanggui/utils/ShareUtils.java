/*
 * Sends content to WeChat through its open SDK, and each share method first checks that WeChat is
 * installed. Text and video links are built into a WXMediaMessage and handed to send, which wraps
 * it in a SendMessageToWX request. Web pages and images are passed on to WeChatUtils. Thumbnails
 * are fetched by withThumb, which always calls back, with null when no image is available, so a
 * share goes ahead even when its thumbnail fails.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchThreadListener;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享（好友 / 朋友圈）。Web pages and local images go through WeChatUtils; text and video
 * links are sent here.
 */
public class ShareUtils {
    public static final String TAG = "ShareUtils";

    /** The app id WeChatUtils registers. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Public, non-final copies of WeChatUtils' scene values, read once when the class loads.
     */
    public static int WXSceneSession = WeChatUtils.WXSceneSession;
    public static int WXSceneTimeline = WeChatUtils.WXSceneTimeline;

    /**
     * Kept volatile alongside the double-checked lock in getInstance, so a thread never sees a
     * half-built instance.
     */
    private static volatile ShareUtils sInstance;
    private final Context mContext;

    private ShareUtils(Context context) {
        // The application context is kept, so the singleton does not hold on to the activity that
        // first asked for it.
        mContext = context.getApplicationContext();
    }

    public static ShareUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShareUtils.class) {
                if (sInstance == null) {
                    sInstance = new ShareUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 分享文字
     */
    public void shareWxWenzi(String text, int scene) {
        // Each share method returns here with a toast when WeChat is not installed.
        if (!checkWeChat()) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        send("text", msg, scene);
    }

    /**
     * 分享图片: an http(s) address is downloaded first; anything else is taken as base64 image
     * data, with or without a "data:image/...;base64," prefix.
     */
    public void shareWxImage(String imageUrl, final int scene) {
        if (!checkWeChat()) {
            return;
        }
        if (StrUtils.isEmpty(imageUrl)) {
            ToastUtils.show(mContext, "分享图片不能为空");
            return;
        }
        // "https" addresses also start with "http", so both are downloaded; the check is
        // case-sensitive.
        if (imageUrl.startsWith("http")) {
            FileUtils.downloadMoreImages(mContext, imageUrl, new OnDownloadFileListener() {
                @Override
                public void onDownloadFileSuccess(File file) {
                    WeChatUtils.shareImg(mContext, file.getAbsolutePath(), scene);
                }

                @Override
                public void onDownloadFileFail(String url) {
                    ToastUtils.show(mContext, "图片下载失败！");
                }
            });
        } else {
            // Each share gets a new file in the external cache, named from the current time in
            // milliseconds.
            File file = new File(mContext.getExternalCacheDir(), "share-" + System.currentTimeMillis() + ".png");
            // The data is taken after the first comma, so "data:image/png;base64,AAAA" gives
            // "AAAA". With no comma, indexOf gives -1 and the whole string is decoded.
            if (BitmapUtils.saveBase64ToImg(imageUrl.substring(imageUrl.indexOf(',') + 1), file.getAbsolutePath())) {
                WeChatUtils.shareImg(mContext, file.getAbsolutePath(), scene);
            } else {
                ToastUtils.show(mContext, "分享失败！");
            }
        }
    }

    /**
     * 分享网页; imgUrl is the thumbnail (the app icon when null or unreadable).
     */
    public void shareWxWeb(final String url, String imgUrl, final String title, final String description, final int scene) {
        if (!checkWeChat()) {
            return;
        }
        withThumb(imgUrl, new OnThumb() {
            @Override
            public void share(Bitmap thumb) {
                // Any scene other than WXSceneSession, such as WXSceneTimeline, is passed on as
                // false.
                WeChatUtils.share(mContext, url, title, description, thumb, scene == WXSceneSession);
            }
        });
    }

    /**
     * 分享视频链接; imgUrl is the thumbnail (the app icon when null or unreadable).
     */
    public void shareWxVideo(final String url, String imgUrl, final String title, final String description, final int scene) {
        if (!checkWeChat()) {
            return;
        }
        withThumb(imgUrl, new OnThumb() {
            @Override
            public void share(final Bitmap thumb) {
                // The message, thumbnail bytes included, is built and sent on a background thread
                // rather than on the thread that delivered the thumbnail.
                RxUtils.switchSonThread(new OnSwitchThreadListener() {
                    @Override
                    public void onSwitchThread() {
                        WXVideoObject video = new WXVideoObject();
                        video.videoUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(video);
                        msg.title = title;
                        msg.description = description;
                        msg.thumbData = BitmapUtils.getBitmapBytes(WeChatUtils.changeColor(mContext, thumb), false);
                        send("video", msg, scene);
                    }
                });
            }
        });
    }

    /**
     * 复制文字到剪贴板
     */
    public void clickCopy(String text) {
        StrUtils.copyText(mContext, text);
    }

    private boolean checkWeChat() {
        if (!WeChatUtils.isWeChatInstalled()) {
            ToastUtils.show(mContext, "该设备未尚未安装微信");
            return false;
        }
        return true;
    }

    private void send(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the current milliseconds gives each request its own transaction, e.g.
        // "text" sent at 1000 ms gives "text1000".
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // An API object is made for every send. A false result is only logged, and the user is not
        // told.
        boolean sent = WXAPIFactory.createWXAPI(mContext, APP_ID, true).sendReq(req);
        LogUtils.d(TAG, type + " sent----->" + sent);
    }

    private interface OnThumb {
        void share(Bitmap thumb);
    }

    /**
     * Downloads the thumbnail, then shares with it, or with null when there is none.
     */
    private void withThumb(String imgUrl, final OnThumb onThumb) {
        // Null or "" skips the download and shares at once, on the calling thread.
        if (StrUtils.isEmpty(imgUrl)) {
            onThumb.share(null);
            return;
        }
        RetrofitUtils.downloadImg(imgUrl, new OnResultListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                onThumb.share(bitmap);
            }

            @Override
            public void onFail(String reason) {
                // A failed download still shares, only without a thumbnail.
                onThumb.share(null);
            }

            // Nothing is left to do here, since success and failure have both already shared.
            @Override
            public void onComplete() {
            }
        });
    }
}
