/*
 * Shows a web page in the smtt WebView, with the top bar and buttons set up from intent extras.
 * The URL comes from the "param1" query parameter of the intent's data Uri, URL-decoded, when a
 * Uri is present; otherwise it comes from the "url" extra. A loading dialog opens before the load
 * and closes on the first 100% progress report through the progress listener this activity
 * implements. Long-pressing an image opens a share popup. The chosen target downloads the image
 * through FileUtils, then shares it or saves it to the gallery. The back button and the hardware
 * back key both walk page history before closing.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.chome.ThirdWebChromeClient;
import com.example.vtion.lanzhanggui.chome.ThirdWebViewClient;
import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;
import com.example.vtion.lanzhanggui.interfaces.OnShareListener;
import com.example.vtion.lanzhanggui.interfaces.OnWebViewLoadProgressListener;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.Eyes;
import com.example.vtion.lanzhanggui.utils.FileUtils;
import com.example.vtion.lanzhanggui.utils.JsUtils2;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PackageUtils;
import com.example.vtion.lanzhanggui.utils.ProgressDialogUtils;
import com.example.vtion.lanzhanggui.utils.SharePopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.WeChatUtils;
import com.example.vtion.lanzhanggui.utils.WeWorkUtils;
import com.example.vtion.lanzhanggui.utils.WebUtils;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/***
 *
 * 类描述：带webView的页面，用于浏览器显示数据
 *
 */
public class WebBrowsingActivity extends BaseWebActivity implements OnWebViewLoadProgressListener {
    public static final String TAG = "WebBrowsingActivity";
    private WebView webView;
    private TextView tv_title;
    private String url;
    /**
     * Starts true and is cleared the first time progress reaches 100. The dialog opened in
     * initView is therefore dismissed only once; later navigations reach 100 again and do nothing.
     */
    private boolean isFirstHundred = true ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_brosing;
    }

    @Override
    protected void initView() {
        //activity页面管理
        ActivityManager.getInstance().addActivity(this);
        //设置statu_bar
        Eyes.setStatusBarColor(this, Color.WHITE);
        this.webView = findViewById(R.id.webView);
        // Returning true for image hits consumes the long press so the share popup replaces the
        // default handling; every other hit type returns false and falls through.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                //判断是否是长按的图片类型（5：图片，8：带链接的图片）
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // For both image hit types getExtra() holds the image source URL, which
                    // becomes the download target for every share option.
                    final String imageURL = result.getExtra();
                    LogUtils.d("TAG","hitTestResult---->"+imageURL);
                    showPopDialog(imageURL);
                    return true;
                }
                return false;
            }
        });
        tv_title = findViewById(R.id.tv_title);
        RelativeLayout rl_top = findViewById(R.id.rl_top);
        //后退按钮
        ImageButton ib_back = findViewById(R.id.ib_back);
        //回到首页
        ImageButton ib_home = findViewById(R.id.ib_home);
        //分享功能
        ImageButton ib_share = findViewById(R.id.ib_share);
        //后退按钮的点击事件
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks page history first and only closes the activity when there is nothing
                // to go back to; onKeyDown applies the same rule to the hardware key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                // Every click handler reports the view to the SensorsData auto-track helper after
                // doing its own action.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //回到首页的点击事件
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home closes this activity directly, without walking the page history.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //分享功能
        ib_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button does not share the page; it only shows a one-button notice.
                DialogUtils.showSingleDialog(WebBrowsingActivity.this,"确定","APP内请选择“复制链接”或“生成海报“分享给微信好友，或登录示例开放平台公众号内分享商品页面。",null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //显示或者隐藏首页和分享按钮
        Intent intent = getIntent();
        if (intent != null) {
            //判断是否需要隐藏首页按钮和分享按钮
            int home = intent.getIntExtra("home", 0);
            if (home == 0) {
                ib_home.setVisibility(View.GONE);
                ib_share.setVisibility(View.GONE);
            } else {
                ib_home.setVisibility(View.VISIBLE);
                ib_share.setVisibility(View.VISIBLE);
            }
            //判断顶部及返回
            int flag = intent.getIntExtra("flag", 0);
            // Only flag == 1 shows the top bar; 0, a missing extra or any other value hides it.
            // With the bar shown, an empty title hides the title view instead of showing blank
            // text.
            if (flag == 1) {
                rl_top.setVisibility(View.VISIBLE);
                String title = intent.getStringExtra("title");
                if (!StrUtils.isEmpty(title)) {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(title);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
            } else {
                rl_top.setVisibility(View.GONE);
            }
        }
        //接收传过来的url
        Uri uri = intent.getData();
        if (uri !=null){
            String customContent = uri.getQueryParameter("param1");
            LogUtils.d("TAG","customContent----->"+customContent);
            String decodedUrl ="";
            if (customContent != null) {
                try {
                    // URLDecoder also turns '+' into a space. Every Java platform must support
                    // UTF-8, so the catch is not expected to run; if it did, url would stay empty.
                    decodedUrl = URLDecoder.decode(customContent,"UTF-8");
                    LogUtils.d("TAG","customContent122----->"+decodedUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            url = decodedUrl;
        }else{
            url = intent.getStringExtra("url");
        }
        // A null or empty url shows a toast and returns before the dialog, settings, clients and
        // JS bridge are set up, so the activity stays open with an unloaded view.
        if (TextUtils.isEmpty(url)){
            ToastUtils.show(this,"加载链接不能为空");
            return;
        }
        // This dialog is closed only by the first 100% progress report in onWebViewLoadProgress.
        ProgressDialogUtils.showLoading(this,"努力加载中...");
        WebUtils.initFirstWebSettings(this,webView);
        //去掉滚动条X
        webView.setHorizontalScrollBarEnabled(false);
        //去掉滚动条Y
        webView.setVerticalScrollBarEnabled(false);
        //移除系统默认注入的JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // The chrome client is built with this activity, and its file-chooser listener is also
        // this activity. Both are set before the client is attached, so they are in place for the
        // first page.
        ThirdWebChromeClient thirdWebChromeClient = new ThirdWebChromeClient(this);
        //设置上传文件的回调
        thirdWebChromeClient.setOnShowFileChooserListener(this);
        //设置WebChromeClient
        webView.setWebChromeClient(thirdWebChromeClient);
        //设置WebViewClient
        webView.setWebViewClient(new ThirdWebViewClient());
        // Web-content debugging follows the APK's debuggable flag: on for debuggable builds, off
        // otherwise.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        JsUtils2 jsUtils2 = new JsUtils2(this);
        // JsUtils2 is exposed to page scripts as the global "android" object. It is added after
        // the default interfaces are removed and before loadUrl, so the first page can already
        // call it.
        webView.addJavascriptInterface(jsUtils2,"android");
        webView.loadUrl(url);
        // Reports the same URL to the SensorsData helper alongside the real load.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    /**
     * The popup calls back with a target type. Types 0 to 2 first check that the package passed to
     * PackageUtils is installed and stop with a toast if not. Type 3 needs no app check. Any other
     * type does nothing.
     */
    private void showPopDialog(String url) {
        SharePopupWindowUtils.showShareWindow(this, null, webView, true, new OnShareListener() {
            @Override
            public void onShareListener(int type) {
                // An empty image URL is rejected before any type is examined, so no target starts
                // a download.
                if (StrUtils.isEmpty(url)){
                    ToastUtils.show(WebBrowsingActivity.this,"图片链接不能为空");
                    return;
                }
                if (type ==0){
                    if (!PackageUtils.isAlreadyInstall(WebBrowsingActivity.this, "com.tencent.mm")){
                        ToastUtils.show(WebBrowsingActivity.this,"该设备未尚未安装微信");
                        return;
                    }
                    downloadImage(0,url);
                }else if (type ==1){
                    if (!PackageUtils.isAlreadyInstall(WebBrowsingActivity.this, "com.tencent.mm")){
                        ToastUtils.show(WebBrowsingActivity.this,"该设备未尚未安装微信");
                        return;
                    }
                    downloadImage(1,url);
                }else if (type ==2){
                    if (!PackageUtils.isAlreadyInstall(WebBrowsingActivity.this, "com.tencent.wework")){
                        ToastUtils.show(WebBrowsingActivity.this,"该设备未尚未安装企业微信");
                        return;
                    }
                    downloadImage(2,url);
                }else if (type ==3){
                    downloadImage(3,url);
                }
            }
        });
    }
    /**
     * Downloads the image and, on success, hands the local file to the target selected by type; on
     * failure it shows the downloader's message. The url parameter shadows the page url field, so
     * the gallery save below receives the image URL.
     */
    private void downloadImage(int type,String url) {
        FileUtils.downloadMoreImages(WebBrowsingActivity.this, url, new OnDownloadFileListener() {
            @Override
            public void onDownloadFileSuccess(File file) {
                //分享给微信好友
                if (type ==0){
                    WeChatUtils.shareImg(WebBrowsingActivity.this,file.getAbsolutePath(),0);
                }else if (type ==1) {
                    //分享到朋友圈
                    WeChatUtils.shareImg(WebBrowsingActivity.this,file.getAbsolutePath(),1);
                }else if(type ==2){
                    // The shared file name is the current time in milliseconds plus ".png"; for
                    // example, 1234567 ms gives "1234567.png".
                    WeWorkUtils.shareMediaImage(WebBrowsingActivity.this,System.currentTimeMillis()+".png",file.getAbsolutePath());
                }else if (type ==3){
                    // Type 3 decodes the file before saving. A null bitmap means the file is not a
                    // readable image, so the save is skipped with a failure toast even though the
                    // download succeeded.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap!=null){
                        FileUtils.saveImageToGallery(WebBrowsingActivity.this,bitmap,url);
                        ToastUtils.show(WebBrowsingActivity.this,"图片已保存到相册");
                    }else{
                        ToastUtils.show(WebBrowsingActivity.this,"图片下载失败！");
                    }
                }
            }
            @Override
            public void onDownloadFileFail(String msg) {
                ToastUtils.show(WebBrowsingActivity.this,msg);
            }
        });
    }
    /**
     * Left empty: all setup, including the load, happens in initView.
     */
    @Override
    protected void initData() {

    }
    @Override
    public void onPageFinished() {

    }
    @Override
    public void onWebViewLoadError() {

    }
    //监听物理返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed: it goes back in page history when possible and otherwise
            // finishes, so the superclass never sees KEYCODE_BACK.
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //销毁页面
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that initView added to ActivityManager.
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onWebViewLoadProgress(WebView view, int newProgress) {
        if (newProgress == 100) {
            //首次进度条加载完成
            if (isFirstHundred){
                isFirstHundred = false ;
                // The dialog is dismissed only while the activity is alive. The flag is cleared
                // even when it is finishing or destroyed, so no later attempt is made.
                if (!isDestroyed() && !isFinishing()) {
                    ProgressDialogUtils.dismiss();
                }
            }
        }
    }
}
