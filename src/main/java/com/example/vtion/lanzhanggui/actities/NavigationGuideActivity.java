/*
 * Shows a six-page swipeable guide of full-screen images and meanwhile fetches splash-image
 * metadata from the server, picks the entry whose height best matches the screen, and downloads it
 * unless the same image id is already cached as a non-empty splash.jpg. The shared flag
 * isDownloadSplashSuccess records whether a usable splash image exists. Tapping the last guide
 * page reads that flag to open MainActivity either with the response bean and the "splash"
 * preference true, or without it and the preference false. The request starts in initView, so the
 * server response, the download and the user's tap may arrive in any order; a tap before the flag
 * becomes true takes the no-image path.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.adapters.NavigationAdapter;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.request.SplashImageInfoRequestBean;
import com.example.vtion.lanzhanggui.beans.response.SplashImageInfoResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnDownloadListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.AppInfoUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.OkHttpUtils;
import com.example.vtion.lanzhanggui.utils.PermissionUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.SensorsDataUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationGuideActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NavigationGuideActivity";

    private ViewPager activity_navigation_pager;
    private List<ImageView> pagerList;
    private Button activity_navigation_ingress;
    /**
     * Set only in onSuccess when a new image must be fetched; onRequestPermissionsResult reads it
     * again to start the download once permissions are granted, so it stays null until the server
     * answers.
     */
    private String imageUrl;
    /**
     * Stored on every successful response and passed to MainActivity as the "splash" extra; the
     * flag only turns true after onSuccess has run, so enterMain never sends it null.
     */
    private SplashImageInfoResponseBean mSplashImageInfoResponseBean;

    /**
     * @return int
     * @describe 布局
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_navigation;
    }

    /**
     * Starts false; written by the network and download callbacks, the permission result and the
     * dialog's cancel, and only read in onClick. True means splash.jpg holds the image for the
     * saved id_img.
     */
    private boolean isDownloadSplashSuccess = false;

    /**
     * @describe 初始化配置
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        // 是否允许截屏
        boolean isCanScreen = (boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        // The "isCanScreen" preference defaults to true, so captures stay allowed unless it was
        // explicitly saved as false; the same rule appears in PdfPreviewActivity.
        if (isCanScreen) {
            // 允许截屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // 防止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * @describe 初始化view
     */
    @Override
    protected void initView() {
        // 请求闪屏图片
        getSplashFromServer();

        activity_navigation_pager = findViewById(R.id.activity_navigation_pager);

        activity_navigation_ingress = findViewById(R.id.activity_navigation_ingress);
    }

    /**
     * @describe 获取闪屏
     */
    private void getSplash(String imageUrl) {
        // The listener only toggles the flag and, on failure, reports the exposure event and
        // clears id_img; a success leaves id_img as saved by onSuccess so the next launch can
        // reuse the cached file.
        OkHttpUtils.getSplashBitmap(this, imageUrl, new OnDownloadListener() {
            @Override
            public void onDownloadSuccessListener() {
                isDownloadSplashSuccess = true;
            }

            @Override
            public void onDownloadFailListener() {
                // 上报开屏曝光
                SensorsDataUtils.startupExposure("0", "下载开屏图片失败");
                // The new id was stored before the download; cleared, the next launch does not take
                // an older cached image for it.
                SPUtils.put(BaseApplication.getContext(), "id_img", "");
                isDownloadSplashSuccess = false;
            }
        });
    }

    /**
     * @describe 单击事件监听
     */
    @Override
    public void onClick(View view) {
        // 判断是否下载闪屏成功
        if (isDownloadSplashSuccess) {
            // Chosen only when a cached or freshly downloaded image is known to exist; otherwise
            // MainActivity opens without splash data.
            enterMain();
        } else {
            enterMainWithoutImage();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * @describe 进入主界面--带有闪屏
     */
    private void enterMain() {
        // Records true here and false in enterMainWithoutImage, so the preference always reflects
        // which branch the last launch took.
        SPUtils.put(BaseApplication.getContext(), "splash", true);
        Intent intent = new Intent(NavigationGuideActivity.this, MainActivity.class);
        LogUtils.d(TAG,"mGetSplashImageResponseBean-------->"+mSplashImageInfoResponseBean);
        intent.putExtra("splash", mSplashImageInfoResponseBean);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
        // finish() drops the guide from the back stack, so Back from MainActivity does not return
        // to it.
        finish();
    }

    /**
     * @describe 进入主界面--不带闪屏
     */
    private void enterMainWithoutImage() {
        SPUtils.put(BaseApplication.getContext(), "splash", false);
        startActivity(new Intent(NavigationGuideActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
        finish();
    }

    /**
     * @describe 初始化数据
     */
    @Override
    protected void initData() {
        // Six pages built in order from guide01 to guide06; FIT_XY stretches each image to fill
        // the page whatever its aspect ratio.
        pagerList = new ArrayList<>();

        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.guide01);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        pagerList.add(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.guide02);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        pagerList.add(imageView2);

        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.guide03);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        pagerList.add(imageView3);

        ImageView imageView4 = new ImageView(this);
        imageView4.setImageResource(R.mipmap.guide04);
        imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
        pagerList.add(imageView4);

        ImageView imageView5 = new ImageView(this);
        imageView5.setImageResource(R.mipmap.guide05);
        imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
        pagerList.add(imageView5);

        ImageView imageView6 = new ImageView(this);
        imageView6.setImageResource(R.mipmap.guide06);
        imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only the sixth page has a click listener, so entering the app requires swiping to the
        // end and tapping it.
        imageView6.setOnClickListener(this);
        pagerList.add(imageView6);

        // 处理
        handlePager();

        // 初始化
        ImmersionBar
                .with(this)
                // 绑定之外在顶部或者底部的布局  使其可以和bar 一起使用
                .statusBarView(R.id.top_view)
                // 底部导航栏的颜色
                .navigationBarColor(R.color.colorPrimary)
                // 全屏界面
                .fullScreen(true)
                .addTag("PicAndColor")
                .init();
    }

    /**
     * @describe 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 申请权限后返回结果的请求码判断
        if (requestCode == LunChui.REQUEST_PERMISSION_CODE) {
            // 判断是否申请成功
            String[] permissionsFail = PermissionUtils.isCompletePermissions(permissions, grantResults);
            // 存在拒绝就显示
            if (permissionsFail.length > 0) {
                // Any refused permission counts as failure: the flag is forced false and no
                // download starts, even if imageUrl is already set.
                ToastUtils.show(this, "拒绝权限申请可能导致功能异常！");

                // 记录时间戳
                // The refusal time is saved under "time_stamp", the same key the dialog's cancel
                // branch writes.
                SPUtils.put(this, "time_stamp", System.currentTimeMillis());

                // 不请求闪屏图片
                isDownloadSplashSuccess = false;
            } else {
                // 拿到图片的URL,获取闪屏图片
                if (!TextUtils.isEmpty(imageUrl)) {
                    LogUtils.d(TAG, "imageUrl----->" + imageUrl);
                    // Runs only if onSuccess has already stored a URL; if the grant arrives before
                    // the server response, nothing is fetched here and onSuccess starts the
                    // download itself.
                    getSplash(imageUrl);
                }
            }
        }

        // Forwarded to the base class after local handling, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @describe 处理viewpager的内容
     */
    private void handlePager() {
        // 内容绑定
        NavigationAdapter navigationAdapter = new NavigationAdapter(pagerList);
        // NavigationAdapter receives the list filled in initData, so pagerList must hold all six
        // pages before this call.
        activity_navigation_pager.setAdapter(navigationAdapter);

        // All three callbacks are empty, so page changes trigger nothing.
        activity_navigation_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * @describe 获取启动图片
     */
    private void getSplashFromServer() {
        // 设置请求对象
        SplashImageInfoRequestBean splashImageInfoRequestBean = new SplashImageInfoRequestBean();
        // The request carries the platform id, saas id and platform code from Constants with
        // nowTime left empty, and is handed to RetrofitUtils as a fastjson string.
        splashImageInfoRequestBean.setPlatformId(Constants.PLATFORM_ID);
        splashImageInfoRequestBean.setSaasId(Constants.SASSID);
        splashImageInfoRequestBean.setNowTime("");
        splashImageInfoRequestBean.setPlatformCode(Constants.PLATFORM_CODE);

        String json = JSON.toJSONString(splashImageInfoRequestBean);
        LogUtils.d(TAG, "json----->" + json);

        RetrofitUtils.getSplashImage(json, new OnResultListener<SplashImageInfoResponseBean>() {
            @Override
            public void onSuccess(SplashImageInfoResponseBean responseObject) {
                // 赋值
                mSplashImageInfoResponseBean = responseObject;

                // 获取高度
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                // The display height is the only metric used to rank image entries; width plays no
                // part.
                int heightPixels = displayMetrics.heightPixels;

                // 获取图片适配列表
                List<SplashImageInfoResponseBean.ApplicationScreenImageListBean> applicationScreenImageList = responseObject.getApplicationScreenImageList();

                // 判断图片适配数组
                String firstSpecs = applicationScreenImageList == null || applicationScreenImageList.isEmpty() ? null : applicationScreenImageList.get(0).getSpecs();
                // An empty list, or an empty or malformed spec on the first entry, turns the
                // splash off.
                if (TextUtils.isEmpty(firstSpecs) || !firstSpecs.matches(LunChui.SPECS)) {
                    // 拒绝闪屏
                    isDownloadSplashSuccess = false;
                    return;
                }
                LogUtils.d(TAG, "firstSpecs---->" + firstSpecs);

                // 拆分适配字符串
                String[] split = firstSpecs.split("[*]");

                // 获取和自己的高度差
                int diffHeight = Math.abs(heightPixels - Integer.parseInt(split[1]));
                // Starts from the first entry's difference; e.g. with a 2340 px screen and entries
                // whose second '*' field is 1920 and 2400, the differences are 420 and 60, so the
                // second entry replaces the first. The first entry is revisited in the loop with
                // an equal difference and is not replaced.
                SplashImageInfoResponseBean.ApplicationScreenImageListBean imageListBean = applicationScreenImageList.get(0);
                // Picks the entry whose height is closest to the screen's. The strict '<' keeps
                // the earliest entry on ties; a later entry whose specs lacks a '*' followed by an
                // integer is passed over.
                for (SplashImageInfoResponseBean.ApplicationScreenImageListBean applicationScreenImageListBean : applicationScreenImageList) {
                    if (applicationScreenImageListBean.getSpecs() == null || !applicationScreenImageListBean.getSpecs().matches(LunChui.SPECS)) {
                        continue;
                    }
                    // 拆分适配字符串
                    String[] entrySplit = applicationScreenImageListBean.getSpecs().split("[*]");
                    int entryDiffHeight = Math.abs(heightPixels - Integer.parseInt(entrySplit[1]));
                    if (entryDiffHeight < diffHeight) {
                        diffHeight = entryDiffHeight;
                        imageListBean = applicationScreenImageListBean;
                    }
                }

                // 判断id_img是否有值
                String oldId = (String) SPUtils.get(BaseApplication.getContext(), "id_img", "");
                // The chosen entry's id is compared with the stored id_img to decide whether the
                // cached file can be reused.
                String id = imageListBean.getId();

                // 判断图片目录是否可用
                File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // Without an existing external pictures directory, MainActivity opens at once
                // without a splash, even if the user is still on an earlier guide page.
                if (externalFilesDir == null || !externalFilesDir.exists()) {
                    isDownloadSplashSuccess = false;
                    enterMainWithoutImage();
                    return;
                }

                // 获取文件路径
                String absolutePath = externalFilesDir.getAbsolutePath() + "/splash.jpg";
                if (!TextUtils.isEmpty(absolutePath)) {
                    // 存在文件是否新的图片
                    File file = new File(absolutePath);
                    // A missing or zero-length file, or a stored id that is empty or differs from
                    // the chosen entry's id, forces a fresh download.
                    if (file.exists() && file.length() > 0 && !TextUtils.isEmpty(oldId) && oldId.equals(id)) {
                        LogUtils.d(TAG, "同一张图片");
                        // 不更新
                        isDownloadSplashSuccess = true;
                        // Returns without touching imageUrl or id_img, so both keep their earlier
                        // values.
                        return;
                    }
                }

                // 需要更新闪屏
                imageUrl = imageListBean.getImageUrl();

                // 保存id_img
                SPUtils.put(BaseApplication.getContext(), "id_img", id);
                // The id and title are saved before the download finishes; a failed download
                // clears the id again (see getSplash).
                SPUtils.put(BaseApplication.getContext(), "name", responseObject.getApplicationScreen().getTitle());

                // 拿到图片的URL
                if (!TextUtils.isEmpty(imageUrl)) {
                    LogUtils.d(TAG, "imageUrl----->" + imageUrl);
                    // The download starts here directly; onRequestPermissionsResult offers a
                    // second start point that uses the same imageUrl.
                    getSplash(imageUrl);
                }
            }

            @Override
            public void onFail(String error) {
                // Only a hostname-resolution failure shows the network toast; every failure
                // reports exposure code "-1" and leaves the flag false.
                if (!TextUtils.isEmpty(error)) {
                    if (error.contains("No address associated with hostname")) {
                        ToastUtils.show(NavigationGuideActivity.this, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
                    }
                }

                // 上报开屏曝光
                SensorsDataUtils.startupExposure("-1", "暂无开屏图片");
                // 拒绝闪屏
                isDownloadSplashSuccess = false;
            }

            // Nothing runs on completion; all state changes happen in onSuccess and onFail.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * @param message     文案
     * @param permissions 动态权限组
     * @describe 显示提示
     */
    private void showStorageDialog(String message, final String[] permissions) {
        String content = AppInfoUtils.getApplicationName(NavigationGuideActivity.this) + "需要获取手机的文件读写权限保存新的广告页，点击【确认】，将获取权限；点击【取消】则取消下载";
        // Confirm closes the dialog and requests the given permissions with
        // LunChui.REQUEST_PERMISSION_CODE, so the answer comes back to onRequestPermissionsResult;
        // cancel disables the splash and stores the time instead.
        DialogUtils.showDialog(NavigationGuideActivity.this, content, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                // 关闭
                DialogUtils.dismiss();

                // 申请权限
                PermissionUtils.requestPermissions(NavigationGuideActivity.this, permissions, LunChui.REQUEST_PERMISSION_CODE);
            }

            @Override
            public void onDialogCancel() {
                // 拒绝闪屏下载
                isDownloadSplashSuccess = false;

                // 记录时间戳
                // Cancelling records the time under the same "time_stamp" key as a refused
                // permission.
                SPUtils.put(BaseApplication.getContext(), "time_stamp", System.currentTimeMillis());

                // 关闭
                DialogUtils.dismiss();
            }
        });
    }
}
