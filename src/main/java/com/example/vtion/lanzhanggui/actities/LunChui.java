/*
 * Serves as the launch screen: it restores stored platform settings, gates on acceptance of the
 * agreement and privacy policy, then routes to the navigation guide or to the main page. On a
 * launch without acceptance the cached splash image is deleted and the agreement dialog is shown
 * with this activity as its listener; confirming starts the third-party SDKs and, because
 * isAlreadyAgree keeps the value read at start, leads to the guide. On later launches it fetches
 * the splash configuration, picks the entry whose height is nearest the screen's, and either
 * reuses the cached file when the stored id matches or downloads the image. It then starts the
 * main page, telling it through a stored flag and an extra whether an image is shown.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.request.SplashImageInfoRequestBean;
import com.example.vtion.lanzhanggui.beans.response.SplashImageInfoResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnCountdownCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnDownloadListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.services.DataService;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.AgreementUtils;
import com.example.vtion.lanzhanggui.utils.Eyes;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.OkHttpUtils;
import com.example.vtion.lanzhanggui.utils.PermissionUtils;
import com.example.vtion.lanzhanggui.utils.RxUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.SensorsDataUtils;
import com.example.vtion.lanzhanggui.utils.SmallUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.WeChatUtils;
import com.example.vtion.lanzhanggui.utils.WeWorkUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.core.RichAuth;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;

/**
 * 启动页
 */
public class LunChui extends BaseActivity implements OnDialogListener {

    private static final String TAG = "LunChui";
    // A well-formed specs string: "width*height", the height a number of pixels. The guide checks
    // its splash list with it too.
    static final String SPECS = "[^*]*[*]\\d{1,9}([*].*)?";
    /**
     * Set by the splash request's success callback and handed to the main page as the "splash"
     * extra by enterMain.
     */
    private SplashImageInfoResponseBean mSplashImageInfoResponseBean;
    /**
     * Chosen image address, set before a download so onRequestPermissionsResult can start the
     * download again when permissions are granted.
     */
    private String imageUrl;
    private boolean isAlreadyAgree = false; //是否已经同意内规or隐私政策

    @Override
    protected int getLayout() {
        return R.layout.activity_lunchui;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        //是否允许截屏
        boolean isCanScreen = (boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        // FLAG_SECURE stops screenshots and screen recording of this window; the preference
        // defaults to true, so capture is allowed unless it was switched off.
        if (isCanScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    @Override
    protected void initView() {
        Eyes.translucentStatusBar(this, true); //沉浸式状态栏

        //本地获取是否已经同意内规or隐私政策
        boolean isAgree = (boolean) SPUtils.get(this, "isAgree", false);
        // A login is recorded only once the policy was accepted and a non-empty user id is stored.
        if (isAgree) {
            String user_id = (String) SPUtils.get(BaseApplication.getContext(), "user_id", "");
            if (!StrUtils.isEmpty(user_id)) {
                SensorsDataUtils.recordLogin(user_id);
            }
        }
        // Each stored value overrides its Constants field only when non-empty, so the defaults
        // stay in place otherwise; this must happen before getSplashFromServer copies them into
        // the request.
        String platformCode = (String) SPUtils.get(BaseApplication.getContext(), "platformCode", "");
        if (!StrUtils.isEmpty(platformCode)) {
            Constants.PLATFORM_CODE = platformCode;
        }
        String saasId = (String) SPUtils.get(BaseApplication.getContext(), "saasId", "");
        if (!StrUtils.isEmpty(saasId)) {
            Constants.SASSID = saasId;
        }
        String platformId = (String) SPUtils.get(BaseApplication.getContext(), "platformId", "");
        if (!StrUtils.isEmpty(platformId)) {
            Constants.PLATFORM_ID = platformId;
        }

        // Captured once here; onDialogConfirm stores acceptance but leaves this false, which is
        // what sends a just-confirmed user to the guide instead of the splash request.
        isAlreadyAgree = isAgree;

        // The dialog reports back through onDialogConfirm or onDialogCancel because this activity
        // is passed as its listener.
        if (!isAgree) {
            deleteSplash(); //删除本地开屏图片
            AgreementUtils.showAgreementAndPolicy(this, this);
        } else {
            checkPermissions();
        }
        // Registered here and removed again in onDestroy.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * 删除本地开屏图片
     */
    private void deleteSplash() {
        String splash_path;
        // Builds the same splash.jpg path that the success callback checks, so a later launch
        // after acceptance finds no cached image and downloads a fresh one.
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir != null) {
            if (externalFilesDir.exists()) {
                splash_path = externalFilesDir.getAbsolutePath() + File.separator + "splash.jpg";
                File file = new File(splash_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The request carries the platform id, SaaS id and platform code restored in initView,
     * serialized to JSON.
     */
    private void getSplashFromServer() {
        SplashImageInfoRequestBean splashImageInfoRequestBean = new SplashImageInfoRequestBean();
        splashImageInfoRequestBean.setPlatformId(Constants.PLATFORM_ID);
        splashImageInfoRequestBean.setSaasId(Constants.SASSID);
        splashImageInfoRequestBean.setNowTime("");
        splashImageInfoRequestBean.setPlatformCode(Constants.PLATFORM_CODE);
        String json = JSON.toJSONString(splashImageInfoRequestBean);
        LogUtils.d(TAG, "json----->" + json);
        RetrofitUtils.getSplashImage(json, new OnResultListener<SplashImageInfoResponseBean>() {

            @Override
            public void onSuccess(SplashImageInfoResponseBean splashImageInfoResponseBean) {
                // Stored before any branch so enterMain can pass it on even when the cached image
                // is reused.
                mSplashImageInfoResponseBean = splashImageInfoResponseBean;

                //获取设备分辨率
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // Only the screen height is matched against the specs; the width part is ignored.
                int height = metrics.heightPixels;
                //获取最接近的屏幕规格
                List<SplashImageInfoResponseBean.ApplicationScreenImageListBean> serverSplashList =
                        splashImageInfoResponseBean.getApplicationScreenImageList();
                // An empty list, or an empty or malformed spec on the first entry, skips the image
                // and opens the main page directly.
                String firstSpecs = serverSplashList == null || serverSplashList.isEmpty() ? null : serverSplashList.get(0).getSpecs();
                if (TextUtils.isEmpty(firstSpecs) || !firstSpecs.matches(SPECS)) {
                    enterMainWithoutImage();
                    return;
                }
                LogUtils.d(TAG, "firstSpecs---->" + firstSpecs);
                // For "1080*1920" the split yields "1920", so on a 2340-pixel screen diffHeight
                // starts at 420; SPECS allows at most nine digits, which keeps parseInt inside the
                // int range.
                int diffHeight = height - Integer.parseInt(firstSpecs.split("[*]")[1]);
                diffHeight = Math.abs(diffHeight);
                // Example: on a 2340-pixel screen, heights 1920, 2400 and 2280 give differences
                // 420, 60 and 60, so the 2400 entry is kept.
                SplashImageInfoResponseBean.ApplicationScreenImageListBean imageListBean = serverSplashList.get(0);
                // The first entry is compared again here. Because the test is strictly less-than,
                // the earlier entry wins on a tie, so the image chosen is the one whose height is
                // closest to the screen's. A later entry without a well-formed spec is passed over.
                for (SplashImageInfoResponseBean.ApplicationScreenImageListBean entry : serverSplashList) {
                    if (entry.getSpecs() == null || !entry.getSpecs().matches(SPECS)) {
                        continue;
                    }
                    int entryDiffHeight = height - Integer.parseInt(entry.getSpecs().split("[*]")[1]);
                    entryDiffHeight = Math.abs(entryDiffHeight);
                    if (entryDiffHeight < diffHeight) {
                        diffHeight = entryDiffHeight;
                        imageListBean = entry;
                    }
                }
                //图片id
                String id_img = (String) SPUtils.get(BaseApplication.getContext(), "id_img", "");
                // The chosen entry's id is compared with the id stored from the last download to
                // decide whether the cached file can be shown.
                String publish_id = imageListBean.getId();
                //图片路径
                String splash_path;

                File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (externalFilesDir != null) {
                    if (externalFilesDir.exists()) {
                        splash_path = externalFilesDir.getAbsolutePath() + "/splash.jpg";

                        LogUtils.d(TAG, "splash_path----->" + splash_path);

                        //本地和云端是同一个开屏页
                        if (!TextUtils.isEmpty(splash_path)) {
                            File splash_jpg = new File(splash_path);
                            // A zero-length file counts as missing, so it is replaced by a
                            // download instead of being shown.
                            if (splash_jpg.exists() && splash_jpg.length() > 0) {
                                if (!TextUtils.isEmpty(id_img) && id_img.equals(publish_id)) {
                                    LogUtils.d(TAG, "同一张图片");
                                    enterMain();
                                    return;
                                } else {
                                    imageUrl = imageListBean.getImageUrl();
                                    // The new id and title are stored before the download starts;
                                    // a failed download clears the id again.
                                    SPUtils.put(BaseApplication.getContext(), "id_img", publish_id);
                                    SPUtils.put(BaseApplication.getContext(), "name", splashImageInfoResponseBean.getApplicationScreen().getTitle());
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        getSplash(imageUrl); //下载服务端开屏图到本地
                                    } else {
                                        enterMainWithoutImage();
                                    }
                                    return;
                                }

                            }
                        }

                        // Reached when there is no non-empty cached file, so the chosen image is
                        // downloaded; without an image address the main page opens without one.
                        imageUrl = imageListBean.getImageUrl();

                        SPUtils.put(BaseApplication.getContext(), "id_img", publish_id);
                        SPUtils.put(BaseApplication.getContext(), "name", splashImageInfoResponseBean.getApplicationScreen().getTitle());

                        if (!TextUtils.isEmpty(imageUrl)) {
                            getSplash(imageUrl); //下载服务端开屏图到本地
                        } else {
                            enterMainWithoutImage();
                        }
                    } else {
                        // Without a usable external pictures directory there is nowhere to cache
                        // the image, so the main page opens without one.
                        enterMainWithoutImage();
                    }
                } else {
                    enterMainWithoutImage();
                }

            }

            @Override
            public void onFail(String reason) {
                // Only a host name lookup failure gets a network warning toast; every failure is
                // then recorded with code "-1" and the main page opens without an image.
                if (!TextUtils.isEmpty(reason)) {
                    //无法解析hostname
                    if (reason.contains("No address associated with hostname")) {
                        ToastUtils.show(LunChui.this, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
                    }
                }
                SensorsDataUtils.startupExposure("-1", "暂无开屏图片");
                enterMainWithoutImage();
            }

            @Override
            public void onComplete() {

            }


        });
    }

    /**
     * @param url ：图片url
     */
    private void getSplash(String url) {
        // Downloads the image to the cached splash file; on success the main page opens after a
        // countdown of 1, on failure it opens without an image.
        OkHttpUtils.getSplashBitmap(this, url, new OnDownloadListener() {
            @Override
            public void onDownloadSuccessListener() {
                // The countdown delays enterMain briefly after the download finishes.
                RxUtils.countdown(1, new OnCountdownCompleteListener() {

                    @Override
                    public void onCountdownComplete() {
                        enterMain();
                    }

                });
            }

            @Override
            public void onDownloadFailListener() {
                SensorsDataUtils.startupExposure("0", "下载开屏图片失败");
                // The new id was stored before the download; cleared, the next launch does not
                // take an older cached image for it.
                SPUtils.put(BaseApplication.getContext(), "id_img", "");
                enterMainWithoutImage();
            }

        });

    }

    /**
     * 进入主页面
     */
    private void enterMain() {
        // The "splash" preference set to true and the response extra tell the main page that a
        // splash image is to be shown.
        SPUtils.put(BaseApplication.getContext(), "splash", true);
        Intent intent = new Intent(this, MainActivity.class);
        LogUtils.d(TAG, "mGetSplashImageResponseBean-------->" + mSplashImageInfoResponseBean);
        intent.putExtra("splash", mSplashImageInfoResponseBean);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
        finish();
    }

    /**
     * 进入主页没有开屏图
     */
    private void enterMainWithoutImage() {
        // Stores "splash" as false and sends no extra, so the main page runs without a splash
        // image.
        SPUtils.put(BaseApplication.getContext(), "splash", false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
        finish();
    }


    @Override
    public void onDialogConfirm() {
        // Acceptance is saved first so the next launch takes the checkPermissions path directly
        // from initView.
        SPUtils.put(this, "isAgree", true);
        init();
        checkPermissions();
    }

    private void init() {
        // The crash reporting, one-tap login, utility and messaging SDKs are started only after
        // the user has confirmed the agreement; initView does not call this, so a launch where
        // acceptance was already stored does not start them from this screen.
        CrashReport.initCrashReport(getApplicationContext(), Constants.BUGLY_APP_ID, false);
        //初始化一键授权登录
        RichAuth.getInstance().init(BaseApplication.getContext(), "YOUR_RICHAUTH_APP_ID", new InitCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(String error_msg) {
            }
        }, 20000L);

        SmallUtils.init(BaseApplication.getInstance());

        //第三方
        WeWorkUtils.registerWeWork(this);
        WeChatUtils.init(getApplicationContext());
    }

    @Override
    public void onDialogCancel() {
        // Declining the agreement ends the whole process, not just this activity.
        System.exit(0);
    }


    /**
     * Request code that onRequestPermissionsResult matches before handling a permission result.
     */
    static final int REQUEST_PERMISSION_CODE = 1001;

    /**
     * 权限检查
     */
    private void checkPermissions() {
        // The data service is started on both branches, so home page data is prefetched before the
        // guide or the splash request.
        startService(new Intent(this, DataService.class)); //预取首页数据
        if (isAlreadyAgree) { //已经同意政策，获取开屏图
            getSplashFromServer();
        } else {    //未同意内规or未同意隐私政策，进入引导页
            goToNavigation();
        }
    }

    /**
     * Finishing here keeps this launch screen off the back stack.
     */
    private void goToNavigation() {
        Intent intent = new Intent(this, NavigationGuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying other request codes skip this block and go only to the superclass.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // 有权限被拒绝时提示
            String[] deniedPermissions = PermissionUtils.isCompletePermissions(permissions, grantResults);
            if (deniedPermissions.length > 0) {
                ToastUtils.show(this, "拒绝权限申请可能导致功能异常！");
                // The time of the refusal is stored, then the user goes on just as the agreement
                // state would route them, without a splash image.
                SPUtils.put(this, "time_stamp", System.currentTimeMillis());
                if (isAlreadyAgree){
                    enterMainWithoutImage();
                }else {
                    goToNavigation();
                }
            } else {   //权限通过
                // On full grant the download is started again only when a splash address was
                // already chosen; with none, nothing here moves on from this screen.
                if (!TextUtils.isEmpty(imageUrl)) {
                    LogUtils.d(TAG, "imageUrl----->" + imageUrl);
                    getSplash(imageUrl);
                }
            }
        }
        // The superclass is called after the handling so its own permission processing still runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initView so the manager does not keep a destroyed
        // activity.
        ActivityManager.getInstance().removeActivity(this);
    }
}
