/*
 * Hosts a Tencent X5 WebView page and connects the page's file inputs to the camera, the album and
 * the file manager. onCreate sets the window flags and then calls getLayoutId, initConfig,
 * initView and initData in that order. initData configures the WebView that the subclass returns
 * from getShowLayout, installs chrome and view clients that call back into this activity, adds two
 * JavaScript bridges and loads getLoadUrl. A page file request arrives in onChooseFile, which
 * saves the pending callback in mFilePathCallback and opens either a popup or the file manager.
 * The camera and file results come back through onActivityResult, and permission results come back
 * through onRequestPermissionsResult. Both of these complete the saved callback, and the camera
 * path also uses mTempFile.
 */
package com.example.vtion.lanzhanggui.actities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.vtion.lanzhanggui.album.setting.Setting;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.chome.LzgWebChromeClient;
import com.example.vtion.lanzhanggui.chome.LzgWebViewClient;
import com.example.vtion.lanzhanggui.interfaces.InfoCallback;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnPermissionCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnShowFileChooserListener;
import com.example.vtion.lanzhanggui.interfaces.OnWebViewLoadProgressListener;
import com.example.vtion.lanzhanggui.utils.AlbumPopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.AndroidInterface;
import com.example.vtion.lanzhanggui.utils.CameraAndAlbumUtils;
import com.example.vtion.lanzhanggui.utils.HandleResultUtils;
import com.example.vtion.lanzhanggui.utils.KunLunInterface;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PermissionUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.ScreenRecordUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.WebUtils;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public abstract class BaseWebActivity extends AppCompatActivity implements OnShowFileChooserListener, OnWebViewLoadProgressListener, InfoCallback {

    public static final String TAG = "BaseWebActivity";

    // 文件选择回调
    private ValueCallback<Uri[]> mFilePathCallback;

    // 权限回调监听
    private OnPermissionCompleteListener mOnPermissionCompleteListener;

    /**
     * Holds the output file that is created just before the camera is launched. onActivityResult
     * reads it back for REQUEST_PHOTO and REQUEST_VIDEO, so it must be set before launchCamera is
     * called.
     */
    private File mTempFile;
    public String mPath;


    /**
     *
     * @return 返回Activity的布局文件
     */
    protected abstract int getLayoutId();

    /**
     * Hook that runs after setContentView and before initView. The default does nothing.
     */
    protected void initConfig(){};

    protected abstract void initView();

    protected void loadUrl(){

    };


    /**
     * Must run after initView, because it works on whatever getShowLayout returns. Subclasses must
     * override getShowLayout to return a non-null WebView by this point.
     */
    protected void initData(){
        WebView showLayout = getShowLayout();
        //初始化 webView 相关的
        WebUtils.initWebSettings(this,showLayout);
        showLayout.setHorizontalScrollBarEnabled(false);
        showLayout.setVerticalScrollBarEnabled(false);
        //移除系统默认注入的接口
        showLayout.removeJavascriptInterface("searchBoxJavaBridge_");
        showLayout.removeJavascriptInterface("accessibility");
        showLayout.removeJavascriptInterface("accessibilityTraversal");
        //web视图的一些属性、事件回调等

        LzgWebChromeClient lzgWebChromeClient=new LzgWebChromeClient(this,this,this);
        // The chrome client gets this activity as its InfoCallback only when the subclass opts in
        // by returning true from isSetCallback.
        if (isSetCallback())
        lzgWebChromeClient.setInfoCallback(this);
        showLayout.setWebChromeClient(lzgWebChromeClient);

        showLayout.setWebViewClient(new LzgWebViewClient(this));
        //允许远程调试（仅可调试的构建）
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Exposes two Java objects to page scripts under the names "android" and "mobile_obj".
        // These are added after the clients are set and before the first load, so the first page
        // already sees them.
        showLayout.addJavascriptInterface(new AndroidInterface(this), "android");
        showLayout.addJavascriptInterface(new KunLunInterface(this), "mobile_obj");

        String loadUrl = getLoadUrl();
        showLayout.loadUrl(loadUrl);
        // Passes the same URL to SensorsDataAutoTrackHelper after the WebView has started loading
        // it.
        SensorsDataAutoTrackHelper.loadUrl2(showLayout,loadUrl);
    }

    /**
     * @return 返回 webviw
     */
    protected WebView getShowLayout(){
       // The default returns null. initData, onDestroy and onWebViewLoadError all call this
       // method, so subclasses are expected to override it.
       return null;
    };

    /**
     * @return 网络异常的提示框，没有时返回 null
     */
    protected View getNetErrorView(){
        // When this returns null, onWebViewLoadError does nothing and the WebView stays visible.
        return null;
    }

    /**
     * @return 返回true , 将会调用 setInfoCallback（，，，）
     */
    protected boolean isSetCallback(){
        return false;
    };


    /**
     * Subclasses override this to supply the URL that initData loads.
     */
    protected String getLoadUrl(){
        return "";
    }

    /**
     * 设置权限回调监听
     *
     * @param listener 监听
     */
    public void setOnPermissionCompleteListener(OnPermissionCompleteListener listener) {
        // Only one listener is kept, and each call replaces the previous one. It is invoked from
        // onRequestPermissionsResult for the codes 1001 to 1022 grouped there, and only when no
        // refusal is reported.
        this.mOnPermissionCompleteListener = listener;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 是否允许截屏
        Boolean isCanScreen = (Boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        // The preference "isCanScreen" defaults to true. When it is true, screenshots are allowed
        // by clearing FLAG_SECURE. When it is false or null, the window gets FLAG_SECURE.
        if (isCanScreen != null && isCanScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout must be inflated before initView and initData look up views and the WebView.
        setContentView(getLayoutId());
        initConfig();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result is routed by request code, and each handler receives the saved
        // chooser callback. The camera handlers also receive the temp file written by the camera.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CameraAndAlbumUtils.REQUEST_PHOTO:// 拍照回调
                    HandleResultUtils.handlePhotoCameraResult(this, mFilePathCallback, mTempFile);

                    break;
                case CameraAndAlbumUtils.REQUEST_VIDEO:// 录像回调
                    HandleResultUtils.handleVideoCameraResult(data, mFilePathCallback, mTempFile);

                    break;
                case CameraAndAlbumUtils.REQUEST_FILE:// 文件选择的回调
                    HandleResultUtils.handleFileResult(data, mFilePathCallback);
                    break;
            }
        } else {
            // For a cancelled or failed result, the same three request codes pass the pending
            // callback to handleResultErrors so the page's chooser request is settled.
            switch (requestCode){
                case CameraAndAlbumUtils.REQUEST_PHOTO:// 拍照回调
                case CameraAndAlbumUtils.REQUEST_VIDEO:// 录像回调
                case CameraAndAlbumUtils.REQUEST_FILE:// 文件选择的回调
                    HandleResultUtils.handleResultErrors(mFilePathCallback);
                    break;
            }
        }
        if (requestCode == ScreenRecordUtils.REQUEST_SCREEN_RECORD) {
            //开始录屏（拒绝时也交给它，等录屏的人脸识别随之开始）
            ScreenRecordUtils.getInstance().startScreenRecord(this, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and cleans up the WebView returned by getShowLayout.
        WebUtils.clearWebView(getShowLayout());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
            case 1004:
            case 1005:
            case 1009:
            case 1010:
            case 1011:
            case 1022: {
                // A non-empty array from isCompletePermissions is treated as a refusal. For
                // example, a request for two permissions where one is denied yields a one-element
                // array: the user sees a toast, and the listener is not called.
                if (PermissionUtils.isCompletePermissions(permissions, grantResults).length > 0) {
                    ToastUtils.show(this, "您已拒绝该权限");
                } else {
                    if (mOnPermissionCompleteListener != null) {
                        mOnPermissionCompleteListener.onPermissionComplete(requestCode);
                    }
                }
                break;
            }
            case 1002://打电话权限
                String[] notCompletePhonePermissions = PermissionUtils.isCompletePermissions(permissions, grantResults);
                if (notCompletePhonePermissions.length > 0) {
                    ToastUtils.show(this, "您已拒绝该权限");
                } else {
                    ToastUtils.showLong(this, "权限申请成功，可以拨打电话");
                }
                break;
            case 1003://录音权限
                String[] notCompleteAudioRecordPermissions = PermissionUtils.isCompletePermissions(permissions, grantResults);
                if (notCompleteAudioRecordPermissions.length > 0) {
                    ToastUtils.show(this, "您已拒绝该权限");
                } else {
                    ToastUtils.showLong(this, "权限申请成功，可以录音");
                }
                break;
            case 1007:
            case 1008:
            case 1023: {
                // These codes include 1023 and 1008, which showPermissionDialog uses for the album
                // and the camera.
                if (PermissionUtils.isCompletePermissions(permissions, grantResults).length > 0) {
                    ToastUtils.show(this, "您已拒绝该权限");
                } else {
                    ToastUtils.show(this, "权限获取成功");
                }
                // 释放
                if (mFilePathCallback != null) {
                    // The chooser callback receives null whether permission was granted or
                    // refused. The page's pending file request therefore ends here, and the user
                    // has to open the chooser again to continue.
                    mFilePathCallback.onReceiveValue(null);
                }
                break;
            }

        }
    }

    public void setCameraUri(String path) {
        mPath = path;
    }

    @Override
    public void onChooseFile(final WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        //保存文件选择回调
        this.mFilePathCallback = filePathCallback;
        // Only the first accept type decides which path is taken.
        final String[] acceptTypes = fileChooserParams.getAcceptTypes();
        LogUtils.d(TAG, "acceptTypes---------->" + acceptTypes[0]);
        // 如果是图片，或者是视频，弹出相册和拍摄选择框
        // 否则打开本地文件浏览器
        if (!StrUtils.isEmpty(acceptTypes[0]) && (acceptTypes[0].contains("video/") || acceptTypes[0].contains("image/"))) {
            showAlbumAndCameraWindow(this, webView, acceptTypes, filePathCallback);
        } else {
            CameraAndAlbumUtils.openFileManager(this, acceptTypes);
        }
    }

    /**
     * 显示弹出拍照和图片选择框
     * @param webView web视图
     * @param acceptTypes types
     * @param filePathCallback 回调
     */
    private void showAlbumAndCameraWindow(final Activity activity, final WebView webView, final String[] acceptTypes, final ValueCallback<Uri[]> filePathCallback) {
        // The popup reports the chosen option: 0 is the album, 1 is photo capture, 2 is video
        // capture, and any other value completes the request with null.
        AlbumPopupWindowUtils.getInstance().showShareWindow(activity, webView, acceptTypes, option -> {

                // Fills in a default FileProvider authority of the package name plus
                // ".fileprovider" when none is set. The value is kept in Setting for later calls.
                if (TextUtils.isEmpty(Setting.fileProviderAuthority)) {
                    Setting.fileProviderAuthority = webView.getContext().getPackageName() + ".fileprovider";
                }
                LogUtils.d(TAG, "version------>" + Build.VERSION.SDK_INT);
                if (option == 0) {
                    // 选择文件权限请求
                    String[] permissions;
                    // On API 33 (TIRAMISU) and above, the *_33 permission set is checked instead
                    // of the older one. checkPermissions returns the permissions still missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions = PermissionUtils.checkPermissions(BaseWebActivity.this, PermissionUtils.permissions_33);
                    } else {
                        permissions = PermissionUtils.checkPermissions(BaseWebActivity.this, PermissionUtils.permissions);
                    }
                    // Stops here while a permission is missing. The album is not opened after the
                    // grant; onRequestPermissionsResult completes the callback with null instead.
                    if (permissions.length > 0) {
                        showPermissionDialog(activity, permissions, "当前设备尚未获取存储权限以浏览相册内容，请点击确认获取", 1023);
                        return;
                    }
                    CameraAndAlbumUtils.doOperationByAcceptType(activity, acceptTypes, filePathCallback);
                } else if (option == 1) {
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions = PermissionUtils.checkPermissions(BaseWebActivity.this, PermissionUtils.camera_permission_33);
                    } else {
                        permissions = PermissionUtils.checkPermissions(BaseWebActivity.this, PermissionUtils.camera_permission);
                    }
                    // 拍摄照片权限请求
                    if (permissions.length > 0) {
                        showPermissionDialog(activity, permissions, "当前设备尚未获取摄像头、存储权限以拍摄并保存该图片，请点击确认获取", 1008);
                        return;
                    }
                    // Only the first accept type that contains "image/" is used. Its temp file is
                    // stored in mTempFile before the camera launches, so onActivityResult can find
                    // the captured photo.
                    for (String acceptType : acceptTypes) {
                        if (acceptType.contains("image/")) {
                            File tempCameraFile = CameraAndAlbumUtils.createCameraTempImageFile(activity, acceptType);
                            mTempFile = tempCameraFile;
                            CameraAndAlbumUtils.launchCamera(BaseWebActivity.this, acceptType, tempCameraFile);
                            break;
                        }
                    }
                } else if (option == 2) {
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions = PermissionUtils.checkPermissions(BaseWebActivity.this, PermissionUtils.camera_video_33);
                    } else {
                        permissions = PermissionUtils.checkPermissions(BaseWebActivity.this, PermissionUtils.camera_video);
                    }
                    // 拍摄视频权限请求
                    if (permissions.length > 0) {
                        // Video capture reuses request code 1008, so its permission result is
                        // handled the same way as photo capture.
                        showPermissionDialog(activity, permissions, "当前设备尚未获取摄像头、存储以及录音权限以拍摄视频并保存该视频，请点击确认获取", 1008);
                        return;
                    }
                    for (String acceptType : acceptTypes) {
                        // Only the first accept type that contains "video/" is used, and its temp
                        // file is stored before the camera launches.
                        if (acceptType.contains("video/")) {
                            File tempCameraFile = CameraAndAlbumUtils.createCameraTempImageFile(activity, acceptType);
                            mTempFile = tempCameraFile;
                            CameraAndAlbumUtils.launchCamera(BaseWebActivity.this, acceptType, tempCameraFile);
                            break;
                        }
                    }
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
        });
    }


    /**
     * 申请权限
     * @param hostActivity 宿主
     * @param permissions 权限
     * @param requestCode 权限码
     */
    private void showPermissionDialog(Activity hostActivity, String[] permissions, String msg, int requestCode) {
        // Confirming requests the permissions under the given request code, so the outcome arrives
        // in onRequestPermissionsResult. Cancelling completes the chooser callback saved by
        // onChooseFile with null.
        DialogUtils.showDialog(hostActivity, msg, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                PermissionUtils.requestPermissions(hostActivity, permissions, requestCode);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        });
    }

    @Override
    public void onWebViewLoadProgress(WebView webview, int newProgress) {
        LogUtils.d(TAG, "newProgress----》" + newProgress);
    }

    /**
     * @return 秒数
     */
    protected int getSeconds() {
        return 5;
    }

    @Override
    public void onWebViewLoadError() {
        //LzgWebViewClient 主页面加载出错的回调：显示网络异常的提示框
        if (getNetErrorView() != null) {
            // Hides the WebView and shows the subclass's error view in its place.
            getShowLayout().setVisibility(View.GONE);
            getNetErrorView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 需要告诉主页 WebView 页面加载完毕的时候需要重写
     */
    @Override
    public void onPageFinished() {

    }

    @Override
    public void setTitle(String title) {
        //显示 网页上标准的 title
    }
}
