/*
 * Application entry point that applies a saved environment and WebView process isolation. Only
 * after the stored user consent, it initialises the third-party SDKs, then always configures the
 * in-app updater. attachBaseContext stores the base context before onCreate runs, and onCreate
 * stores the instance, so the static getters work from then on. A lifecycle callback counts
 * started activities to detect moves between foreground and background, posting sticky EventBus
 * events and keeping an isScreen flag in SPUtils across the switch.
 */
package com.example.vtion.lanzhanggui.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import cn.wiky.updateapplibrary.model.UpdateConfig;
import cn.wiky.updateapplibrary.util.AppUpdateUtils;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.utils.ConfigureEnvironmentUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.OkHttp3Connection;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.SmallUtils;
import com.example.vtion.lanzhanggui.utils.TbsUtils;
import com.example.vtion.lanzhanggui.utils.WeChatUtils;
import com.example.vtion.lanzhanggui.utils.WeWorkUtils;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.core.RichAuth;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.beans.DrawEvent;
import com.tencent.liteav.beans.EvenBean;
import com.tencent.liteav.beans.EvenInfoBean;
import com.tencent.liteav.utils.LocalActivityManager;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends MultiDexApplication {
    private static final String TAG = "BaseApplication";
    private static BaseApplication sInstance;
    /**
     * Base context captured in attachBaseContext; null until the framework attaches the
     * application.
     */
    private static Context context;

    public static String appID = "YOUR_APP_ID";
    public static String appSecret = "YOUR_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so a saved environment is applied before the SDKs and the updater are set up.
        checkLocalEnvironment();
        fixWebViewDataDirectoryBug();
        sInstance = this;
        IjkPlayerManager.setLogLevel(8);

        // Consent flag from SPUtils, false when never stored; while false, none of the SDKs in the
        // block below are initialised during this onCreate.
        boolean isAgree = (Boolean) SPUtils.get(this, "isAgree", false);
        LogUtils.d(TAG,"isAgree----->"+isAgree);
        if (isAgree) {
            //初始化X5内核
            TbsUtils.initTbs();
            //初始化bugly
            CrashReport.initCrashReport(getApplicationContext(), Constants.BUGLY_APP_ID, false);
            // Passes the static base context from attachBaseContext; both callbacks are empty, so
            // success and failure are handled the same way here.
            RichAuth.getInstance()
                    .init(context, "YOUR_APP_ID", new InitCallback() {
                        @Override
                        public void onInitSuccess() {

                        }

                        @Override
                        public void onInitFailure(String errorMessage) {

                        }
                    }, 20 * 1000);
            SmallUtils.init(this);
            //注册企业微信
            WeWorkUtils.registerWeWork(this);
            //点亮微信sdk
            WeChatUtils.init(getApplicationContext());
            //关闭logCat调试
            XGPushConfig.enableDebug(this, false);
            //注册信鸽推送
            XGPushManager.registerPush(this, new XGIOperateCallback(){
                @Override    public void onSuccess(Object data, int flag) {
                    LogUtils.d("TPush","注册成功，设备token为：" + data);
                    // Token saved under device_token; on failure nothing is written, so a
                    // previously stored token stays.
                    SPUtils.put(getContext(),"device_token",data);
                }
                @Override public void onFail(Object data, int errCode, String msg) {
                    LogUtils.d("TPush","注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }
        initUpdateMethod();
        /**
         * 解决前台后台切换问题
         */
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private void checkLocalEnvironment() {
        getUpdateParams();
    }

    private void getUpdateParams() {
        // -1 means no environment was saved, in which case nothing is configured.
        int environment = (int) SPUtils.get(this, "environment", -1);
        LogUtils.d(TAG,"environment----->"+environment);
        if(environment!=-1){
            ConfigureEnvironmentUtils.configureEnvironmentParams(environment);
        }
    }

    /**
     * Count of started but not yet stopped activities, shared by the callbacks below; 0 means no
     * activity is visible.
     */
    private int activityCount = 0;
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only a rise from 0 to 1 counts as returning to the foreground; later starts while
            // already visible skip the block.
            activityCount++;
            if(activityCount==1){
                boolean isEmpty = LocalActivityManager.getInstance().isEmpty();
                boolean isScreen = (boolean) SPUtils.get(getApplicationContext(), "isScreen", false);
                // isScreen was saved true on the last move to the background while
                // Constants.IS_START held; it is posted once as code 2025 and then cleared so the
                // next return does not repeat it.
                if(isScreen){
                    EventBusInfoBean bean=new EventBusInfoBean();
                    bean.setCode(2025);
                    // Sticky, so a subscriber that registers after this post still receives the
                    // event.
                    EventBus.getDefault().postSticky(bean);
                    SPUtils.put(getApplicationContext(), "isScreen", false);
                }

                if (!isEmpty) {
                    EvenInfoBean bean=new EvenInfoBean();
                    bean.setCode(1007);
                    EventBus.getDefault().postSticky(bean);
                    if(isScreen) SPUtils.put(getApplicationContext(), "isScreen", false);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtils.d(TAG,"------>"+activity.getClass().getSimpleName());
            // Once the count is -1, later stops return early and leave it there.
            if(activityCount==-1){
                return;
            }
            activityCount--;
            LogUtils.d(TAG,"------>"+activity.getClass().getSimpleName()+"--"+activityCount);
            // The last visible activity has stopped. With Constants.IS_START set, three sticky
            // events (2024, 1001, 1002) are posted, and isScreen is saved true for the next
            // onActivityStarted.
            if(activityCount==0){
                LogUtils.d(TAG,"后台了。。。。");
                if(Constants.IS_START){
                    EventBusInfoBean bean=new EventBusInfoBean();
                    bean.setCode(2024);
                    EventBus.getDefault().postSticky(bean);

                    EvenBean evenBean=new EvenBean();
                    evenBean.setCode(1001);
                    EventBus.getDefault().postSticky(evenBean);

                    DrawEvent event=new DrawEvent();
                    event.setCode(1002);
                    EventBus.getDefault().postSticky(event);
                    SPUtils.put(getApplicationContext(), "isScreen", true);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * 非主进程中为WebView设置单独的数据目录后缀
     */
    public void fixWebViewDataDirectoryBug(){
        // getProcessName exists from API 28, the version from which processes may not share a
        // WebView data directory, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            // The main process is named after the package and keeps the default directory; any
            // other process uses its own name as the suffix.
            if (!getPackageName().equals(processName)) {
                //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 集成Android新版本更新SDK 初始化
     */
    private void initUpdateMethod(){
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Connect, read and write timeouts are 30 000 ms each, with retry on connection failure.
        // The builder itself, not a built client, is handed to OkHttp3Connection.Creator.
        okHttpBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);
        AppUpdateUtils.init(this, new UpdateConfig()
                //输出错误日志
                .setDebug(true)
                .setDataSourceType(10)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置通知栏的图标
                .setNotificationIconRes(R.mipmap.ic_launcher)
                .setUiThemeType(313)
                //不启用后台更新
                .setAutoDownloadBackground(false)
                //设置是否需要MD5校验
                .setNeedFileMD5Check(false)
                //设置默认OkHttp
                .setCustomDownloadConnectionCreator(new OkHttp3Connection.Creator(okHttpBuilder))
        );
    }
    public static Context getContext() {
        return context;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before super so getContext returns the base context from this point on, ahead
        // of onCreate.
        context=base;
        super.attachBaseContext(base);
    }
}
