/*
 * Abstract base screen that hosts a MayWebView and routes system events into it. onCreate sets the
 * status bar colour, inflates the layout from getLayoutId and only then calls init, where a
 * subclass finds its views and assigns mMayWebView. onActivityResult sends camera, album and
 * file-picker results back to the web view by request code, and it handles a return from request
 * 1003 by going back or reloading. Back presses hide the keyboard and let the web view handle back
 * first. onDestroy destroys the web view and dismisses the last dialog shown.
 */
package com.example.vtion.lanzhanggui.actities.fxb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.beans.event.CameraResponse;
import com.example.vtion.lanzhanggui.utils.fxb.Camera;
import com.example.vtion.lanzhanggui.utils.fxb.CustomWebDialog;
import com.example.vtion.lanzhanggui.utils.fxb.Utility;
import com.example.vtion.lanzhanggui.views.MayWebView;
import com.google.gson.Gson;

/**
* @Description: 基类
*/
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Boolean extras read from the result of request 1003: if back is true, this screen runs
     * onBackPressed and the refresh flag is ignored; otherwise a true refresh flag reloads the
     * page.
     */
    public static final String KEY_INTENT_BACK = "key_intent_back";
    public static final String KEY_INTENT_REFRESH = "key_intent_refresh";
    protected boolean mIsExternalLink;
    protected String mUrl;
    /**
     * Read by checkNeedReload, which sets it back to false after reloading, so a later result with
     * no data reloads again only once it is true again.
     */
    protected boolean mIsWebViewFinish;
    protected MayWebView mMayWebView;
    private CustomWebDialog mCustomWebDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏的颜色
        Utility.setWindowStatusBarColor(this, R.color.colorPrimary);
        // The content view must exist before init, because init looks up views with findViewById.
        setContentView(getLayoutId());
        init();
    }

    //初始化
    protected abstract void init();

    //布局id
    protected abstract int getLayoutId();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each branch clears one flag before adding the other, so this method never leaves both
        // flags set; other orientation values leave the window flags as they are.
        switch (newConfig.orientation) {
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty string from Camera.getCameraIpc sends nothing; otherwise it is wrapped
        // in JSON with the fixed file name "user.jpg".
        if (requestCode == Camera.REQUEST_ALBUM || requestCode == Camera.REQUEST_CAMERA) {
            //拍照返回回调
            Camera camera = new Camera(this);
            String fileString = camera.getCameraIpc(requestCode, data);
            if (fileString != null && !fileString.equals("")) {
                // 给WebView返回图片数据
                CameraResponse cameraResponse = new CameraResponse();
                cameraResponse.setFileName("user.jpg");
                cameraResponse.setFileString(fileString);
                Gson gson = new Gson();
                String cameraResponseJson = gson.toJson(cameraResponse);
                if (mMayWebView != null) {
                    mMayWebView.onGetCameraJson(cameraResponseJson);
                }
            }
        }
        // A missing result intent only reloads under the conditions in checkNeedReload; the back
        // flag is checked before the refresh flag and returns early.
        if (requestCode == 1003) {
            if (data == null) {
                checkNeedReload();
                return;
            }
            if (data.getBooleanExtra(KEY_INTENT_BACK, false)) {
                onBackPressed();
                return;
            }
            boolean needRefresh = data.getBooleanExtra(KEY_INTENT_REFRESH, false);
            if (needRefresh) {
                Log.i("WebView", "reload url : " + mUrl);
                reload();
            }
        }
        // Requests 1004 and 1006 are handled the same way: the Uri is passed only when the result
        // is RESULT_OK with data, otherwise null, so onGetFile still gets the result code on
        // cancel.
        if (requestCode == 1004 && mMayWebView != null) {
            Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            mMayWebView.onGetFile(uri, resultCode);
        }
        if (requestCode == 1006 && mMayWebView != null) {
            Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            mMayWebView.onGetFile(uri, resultCode);
        }
        if (requestCode == 1005 && mMayWebView != null) {
            mMayWebView.onGetPic(resultCode);
        }
    }

    public void showWebDialog(String oid) {
        // Each call replaces the stored reference, so hideWebDialog can only dismiss the dialog
        // from the most recent call.
        mCustomWebDialog = new CustomWebDialog(this, oid);
        mCustomWebDialog.show();
    }

    public void hideWebDialog() {
        if (mCustomWebDialog != null) {
            mCustomWebDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMayWebView != null) {
            mMayWebView.destroy();
        }
        hideWebDialog();
    }

    private void checkNeedReload() {
        // All four must hold; for example a URL ending in "?needRefresh=YES" reloads only after
        // the page is marked finished.
        if (mUrl != null && mMayWebView != null && mUrl.contains("needRefresh=YES") && mIsWebViewFinish) {
            Log.i("WebView", "reload url : " + mUrl);
            reload();
            mIsWebViewFinish = false;
        }
    }

    @Override
    public void onBackPressed() {
        // 键盘强制隐藏
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden with the web view's window token, so the web view must be
        // non-null here.
        if (imm != null && imm.isActive() && mMayWebView != null) {//一定要保证 mWeb 不为空
            imm.hideSoftInputFromWindow(mMayWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // A true return from onBack means the web view consumed the back press and the screen
        // stays open.
        if (mMayWebView != null && mMayWebView.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public boolean isExternalLink() {
        return mIsExternalLink;
    }

    /**
     * Only stores the URL used by checkNeedReload and logging; it does not load it.
     */
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void reload() {
        if (mMayWebView != null) {
            mMayWebView.reload();
        }
    }
}
