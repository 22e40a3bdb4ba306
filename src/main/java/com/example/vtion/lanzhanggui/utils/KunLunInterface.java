/*
 * Exposes `KunLunShare` to page JavaScript. It parses a JSON string with `url`, `title`, `desr`
 * and `imgurl`, downloads the image and passes everything to `WeChatUtils.share`.
 */
package com.example.vtion.lanzhanggui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.vtion.lanzhanggui.actities.BaseWebActivity;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;

/**
 * 分享接口
 */
public class KunLunInterface {
    private BaseWebActivity mActivity;

    public KunLunInterface(BaseWebActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void KunLunShare(String value) {
        LogUtils.d("123", "value------>" + value);
        // An empty value or the literal text "undefined", which a page may send for a missing
        // argument, is ignored without a toast.
        if (!StrUtils.isEmpty(value) && !"undefined".equals(value)) {
            JSONObject jsonObject = JSON.parseObject(value);
            String url = jsonObject.getString("url");
            String title = jsonObject.getString("title");
            String desr = jsonObject.getString("desr");
            String imgurl = jsonObject.getString("imgurl");

            LogUtils.d("TAG", "url----->" + url);
            LogUtils.d("TAG", "value----->" + desr);
            LogUtils.d("TAG", "title----->" + title);
            LogUtils.d("TAG", "imgUrl----->" + imgurl);

            // If the package com.tencent.mm is not installed, a toast is shown and nothing is
            // downloaded or shared.
            if (!PackageUtils.isAlreadyInstall(mActivity, "com.tencent.mm")) {
                ToastUtils.show(mActivity, "该设备未尚未安装微信");
                return;
            }
            // A missing or empty title or description falls back to the application name; for
            // example, `{"url":"u"}` shares with the app name in both fields.
            title = TextUtils.isEmpty(title) ? AppInfoUtils.getApplicationName(mActivity) : title;
            desr = TextUtils.isEmpty(desr) ? AppInfoUtils.getApplicationName(mActivity) : desr;
            String finalTitle = title;
            String finalDesr = desr;
            // The share happens whether or not the image loads: success passes the bitmap, failure
            // passes null.
            RetrofitUtils.downloadImg(imgurl, new OnResultListener<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    WeChatUtils.share(mActivity, url, finalTitle, finalDesr, bitmap, true);
                }

                @Override
                public void onFail(String msg) {
                    WeChatUtils.share(mActivity, url, finalTitle, finalDesr, null, true);
                }

                @Override
                public void onComplete() {
                    LogUtils.d("TAG", "下载图片完成");
                }
            });
        }
    }
}
