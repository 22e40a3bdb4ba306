/*
 * Hosts the app's main web page in a WebView and turns native events into JavaScript calls on that
 * page through WebUtils.quickCallJs. At startup a splash countdown (started from
 * setOnclickListener) runs alongside page loading. The shared flags isLoadComplete and
 * isCountdownComplete let whichever finishes second hide the splash, stop the loading GIF and
 * recolor the status bar. Activity results, EventBus events, location fixes, call-state callbacks,
 * one-tap login tokens and payment codes all end up as page callbacks. EventBus and the
 * connectivity receiver are registered in initConfig and released in onDestroy, while location
 * updates run from onResume until onStop.
 */
package com.example.vtion.lanzhanggui.actities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.QrCodeScanResultBean;
import com.example.vtion.lanzhanggui.beans.parameters.WxReturnBean;
import com.example.vtion.lanzhanggui.beans.response.AccessTokenAndOpenIdBean;
import com.example.vtion.lanzhanggui.beans.response.SplashImageInfoResponseBean;
import com.example.vtion.lanzhanggui.beans.response.UpdateInfoResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnCountdownCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnCountdownListener;
import com.example.vtion.lanzhanggui.interfaces.OnPostRecordingInformationListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchListener;
import com.example.vtion.lanzhanggui.interfaces.OnUploadListener;
import com.example.vtion.lanzhanggui.interfaces.OnVirtualCallListener;
import com.example.vtion.lanzhanggui.receivers.NetWorkChangReceiver;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.ActivityUtils;
import com.example.vtion.lanzhanggui.utils.AlbumPopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.AppInfoUtils;
import com.example.vtion.lanzhanggui.utils.BitmapUtils;
import com.example.vtion.lanzhanggui.utils.CameraAndAlbumUtils;
import com.example.vtion.lanzhanggui.utils.FileUtils;
import com.example.vtion.lanzhanggui.utils.GpsUtil;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.NetUtils;
import com.example.vtion.lanzhanggui.utils.PackageUtils;
import com.example.vtion.lanzhanggui.utils.RxUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.SensorManagerHelper;
import com.example.vtion.lanzhanggui.utils.SensorsDataUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.UIUtils;
import com.example.vtion.lanzhanggui.utils.UpdateUtils;
import com.example.vtion.lanzhanggui.utils.WebCacheUtils;
import com.example.vtion.lanzhanggui.utils.WebUtils;
import com.example.vtion.lanzhanggui.utils.dialog.DialogManager;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.nanchen.compresshelper.CompressHelper;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.RichLogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.beans.EvenInfoBean;
import com.tencent.liteav.tuiroom.ui.utils.StateBarUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself receives recording results, call-state changes and Tencent location fixes,
 * so these callbacks can reach webView directly without extra listener objects.
 */
public class MainActivity extends BaseWebActivity implements OnPostRecordingInformationListener, OnVirtualCallListener, TencentLocationListener {
    public static final String TAG = "MainActivity";

    static {
        // Runs once, when the class is first loaded. A failed load is only printed, so the
        // activity still starts without the native library.
        try {
            System.loadLibrary("nllvm1623613607");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by registerNetReceiver. onDestroy unregisters EventBus and the receiver only while this
     * is true, then clears it, so a second teardown does not unregister twice.
     */
    boolean isRegistered = false;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * exits the app.
     */
    private long mExitTime;
    private WebView webView;
    private ImageView img_bg_main;
    private TextView tv_countdown, tv_close;
    /**
     * Splash settings passed by the launching intent under "splash". When this is null, the
     * countdown keeps its default length and the splash image click opens nothing.
     */
    private SplashImageInfoResponseBean mSplashImageInfoResponseBean;
    private SensorManagerHelper mSensorHelper;
    private NetWorkChangReceiver netWorkChangReceiver;
    private Button btn_reload,btn_login_cancel,btn_login_confirm;
    private ImageView img_loading;
    private RelativeLayout net_error;
    private UpdateInfoResponseBean mUpdateInfoResponseBean;
    //定位
    private TencentLocationManager mTencentLocationManager;
    private RelativeLayout rl_barcode_login;
    /**
     * Last result of a scan (request 9004). It is sent as the data field by scanSuccess for both
     * the scan itself and the later confirm-button press.
     */
    private String barcode;


    /**
     * Splash countdown length in seconds, default 5. It is replaced by the splash bean's second
     * value when that value is non-empty.
     */
    private int counts = 5;
    /**
     * Becomes true the first time load progress reaches 100. The countdown handlers read it to
     * decide whether to show the loading GIF or finish the reveal.
     */
    private boolean isLoadComplete = false;
    /**
     * Becomes true when the splash countdown ends or is skipped. onWebViewLoadProgress recolors
     * the status bar only once this is set.
     */
    private boolean isCountdownComplete = false;
    /**
     * Ensures the first-load work in onWebViewLoadProgress (GIF stop, delayed update check) runs
     * once, even if later navigations also reach 100.
     */
    protected boolean isFirstHundred = true;
    /**
     * Reported to the page as isDidLaunch on event 1014. It is "0" after initData and reset to "1"
     * in onStop, so a query made after the app has been in the background gets "1".
     */
    private String show_advertisement_flag = "1";
    /**
     * Screen-recording state. While it is true, the back key is refused, and it is the value
     * reported on event 2026.
     */
    private boolean isStart = false;

    @Override
    protected void initConfig() {
        // The base setup runs first. The activity is then added to ActivityManager so that
        // finishAllActivity in restartApp and the back-key exit also close it.
        super.initConfig();
        ActivityManager.getInstance().addActivity(this);
        StateBarUtils.setDarkStatusBar(this);
        // Registration needs a matching unregister in onDestroy. That unregister is guarded by
        // isRegistered, which registerNetReceiver sets on the next line.
        EventBus.getDefault().register(this);
        registerNetReceiver();
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webView);
        img_bg_main = findViewById(R.id.img_bg_main);
        rl_barcode_login = findViewById(R.id.rl_barcode_login);
        tv_close = findViewById(R.id.tv_close);
        btn_login_confirm = findViewById(R.id.btn_login_confirm);
        btn_login_cancel = findViewById(R.id.btn_login_cancel);
        tv_countdown = findViewById(R.id.tv_countdown);
        img_loading = findViewById(R.id.img_loading);
        net_error = findViewById(R.id.net_error);
        btn_reload = findViewById(R.id.btn_reload);
        // Reload only when a connection exists; otherwise the error view stays up and a toast
        // explains why.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean network = NetUtils.isNetwork(BaseApplication.getContext());
                if (!network) {
                    ToastUtils.show(MainActivity.this, "当前网络未连接，请检查后重试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                net_error.setVisibility(View.GONE);
                if (webView != null) {
                    webView.reload();
                    // The WebView is made visible again after RxUtils.countdown(5) completes, even
                    // if no progress callback has arrived. The finishing/destroyed check keeps a
                    // late completion from touching views of a closed activity.
                    RxUtils.countdown(5, new OnCountdownCompleteListener() {
                        @Override
                        public void onCountdownComplete() {
                            if (!isFinishing() && !isDestroyed()) {
                                if (webView != null) {
                                    webView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //判断是否展示了开屏广告
        judgeSplash();
    }


    @Override
    protected String getLoadUrl() {
        // The base class loads this URL into the WebView returned by getShowLayout.
        return Constants.BASE_URL;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Must be read before setOnclickListener, because that method derives the countdown
            // length from this bean.
            mSplashImageInfoResponseBean = (SplashImageInfoResponseBean) intent.getSerializableExtra("splash");
        }

        setOnclickListener();
        // Called here, but its body is empty, so it has no effect.
        checkEnvironment();
        //展示了广告
        show_advertisement_flag = "0";
    }

    @Override
    public WebView getShowLayout() {
        return webView;
    }

    Disposable countdown = null;

    /**
     * Wires the splash image, barcode panel and skip-label clicks, then starts the splash
     * countdown. The countdown Disposable is stored in countdown so the skip click and onDestroy
     * can stop it.
     */
    private void setOnclickListener() {
        img_bg_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转链接
                String token = (String) SPUtils.get(BaseApplication.getContext(), "token", "");
                LogUtils.d(TAG, "token----->" + !TextUtils.isEmpty(token));
                // Without a saved token the splash click does nothing beyond the tracking call.
                if (TextUtils.isEmpty(token)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String url = "";
                if (mSplashImageInfoResponseBean != null) {
                    if (mSplashImageInfoResponseBean.getApplicationScreen() != null) {
                        if (!TextUtils.isEmpty(mSplashImageInfoResponseBean.getApplicationScreen().getUrl())) {
                            url = mSplashImageInfoResponseBean.getApplicationScreen().getUrl();
                            Intent intent = null;
                            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            } else {
                                intent = new Intent(MainActivity.this, WebBrowsingActivity.class);
                                // A URL that already has a query gets an extra parameter,
                                // otherwise a new query. For example, "page" with token T becomes
                                // "page?fhronsAppToken=T", and "page?x=1" becomes
                                // "page?x=1&fhronsAppToken=T".
                                url = url.contains("?") ? url + "&fhronsAppToken=" + token : url + "?fhronsAppToken=" + token;
                                LogUtils.d(TAG, "url------->" + mSplashImageInfoResponseBean.getApplicationScreen().getUrl());
                                intent.putExtra("url", url);
                            }
                            startActivity(intent);
                        }
                    }
                }


                String adId = (String) SPUtils.get(BaseApplication.getContext(), "id_img", "");
                String adName = (String) SPUtils.get(BaseApplication.getContext(), "name", "");
                //启动页点击上报
                SensorsDataUtils.startupClick(adId, adName, url);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Closing the barcode panel shows the page again without sending any result to it.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                rl_barcode_login.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_login_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    rl_barcode_login.setVisibility(View.GONE);
                    // Tells the page that the scanned login was declined. Confirming instead sends
                    // scanSuccess with code "1".
                    WebUtils.quickCallJs(webView, "AppToJsCancelLogin");
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                rl_barcode_login.setVisibility(View.GONE);
                scanSuccess("1", "点击登录按钮");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stops the countdown first, so its onComplete cannot run the same reveal
                // a second time.
                if (countdown != null && !countdown.isDisposed()) {
                    countdown.dispose();
                }
                isCountdownComplete = true;
                tv_countdown.setVisibility(View.GONE);
                img_bg_main.setVisibility(View.GONE);
                // Only when the page has already loaded can the splash be fully replaced.
                // Otherwise onWebViewLoadProgress recolors the status bar later, because
                // isCountdownComplete is now true.
                if (isLoadComplete) {
                    UIUtils.updateStatusBarColor(MainActivity.this, webView);
                    unloadGif();
                }

                boolean network = NetUtils.isNetwork(BaseApplication.getContext());
                if (!network) {
                    // Offline with a loaded page shows the error view instead of a page that
                    // cannot refresh. Offline before load completes falls through to the loading
                    // GIF.
                    if (isLoadComplete) {
                        webView.setVisibility(View.GONE);
                        net_error.setVisibility(View.VISIBLE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }


                if (!isLoadComplete) {
                    loadGif();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        if (mSplashImageInfoResponseBean != null) {
            String second = mSplashImageInfoResponseBean.getApplicationScreen().getSecond();
            if (!TextUtils.isEmpty(second)) {
                // Overrides the default 5 with the splash's second value when one is given. For
                // example, "3" makes counts 3.
                counts = Integer.parseInt(second);
            }
        }

        // The label shows counts minus the emitted value, so the first emission, 0, shows the full
        // length. For example, with counts 5 the label starts at "跳过 5s".
        countdown = RxUtils.countdown(0, counts + 1, new OnCountdownListener() {
            @Override
            public void onNext(Long aLong) {
                LogUtils.d(TAG, "aLong-------->" + aLong);
                tv_countdown.setVisibility(View.VISIBLE);
                tv_countdown.setText("跳过 " + (counts - aLong) + "s");
            }

            @Override
            public void onComplete() {
                // Completion after the activity has started finishing only disposes the
                // subscription, so no view is touched.
                if (!isFinishing() && !isDestroyed()) {
                    isCountdownComplete = true;
                    // Same reveal sequence as the skip click. If the page is still loading, the
                    // GIF covers the wait until progress reaches 100.
                    if (countdown != null && !countdown.isDisposed()) {
                        countdown.dispose();
                    }
                    tv_countdown.setVisibility(View.GONE);
                    img_bg_main.setVisibility(View.GONE);
                    if (isLoadComplete) {
                        UIUtils.updateStatusBarColor(MainActivity.this, webView);
                        unloadGif();
                    }
                    boolean network = NetUtils.isNetwork(BaseApplication.getContext());
                    if (!network) {
                        if (isLoadComplete) {
                            webView.setVisibility(View.GONE);
                            net_error.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    if (!isLoadComplete) {
                        loadGif();
                    }
                } else {
                    if (countdown != null && !countdown.isDisposed()) {
                        countdown.dispose();
                    }
                }
            }
        });
    }

    /**
     * Shows the animated loading resource in img_loading. isDestroyed exists only from API 17,
     * hence the version gate, and Glide.with rejects a destroyed activity.
     */
    private void loadGif() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                Glide.with(this)
                        .asGif()
                        .load(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(img_loading);
            }
        }
    }

    /**
     * Pauses this activity's Glide requests, then hides and clears the GIF only if it is still
     * visible. Repeated calls therefore do nothing after the first clear.
     */
    public void unloadGif() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                Glide.with(this).pauseRequests();
                if (img_loading != null) {
                    if (img_loading.getVisibility() == View.VISIBLE) {
                        img_loading.setVisibility(View.GONE);
                        if (!ActivityUtils.isDestroy(this)) {
                            Glide.with(this).clear(img_loading);
                        }
                    }
                }
            }
        }
    }

    protected RelativeLayout getNetErrorView() {
        return net_error;
    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Splash length for the base class: the bean's second value parsed as an integer, or 5 when no
     * splash bean was passed.
     */
    @Override
    protected int getSeconds() {
        if (mSplashImageInfoResponseBean != null) {
            return Integer.parseInt(mSplashImageInfoResponseBean.getApplicationScreen().getSecond());
        }
        return 5;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * Shows the cached splash picture and reports an exposure only when the "splash" preference is
     * true. The image is drawn only if splash.jpg in the app's external pictures folder exists and
     * is non-empty.
     */
    private void judgeSplash() {
        boolean flag = (boolean) SPUtils.get(this, "splash", false);
        LogUtils.d(TAG, "splash----->" + flag);
        if (flag) {
            String adId = (String) SPUtils.get(BaseApplication.getContext(), "id_img", "");
            String adName = (String) SPUtils.get(BaseApplication.getContext(), "name", "");
            String destPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/splash.jpg";
            if (!TextUtils.isEmpty(destPath)) {
                File file = new File(destPath);
                if (file.exists() && file.length() > 0) {
                    BitmapUtils.scaleImage(MainActivity.this, img_bg_main, destPath);
                }
            }

            LogUtils.d(TAG, "id----->" + adId);
            LogUtils.d(TAG, "name---->" + adName);
            // The exposure is reported with the saved ad id and name even if no image file was
            // found.
            SensorsDataUtils.startupExposure(adId, adName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "----->onResume");
        // onStop clears mTencentLocationManager, so each return to the foreground starts location
        // updates again.
        if (mTencentLocationManager == null) {
            initSettings();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop------>onStop");
        // Marks the next launch-data query (event 1014) as coming after the app has left the
        // foreground.
        show_advertisement_flag = "1";
        //关闭定位
        if (mTencentLocationManager != null) {
            // Stops updates and clears the reference so that onResume re-creates the request.
            mTencentLocationManager.removeUpdates(this);
            mTencentLocationManager = null;
        }
    }

    /**
     * 初始化定位
     */
    private void initLocationComponent() {
        //初始化定位
        LogUtils.d(TAG, "initLocationComponent");
        // Fixes are delivered to onLocationChanged on this activity until removeUpdates is called
        // in onStop or onDestroy.
        mTencentLocationManager = TencentLocationManager.getInstance(BaseApplication.getContext());
        TencentLocationRequest request = TencentLocationRequest.create();
        // 设置请求级别
        request.setRequestLevel(3);
        // 允许使用 GPS
        request.setAllowGPS(true);
        // 允许获取方向
        request.setAllowDirection(true);
        // 开启室内定位
        request.setIndoorLocationMode(true);
        mTencentLocationManager.requestLocationUpdates(request, this);
    }

    //定位回调
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorno, String reason) {
        if (errorno != TencentLocation.ERROR_OK) {
            return;
        }
        Constants.LONGITUDE = tencentLocation.getLongitude();
        Constants.LATITUDE = tencentLocation.getLatitude();
        Constants.PROVINCE = tencentLocation.getProvince();
        Constants.CITY = tencentLocation.getCity();
        String location = Constants.LONGITUDE + "," + Constants.LATITUDE + "," + Constants.PROVINCE + "," + Constants.CITY;
        LogUtils.d(TAG, "当前位置----->" + location);
    }

    /**
     * Closes every tracked activity, then after two seconds starts the launcher intent in a new
     * task and kills the current process. The new launch is requested before the kill so the app
     * comes back up.
     */
    public void restartApp() {
        ActivityManager.getInstance().finishAllActivity();
        RxUtils.countdown(2, TimeUnit.SECONDS, new OnCountdownListener() {
            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onComplete() {
                //重新启动本应用
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                //杀死该应用进程
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Reset to 0 by both switch-dialog callbacks.
     */
    int flag = 0;

    /**
     * Lets the user pick an environment. Choosing the one already saved under "environment"
     * (default -1) only shows a toast. A new choice is saved, then restartApp runs after a
     * three-step countdown, so the next process starts with the new setting.
     */
    private void showSwitchDialog() {
        DialogUtils.showSwitchDialog(this, new OnSwitchListener() {
            @Override
            public void onSwitchConfirm(int environmentFlag) {
                flag = 0;
                DialogManager.getInstance().switchDismiss();
                LogUtils.d(TAG, "environmentFlag------>" + environmentFlag);
                int sp_environment_flag = (int) SPUtils.get(MainActivity.this, "environment", -1);
                LogUtils.d(TAG, "environmentFlag------>" + sp_environment_flag);
                if (sp_environment_flag == environmentFlag) {
                    ToastUtils.show(MainActivity.this, "当前选择与之前一样，无需重启！");
                    return;
                }
                SPUtils.put(BaseApplication.getContext(), "environment", environmentFlag);
                ToastUtils.show(MainActivity.this, "即将重启应用");
                RxUtils.countdown(3, new OnCountdownCompleteListener() {
                    @Override
                    public void onCountdownComplete() {
                        restartApp();
                    }
                });
            }

            @Override
            public void onDialogCancel() {
                flag = 0;
                DialogManager.getInstance().switchDismiss();
            }
        });
    }

    private void checkEnvironment() {
    }


    //注册网络监听广播
    private void registerNetReceiver() {
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, filter);
        isRegistered = true;
    }


    //初始化设置
    private void initSettings() {
        initLocationComponent();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "------->" + resultCode);
        //系统设置页（定位 9006、通知 9008）返回时不带 RESULT_OK
        if (resultCode == Activity.RESULT_OK || requestCode == 9006 || requestCode == 9008) {
            if (requestCode == 9004) {
                //处理扫描结果（在界面上显示）
                barcode = data.getStringExtra("barcode");
                LogUtils.d(TAG, "barcode----->" + barcode);
                rl_barcode_login.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                scanSuccess("0", "扫码成功");
            } else if (requestCode == PackageUtils.REQUEST_CODE_INSTALL_PERMISSION) {
                // Returning from the install-permission screen retries the package install.
                PackageUtils.install(MainActivity.this);
            } else if (requestCode == 9006) {
                boolean isOpen = GpsUtil.isOPen(MainActivity.this);
                LogUtils.d(TAG, "isOpen----->" + isOpen);
                if (isOpen) {
                    ToastUtils.show(this, "您已开启GPS定位服务");
                } else {
                    ToastUtils.show(this, "您尚未开启GPS定位服务");
                }
            } else if (requestCode == 9007) {
                //处理选择照片的返回
                uploadFile();
            } else if (requestCode == 9008) {
                boolean enabledNotification = AppInfoUtils.isEnabledNotification(MainActivity.this);
                LogUtils.d(TAG, "enabledNotification----->" + enabledNotification);
                if (webView != null) {
                    if (enabledNotification) {
                        // Reports the notification permission to the page as "1" (enabled) or "0"
                        // (disabled).
                        WebUtils.quickCallJs(webView, "AppToJsPostNoticeAuthState", "1");
                    } else {
                        WebUtils.quickCallJs(webView, "AppToJsPostNoticeAuthState", "0");
                    }
                }
            } else if (requestCode == 101) {
                //相册选择的图片逐张上传，地址经 1019 回传页面
                CameraAndAlbumUtils.uploadAlbumImages(MainActivity.this, data);
            }
        } else {
            // Result code 1001 is checked without regard to the request code and sends the page to
            // the product path under BASE_URL.
            if (resultCode == 1001) {
                if (webView != null) {
                    webView.loadUrl(Constants.BASE_URL + "product");
                    SensorsDataAutoTrackHelper.loadUrl2(webView, Constants.BASE_URL + "product");
                }
            } else {
                if (requestCode == 9004) {
                    // A cancelled or failed scan still gets a page callback, so the page is not
                    // left waiting.
                    scanFail();
                }
            }

        }
    }

    /**
     * Compresses the captured photo to a JPEG named "face" (at most 1080x1920, quality 90) in the
     * public pictures folder, then uploads the compressed file. The returned address goes to the
     * page as {"path": url}, the same shape that event 1019 uses.
     */
    private void uploadFile() {
        if (!TextUtils.isEmpty(mPath)) {
            File file = new File(mPath);
            if (file.exists() && file.length() > 0) {
                FileUtils.uploadFile(this, new CompressHelper.Builder(MainActivity.this)
                                .setMaxWidth(1080)
                                .setMaxHeight(1920)
                                .setQuality(90)
                                .setFileName("face")
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory
                                        (Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                .build()
                                .compressToFile(file).getAbsolutePath(),
                        new OnUploadListener() {
                            @Override
                            public void onUploadSuccess(String imageUrl) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("path", imageUrl);
                                String json = jsonObject.toJSONString();
                                LogUtils.d(TAG, "json--->" + json);
                                if (webView != null) {
                                    WebUtils.quickCallJs(webView, "uploadAndroid", json);
                                }
                            }

                            @Override
                            public void onUploadFailed(String msg) {
                                ToastUtils.show(MainActivity.this, "拍照失败：" + msg);
                            }
                        });
            } else {
                ToastUtils.show(this, "文件不存在或图片为空");
            }
        } else {
            ToastUtils.show(this, "图片路径不能为空");
        }
    }

    /**
     * Failure reply for a scan: code "100", a message, and empty data.
     */
    private void scanFail() {
        QrCodeScanResultBean qrCodeScanResultBean = new QrCodeScanResultBean();
        qrCodeScanResultBean.setCode("100");
        qrCodeScanResultBean.setMessage("扫描失败或取消扫描");
        qrCodeScanResultBean.setData("");
        String json = JSON.toJSONString(qrCodeScanResultBean);
        if (webView != null) {
            WebUtils.quickCallJs(webView, "AppToJsScanData", json);
        }
    }

    /**
     * code is "0" right after a scan and "1" when the user confirms login. Both carry the same
     * barcode as data.
     */
    private void scanSuccess(String code, String msg) {
        QrCodeScanResultBean qrCodeScanResultBean = new QrCodeScanResultBean();
        qrCodeScanResultBean.setCode(code);
        qrCodeScanResultBean.setMessage(msg);
        qrCodeScanResultBean.setData(barcode);
        String json = JSON.toJSONString(qrCodeScanResultBean);

        if (webView != null) {
            WebUtils.quickCallJs(webView, "AppToJsScanData", json);
        }
    }

    //设置开始录屏状态
    public void setScreenCaptured(boolean isStart) {
        Constants.IS_START = isStart;
        this.isStart = isStart;
    }

    public boolean isScreenCaptured() {
        return isStart;
    }

    @Override
    public void onWebViewLoadProgress(WebView webView, int progress) {
        super.onWebViewLoadProgress(webView, progress);
        LogUtils.d(TAG, "加载完成");
        // The first time progress reaches 100, the loading GIF is stopped and the update check is
        // scheduled through RxUtils.timer(6). Later 100s skip this because isFirstHundred is now
        // false.
        if (progress == 100 && isFirstHundred) {
            isFirstHundred = false;
            isLoadComplete = true;
            unloadGif();
            // If the countdown is still running, the recolor happens when it ends instead, since
            // isLoadComplete is now true.
            if (isCountdownComplete) {
                UIUtils.updateStatusBarColor(MainActivity.this, webView);
            }
            RxUtils.timer(6, new OnCountdownCompleteListener() {
                @Override
                public void onCountdownComplete() {
                    UpdateUtils.checkUpdateInfo(MainActivity.this);
                }
            });
        } else if (progress == 100 && isCountdownComplete) {
            RxUtils.timer(1, new OnCountdownCompleteListener() {
                @Override
                public void onCountdownComplete() {
                    UIUtils.updateStatusBarColor(MainActivity.this, webView);
                }
            });
        }

    }

    /**
     * Receives native events on the main thread and maps each code to a page callback or a native
     * action. Codes 1001 and 1003 share one callback, while 1004 and 1007 call the same function,
     * 1007 with a JSON argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceResult(EventBusInfoBean eventBusInfoBean) {
        switch (eventBusInfoBean.getCode()) {
            case 200:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "faceResult", eventBusInfoBean.getFaceCode(), eventBusInfoBean.getFaceDesc(), eventBusInfoBean.getJson());
                }
                break;
            case 1002:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSVideoShare");
                }
                break;
            case 1001:
            case 1003:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSVideoLikeAndCollect", String.valueOf(eventBusInfoBean.getFlag()));
                }
                break;
            case 1004:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSJoinCourse");
                }
                break;
            case 1005:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSFollowed");
                }
                break;
            case 1006:
                if (webView != null) {
                    String json = eventBusInfoBean.getJson();
                    WebUtils.quickCallJs(webView, "AppToJSVideoBack", json);
                }
                break;
            case 1007:
                if (webView != null) {
                    String json = eventBusInfoBean.getJson();
                    WebUtils.quickCallJs(webView, "AppToJSJoinCourse", json);
                }
                break;
            case 1008:
                LogUtils.d(TAG, "www----------->" + JSON.toJSONString(eventBusInfoBean));
                if (webView != null) {
                    // For code 1008 the duration travels in the faceCode field and is passed to
                    // the page together with the JSON and type.
                    String duration = eventBusInfoBean.getFaceCode();
                    String json = eventBusInfoBean.getJson();
                    String type = eventBusInfoBean.getType();
                    WebUtils.quickCallJs(webView, "AppToJSSaveVideoDuration", String.valueOf(duration), json.toString(), type);
                }
                break;
            case 1009:
                LogUtils.d(TAG, "AppToJsSourcePay");
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJsSourcePay");
                }
                break;
            case 1010:
                // Code 1010 runs the same update check that the first full page load schedules.
                UpdateUtils.checkUpdateInfo(this);
                break;
            case 1011:
                ToastUtils.show(this, "下载完成，开始安装");
                PackageUtils.install(this);
                break;
            case 1012:
                if (webView != null) {
                    String json = eventBusInfoBean.getJson();
                    LogUtils.d(TAG, "location----->" + json);
                    WebUtils.quickCallJs(webView, "appToJsForLocationInfo", json);
                }
                break;
            case 1019:
                // Album uploads from request 101 arrive here one address at a time, each wrapped
                // as {"path": address} for uploadAndroid.
                if (webView != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", eventBusInfoBean.getJson());
                    String json = jsonObject.toJSONString();
                    LogUtils.d(TAG, "json--->" + json);
                    WebUtils.quickCallJs(webView, "uploadAndroid", json);
                }
                break;
            case 1013:
                isPaySuccess(eventBusInfoBean);
                break;
            case 1014:
                LogUtils.d(TAG, "show_advertisement_flag----->" + show_advertisement_flag);
                // Produces, for example, {"isDidLaunch":"0"} while the activity has not been
                // stopped since initData.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isDidLaunch", show_advertisement_flag);
                String launchData = JSON.toJSONString(jsonObject).trim();
                LogUtils.d(TAG, "s---->" + launchData);
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSLaunchData", launchData);
                }
                break;
            case 1015:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJsPicDownComplete");
                }
                break;
            case 1016:
                // Measuring the cache can throw. The exception is only printed, and the page gets
                // no size reply.
                try {
                    if (webView != null) {
                        String filesSize = WebCacheUtils.getTotalCacheSize(this);
                        LogUtils.d(TAG, "totalCacheSize----->" + filesSize);
                        WebUtils.quickCallJs(webView, "AppToJSWebCacheSize", filesSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1017:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSClearCacheComplete");
                }
                break;
            case 1018:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSBuyCourseFun");
                }
                break;
            case 2020:
                hideLoading();

                break;
            case 2021:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJSShareSuccess");
                }
                break;
            case 2022:
                // The page is reloaded only when the requested URL differs from the current one.
                // An identical URL returns early, leaving the current page untouched.
                String json = eventBusInfoBean.getJson();
                if (webView != null) {
                    String currentUrl = webView.getUrl();
                    if (!TextUtils.isEmpty(currentUrl)) {
                        if (currentUrl.equals(json)) {
                            return;
                        }
                    }
                    webView.loadUrl(json);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, json);
                }
                break;
            case 2023:
                if (webView != null) {
                    WebUtils.quickCallJs(webView, "AppToJsStopScreenSharing");
                }
                break;
            case 2024:
                if (webView != null) {
                    // Opens the screenIndex page, then posts a sticky code-1005 event so a
                    // subscriber that registers later still receives it. The recording flag is
                    // cleared even when webView is null.
                    String url = Constants.SOURCE_MATERIAL_URL + "screenIndex";
                    webView.loadUrl(url);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, url);
                    EvenInfoBean evenInfoBean = new EvenInfoBean();
                    evenInfoBean.setCode(1005);
                    EventBus.getDefault().postSticky(evenInfoBean);
                }
                isStart = false;
                break;
            case 2026:
                // Reports the recording state as "1" or "0" from the instance flag.
                if (isStart) {
                    WebUtils.quickCallJs(webView, "AppToJsCurrentShareScreenState", "1");
                } else {
                    WebUtils.quickCallJs(webView, "AppToJsCurrentShareScreenState", "0");
                }
                break;
            case 2027:
                String typeStr = eventBusInfoBean.getType();
                WebUtils.quickCallJs(webView, "AppToJSGetValidationTime", typeStr);
                break;
            case 2028:
                WebUtils.quickCallJs(webView, "AppToJSVideoReloadCall");
                break;
            default:
                break;
        }
    }

    /**
     * Used for event 2020: hides and clears the loading GIF if it is showing, then makes sure the
     * page is visible.
     */
    private void hideLoading() {
        if (img_loading != null) {
            if (img_loading.getVisibility() == View.VISIBLE) {
                img_loading.setVisibility(View.GONE);
                if (!ActivityUtils.isDestroy(this)) {
                    Glide.with(this).clear(img_loading);
                }
            }
        }

        if (webView != null) {
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    //充值是否成功
    private void isPaySuccess(EventBusInfoBean eventBusInfoBean) {
        String type = eventBusInfoBean.getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(String.valueOf(0))) {
                //支付成功
                String code = eventBusInfoBean.getJson();
                if (!TextUtils.isEmpty(code)) {
                    //用 code 换取 access_token 和 openid，结果传给h5
                    String url = Constants.WX_API_URL + "sns/oauth2/access_token" +
                            "?appid=YOUR_WX_APP_ID" +
                            "&secret=YOUR_WX_APP_SECRET" +
                            "&code=" + code +
                            "&grant_type=authorization_code";
                    RetrofitUtils.getWeChatAccessTokenOrOpenId(url, new OnResultListener<AccessTokenAndOpenIdBean>() {
                        @Override
                        public void onSuccess(AccessTokenAndOpenIdBean accessTokenAndOpenIdBean) {
                            if (accessTokenAndOpenIdBean != null) {
                                // A non-null response counts as success and passes the original
                                // code along with the token data.
                                noticeH5PayStatus(0, code, accessTokenAndOpenIdBean);
                            } else {
                                //支付失败
                                noticeH5PayStatus(1, "", null);

                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            //支付失败
                            noticeH5PayStatus(1, "", null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                } else {
                    //支付失败
                    noticeH5PayStatus(1, "", null);
                }

            } else {
                //支付失败
                noticeH5PayStatus(1, "", null);
            }
        } else {
            //支付失败
            noticeH5PayStatus(1, "", null);
        }
    }

    /**
     * isSuccess uses 0 for success. The success branch reads the token bean, so it must be
     * non-null there, which every caller in isPaySuccess ensures. Failure sends only the code, the
     * status "failed", the appid and an empty openid.
     */
    private void noticeH5PayStatus(int isSuccess, String code, AccessTokenAndOpenIdBean accessTokenAndOpenIdBean) {
        WxReturnBean wxReturnBean = new WxReturnBean();
        if (isSuccess == 0) {
            wxReturnBean.setCode(code);
            wxReturnBean.setStatus("success");
            wxReturnBean.setAppid("YOUR_WX_APP_ID");
            wxReturnBean.setOpenid(accessTokenAndOpenIdBean.getOpenid());
            wxReturnBean.setAccessToken(accessTokenAndOpenIdBean.getAccess_token());
            wxReturnBean.setRefreshToken(accessTokenAndOpenIdBean.getRefresh_token());
            wxReturnBean.setExpiresIn(accessTokenAndOpenIdBean.getExpires_in());
            wxReturnBean.setScope(accessTokenAndOpenIdBean.getScope());
            wxReturnBean.setUnionid(accessTokenAndOpenIdBean.getUnionid());
        } else {
            wxReturnBean.setCode(code);
            wxReturnBean.setStatus("failed");
            wxReturnBean.setAppid("YOUR_WX_APP_ID");
            wxReturnBean.setOpenid("");
        }
        String json_str = JSON.toJSONString(wxReturnBean);
        // The log records only the status word, not the JSON with the tokens.
        LogUtils.d(TAG, "json_str---->" + (isSuccess == 0 ? "success" : "failed"));

        if (webView != null) {
            WebUtils.quickCallJs(webView, "AppToJsWxCode", json_str);
        }
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first. Listeners and the location manager are released next, so
        // their callbacks stop before the WebView is destroyed.
        super.onDestroy();

        if (mSensorHelper != null) {
            mSensorHelper.stop();
            mSensorHelper = null;
        }
        ActivityManager.getInstance().removeActivity(this);
        // Unregisters EventBus and the receiver only when registration happened and has not
        // already been undone.
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(netWorkChangReceiver);
            isRegistered = false;
        }
        //释放定位
        if (mTencentLocationManager != null) {
            mTencentLocationManager.removeUpdates(this);
        }

        // Loading is stopped and child views and the client are removed before destroy. The field
        // is then nulled, so callbacks that check webView for null skip their JavaScript call.
        if (webView != null) {
            webView.stopLoading();
            //清理WebView的所有View
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            //销毁释放内存占用
            webView.destroy();
            webView = null;
        }
        unloadGif();
        // Disposing the splash countdown keeps its pending emissions from updating views of the
        // destroyed activity.
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "keyCode----->" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isStart) {
                    ToastUtil.toastShortMessage("屏幕录制中，暂不能使用返回键");
                    return true;
                }
                if (rl_barcode_login.getVisibility() == View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                    rl_barcode_login.setVisibility(View.GONE);
                    return true;
                }

                String url = webView.getUrl();
                if (!StrUtils.isEmpty(url)) {
                    // Back is swallowed on the phone, password and business-password change pages,
                    // so these pages cannot be left with the back key.
                    if (url.contains("fhronsapp/changetelnumber") || url.contains("fhronsapp/changebusipassword") ||
                            url.contains("fhronsapp/forgetpwd") || url.contains("fhronsapp/changepassword")) {
                        return true;
                    } else if (url.contains("proposal/screenIndex")) {
                        String targetUrl = Constants.MINE;
                        webView.loadUrl(targetUrl);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, targetUrl);
                        return true;
                    } else if (url.contains("courseMobile/payResult") && !StrUtils.isEmpty(Constants.REDIRECTURL)) {
                        String targetUrl = Constants.REDIRECTURL;
                        webView.loadUrl(targetUrl);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, targetUrl);
                        return true;
                    } else if (url.contains("noteEntry")) {
                        // The current timestamp is added as a query value, so each return produces
                        // a distinct URL for the MINE page.
                        String targetUrl = Constants.MINE + "?timestamp=" + System.currentTimeMillis();
                        webView.loadUrl(targetUrl);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, targetUrl);
                        return true;
                    }
                }


                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                // Exit needs two presses within 2000 ms. For example, presses at 0 and 1500 ms
                // exit, while presses at 0 and 2500 ms show the toast again and restart the
                // window.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtils.show(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                    return false;
                } else {
                    //移除界面
                    ActivityManager.getInstance().finishAllActivity();
                    // After all activities are finished, the process is killed after a 500 ms
                    // delay. true is returned so the base handler does nothing more with this
                    // press.
                    RxUtils.timer(500, TimeUnit.MILLISECONDS, new OnCountdownCompleteListener() {
                        @Override
                        public void onCountdownComplete() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                    return true;
                }

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }





    @Override
    public void onPostRecordingInformation(String filePath, String resUrl) {
        // Passes the recorded file path and its uploaded address to the page.
        WebUtils.quickCallJs(webView, "JSToAppUploadRecordSuccess", filePath, resUrl);
    }

    @Override
    public void onStatusUpdate(String result, int code, String remarks) {
    }

    //坐席状态回调
    @Override
    public void onOutboundHangup() {
        LogUtils.d(TAG, "坐席外呼，坐席或者客户挂断");
        // Outbound calls report ringing, connect and hang-up as separate page callbacks. Inbound
        // and outbound connects share AppToJSConnected.
        WebUtils.quickCallJs(webView, "AppToJSOPDisConnect");
    }

    //坐席状态回调
    @Override
    public void onOutboundConnect() {
        LogUtils.d(TAG, "坐席->外呼客户接听");
        WebUtils.quickCallJs(webView, "AppToJSConnected");
    }

    //坐席状态回调
    @Override
    public void onOutboundRing() {
        LogUtils.d(TAG, "坐席外呼->坐席振铃");
        WebUtils.quickCallJs(webView, "AppToJSDial");
    }

    //坐席状态回调
    @Override
    public void onInboundRing(String callerNumber) {
        LogUtils.d(TAG, "坐席入呼，坐席响铃");
        // Inbound ringing passes the caller number to the page.
        WebUtils.quickCallJs(webView, "AppToJSOPCallIn", callerNumber);
    }

    @Override
    public void onInboundConnect() {
        LogUtils.d(TAG, "坐席入呼，坐席接通");
        WebUtils.quickCallJs(webView, "AppToJSConnected");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the album popup is showing, every touch is dropped before reaching the activity's
        // views, so the page underneath cannot be tapped.
        if (AlbumPopupWindowUtils.getInstance().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Pre-login must succeed before the authorization page opens. On success the same json goes on
     * to getToken; on failure the page gets result "2" with a fixed message.
     */
    public void preLogin(String json) {
        RichAuth.getInstance().preLogin(this, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                LogUtils.d(TAG, "预登录成功");
                getToken(json);
            }

            @Override
            public void onPreLoginFailure(String errorMesg) {
                LogUtils.d(TAG, "errorMesg------>" + errorMesg);
                WebUtils.quickCallJs(webView, "appToJSPreLoginResult", "2", "预登陆失败");
            }
        });
    }


    // 自定义页面文案

    /**
     * 该方法用于自定义授权页的内容视图
     *
     * @param ctx
     * @param layoutId
     * @return
     */
    private View getContentView(final Context ctx, final int layoutId) {
        android.widget.RelativeLayout mRelativeLayout = new android.widget.RelativeLayout(ctx);
        mRelativeLayout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        final android.widget.RelativeLayout rlRoot = (android.widget.RelativeLayout) LayoutInflater
                .from(ctx).inflate(layoutId, mRelativeLayout, false);
        //返回按钮
        ImageView cmcc_ouath_navi_return = rlRoot.findViewById(
                R.id.cmcc_ouath_navi_return);
        cmcc_ouath_navi_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichAuth.getInstance().closeOauthPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //运营商
        TextView tv_cmcc_name = rlRoot.findViewById(
                R.id.tv_cmcc_name);
        String operatorType = RichAuth.getInstance().getOperatorType(MainActivity.this);
        LogUtils.d(TAG, "operatorType------>" + operatorType);
        // An empty operator type hides the provider line. Types "1", "2" and "3" pick the provider
        // text, and any other value keeps the layout's own text.
        if (TextUtils.isEmpty(operatorType)) {
            tv_cmcc_name.setVisibility(View.GONE);
        } else {
            tv_cmcc_name.setVisibility(View.VISIBLE);
            if (operatorType.equals("1")) {
                tv_cmcc_name.setText("手机认证服务由中国移动提供");
            } else if (operatorType.equals("2")) {
                tv_cmcc_name.setText("手机认证服务由中国联通提供");
            } else if (operatorType.equals("3")) {
                tv_cmcc_name.setText("手机认证服务由中国电信提供");
            }

        }

        //切换其他方式登录
        TextView textView = rlRoot.findViewById(
                R.id.cmcc_ouath_state_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtils.quickCallJs(webView, "otherLoginAction");
                RichAuth.getInstance().closeOauthPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //注册
        rlRoot.findViewById(R.id.cmcc_ouath_other_way).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtils.quickCallJs(webView, "regesterAction");
                RichAuth.getInstance().closeOauthPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return rlRoot;
    }

    //获取token
    private void getToken(String json) {
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();

        View authPageView = getContentView(this, R.layout.oauth_root_view2);
        TextView descTV = authPageView.findViewById(R.id.desc);
        builder.setAuthContentView(authPageView);//自定义授权登录内容视图
        builder.setStatusBar(Color.BLACK, false);//设置状态栏颜色
        builder.setNumberColor(Color.BLACK);//设置掩码颜色
        builder.setNumberSize(28, false);//设置掩码大小
        builder.setNumberOffsetX(0);
        builder.setNumFieldOffsetY(260);


        // The optional json may carry a slogan that replaces the description text. A missing or
        // empty slogan keeps the layout's text.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            String themeColor = jsonObject.getString("themeColor");
            String slogan = jsonObject.getString("slogan");
            if (!TextUtils.isEmpty(slogan)) {
                descTV.setText(slogan);
            }
        }


        builder.setLoginBtnBg(R.drawable.selector_button_cucc);//设置登录按钮背景
        builder.setLoginBtnText("一键登录");//设置登录按钮文本文字

        builder.setLoginBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置登录按钮的宽度
        builder.setLoginBtnHight(40);//设置登录按钮的高度

        builder.setLoginBtnTextColor(Color.WHITE);//登录按钮文本颜色
        builder.setLogBtnOffsetY(400);//设置按钮Y偏移量
        builder.setLogBtnMarginLeft(30);//登录按钮左边距
        builder.setLogBtnMarginRight(30);//登录按钮右边距

        // The agreement checkbox starts unchecked.
        builder.setProtocolSelected(false);
        builder.setPrivacyContentText("阅读并同意$$运营商条款$$");//隐私协议文字内容用$$，隐私协议名称
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout);//设置协议页返回键自定义布局
        builder.setPrivacyAnimationBoolean(true); //设置协议页是否需要过场动画,true ,false

        builder.setPrivacyColor(Color.BLACK,0xff858585);//隐私文字颜色
        builder.setPrivacyOffsetY_B(60);
        builder.setPrivacyMarginLeft(20);
        builder.setPrivacyMarginRight(30);
        builder.setPrivacyTextSize(12);/*隐私协议字体大小*/
        builder.setClauseBaseColor(0xff666666);//协议文字颜色
        builder.setClauseColor(0xff0085d0);//协议名称文字颜色
        builder.setIsGravityCenter(false);
        builder.setCheckBoxLocation(0);
        builder.setCheckBoxImageheight(12);
        builder.setCheckBoxImageWidth(12);
        builder.setPrivacyNavBgColor(Color.GREEN);//设置协议页的顶部背景色
        builder.setPrivacyNavTextColor(Color.BLUE);//设置协议页的标题色
        builder.setPrivacyNavTextSize(15);//设置协议页标题字体大小
        builder.setAuthPageActIn("in_activity", "out_activity");//设置页面跳转到授权页动画
        builder.setAuthPageActOut("in_activity", "out_activity");//设置授权页跳转回原页面动画

        final UIConfigBuild config = builder.build();

        RichAuth.getInstance().login(this, new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String token, String carrier) {
                WebUtils.quickCallJs(webView, "appToJSPreLoginResult", "1", "success");
                LogUtils.d(TAG, "onTokenSuccessResult");
                LogUtils.d(TAG, "onTokenSuccessResult:carrier：" + carrier);//运营商
                String operatorType = RichAuth.getInstance().getOperatorType(MainActivity.this);
                LogUtils.d(TAG, "operatorType---->" + operatorType);
                String carrierStr = "";
                // Operator types "1", "2" and "3" become the carrier labels the page expects. Any
                // other type sends an empty label.
                if ("1".equals(operatorType)) {
                    carrierStr = "mobile";
                } else if ("2".equals(operatorType)) {
                    carrierStr = "unicom";
                } else if ("3".equals(operatorType)) {
                    carrierStr = "telecom";
                }
                WebUtils.quickCallJs(webView, "AppToJSPhoneIdentifyData", token, carrierStr);
                RichAuth.getInstance().closeOauthPage();
            }

            /**
             * 获取token失败
             */
            @Override
            public void onTokenFailureResult(String errorMsg) {
                LogUtils.e(TAG, "onTokenFailureResult:" + errorMsg);
                WebUtils.quickCallJs(webView, "appToJSPreLoginResult", "2", errorMsg);
            }

            /**
             * 其他登录方式登录
             */
            @Override
            public void onOtherLoginWayResult() {
                LogUtils.e(TAG, "使用其他方式登录");
            }


            /**
             * 返回键监听处理
             */
            @Override
            public void onBackPressedListener() {
                RichLogUtil.e("返回监听事件");
            }

            /**
             * CheckBox选中监听回调
             *
             * @param context
             * @param json
             */
            @Override
            public void onCheckboxChecked(Context context, org.json.JSONObject json) {

            }

            /**
             * 登录点击完成监听事件
             *
             * @param context
             * @param json
             */
            @Override
            public void onLoginClickComplete(Context context, org.json.JSONObject json) {

            }

            /**
             * 登录点击开始监听事件
             *
             * @param context
             * @param json
             */
            @Override
            public void onLoginClickStart(Context context, org.json.JSONObject json) {

            }
        }, config);


    }
}
