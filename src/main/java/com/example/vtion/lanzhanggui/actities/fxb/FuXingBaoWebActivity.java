/*
 * Web container screen that loads the URL passed in the "intent_url_key" extra into a MayWebView.
 * init registers a callback through which the page sets the title text, shows or hides the title
 * bar and shows or hides a right-hand button, then loads the URL. A URL containing
 * "APPNavBarHidden=YES" hides the title bar for the whole life of the screen and makes the page's
 * visibility requests no-ops. The title back button, onBackPressed and the hardware back key all
 * go through onBack, which walks the web history and leaves the screen when back would stay on the
 * same page. When the page asks for a "share" right button, tapping it opens a two-entry share
 * window that downloads the share image and hands it to WeChatUtils.share.
 */
package com.example.vtion.lanzhanggui.actities.fxb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.beans.event.JSShareBean;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnShareListener;
import com.example.vtion.lanzhanggui.utils.Eyes;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PackageUtils;
import com.example.vtion.lanzhanggui.utils.SharePopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.WeChatUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.example.vtion.lanzhanggui.views.MayWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页容器页面
 */
public class FuXingBaoWebActivity extends BaseActivity {

    private RelativeLayout mTitleBar;
    /**
     * Set only in init and never reset here, so once the URL hides the bar, setVisible from the
     * page has no effect.
     */
    private boolean isUrlHiddenTitleBar = false;
    /**
     * Order matters: the share window reports a position, and onShareListener treats 0 and 1 as
     * the first and second entries added here.
     */
    List shareMethods = new ArrayList();

    @Override
    protected void init() {
        Eyes.translucentStatusBar(this, true);

        shareMethods.add("AppMessage");
        shareMethods.add("TimelIne");
        Intent intent = getIntent();
        TextView tvTitle = findViewById(R.id.tv_title);
        mTitleBar = findViewById(R.id.title_bar_layout);
        ImageButton backBtn = mTitleBar.findViewById(R.id.bt_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        String url = intent.getStringExtra("intent_url_key");
        if (url.contains("APPNavBarHidden=YES")) {
            mTitleBar.setVisibility(View.GONE);
            isUrlHiddenTitleBar = true;
        }
        mMayWebView = findViewById(R.id.bridgeWebView);
        mMayWebView.setContext(this);
        // The callback is registered before loadUrl so title and button requests made while the
        // page loads reach these views.
        mMayWebView.setOnJsTitleCallback(new MayWebView.OnJsTitleBarCallback() {
            @Override
            public void setTitle(String title) {
                tvTitle.setText(title);
            }

            @Override
            public void setVisible(boolean visible) {
                // A page request to show the bar is honoured only when the URL did not ask for it
                // to be hidden.
                if (isUrlHiddenTitleBar == false) {
                    if (visible) {
                        mTitleBar.setVisibility(View.VISIBLE);
                    } else {
                        mTitleBar.setVisibility(View.GONE);
                    }
                } else {
                    //有设置不显示标题
                    LogUtils.d("TAG", "setVisible无效 因isUrlHiddenTitleBar=true");
                }
            }

            @Override
            public void showRightButton(String text, String url, JSShareBean clickInfo) {
                showOutRightButton(url, clickInfo);
            }

            @Override
            public void hideRightButton() {
                hideOutRightButton();
            }
        });
        // 加载网页
        LogUtils.d("TAG","----000->"+url);
        // The URL is stored on the web view itself before loading; BaseActivity.mUrl is not set in
        // this method.
        mMayWebView.mUrl = url;
        mMayWebView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(mMayWebView, url);

        //开始加载
        mMayWebView.startLoad();
    }

    @Override
    public void onBackPressed() {
        // The base version is not called, so the keyboard hiding and MayWebView.onBack handling in
        // BaseActivity do not run on this screen.
        onBack();
    }

    void onBack() {
        // When there is history, the entry just before the current index is compared with the last
        // finished page URL; an empty list or a null entry leaves the press with no effect.
        if (mMayWebView != null && mMayWebView.canGoBack()) {
            WebBackForwardList backForwardList = mMayWebView.copyBackForwardList();
            if (backForwardList != null && backForwardList.getSize() != 0) {
                WebHistoryItem item = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
                if (item != null) {
                    // Every '#' is removed from both before comparing, so "…/index.html#/home"
                    // becomes "…/index.html/home". If the previous entry is the finished page itself,
                    // going back would not change the page, so the activity is left instead.
                    if (item.getUrl().replace("#", "").contentEquals(mMayWebView.mPageFinishUrl.replace("#", ""))) {
                        super.onBackPressed();
                    } else {
                        // The right button belongs to the current page, so it is hidden before
                        // going back to an earlier one.
                        hideOutRightButton();
                        mMayWebView.goBack();
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("TAG", "keyCode----->" + keyCode);
        // The back key is consumed here and returns true, so the default key handling that would
        // call onBackPressed does not run; with no history the screen is finished directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMayWebView.canGoBack()) {
                onBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showOutRightButton(final String url, final JSShareBean clickInfo) {
        LogUtils.d("TAG", "url------>" + url);
        LogUtils.i("TAG", "showRightButton url=$url;clickInfo=$clickInfo");
        ImageButton rightButton = mTitleBar.findViewById(R.id.bt_right);
        rightButton.setVisibility(View.VISIBLE);
        // Only "share" sets the share icon and stores clickInfo on the web view; any other value
        // shows the button with its current image and a click does nothing but tracking.
        if ("share".equals(url)) {
            rightButton.setImageResource(R.mipmap.icon_share);
            mMayWebView.setJsNextShareBean(clickInfo);
        }
        // Each call installs a new listener, so a click always uses the url and clickInfo from the
        // latest request.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("share".equals(url)) {
                    if (mMayWebView != null) {
                        SharePopupWindowUtils.showShareWindow(FuXingBaoWebActivity.this, shareMethods, mMayWebView, false, new OnShareListener() {
                            @Override
                            public void onShareListener(int position) {
                                // Both entries first check that the package is installed and show
                                // a toast if not; they then download the share image and differ
                                // only in the final boolean passed to WeChatUtils.share (true for
                                // 0, false for 1).
                                if (position == 0) {
                                    if (!PackageUtils.isAlreadyInstall(FuXingBaoWebActivity.this, "com.tencent.mm")) {
                                        ToastUtils.show(FuXingBaoWebActivity.this, "该设备未尚未安装微信");
                                        return;
                                    }

                                    RetrofitUtils.downloadImg(clickInfo.getImageUrl(), new OnResultListener<Bitmap>() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            WeChatUtils.share(FuXingBaoWebActivity.this, clickInfo.getShareUrl(), clickInfo.getTitle(), clickInfo.getContent(), bitmap, true);
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            // A failed image download still shares, with a null
                                            // bitmap instead of the image.
                                            WeChatUtils.share(FuXingBaoWebActivity.this, clickInfo.getShareUrl(), clickInfo.getTitle(), clickInfo.getContent(), null, true);
                                        }

                                        @Override
                                        public void onComplete() {
                                            LogUtils.d("TAG", "下载图片完成");
                                        }
                                    });

                                } else if (position == 1) {
                                    if (!PackageUtils.isAlreadyInstall(FuXingBaoWebActivity.this, "com.tencent.mm")) {
                                        ToastUtils.show(FuXingBaoWebActivity.this, "该设备未尚未安装微信");
                                        return;
                                    }

                                    RetrofitUtils.downloadImg(clickInfo.getImageUrl(), new OnResultListener<Bitmap>() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            WeChatUtils.share(FuXingBaoWebActivity.this, clickInfo.getShareUrl(), clickInfo.getTitle(), clickInfo.getContent(), bitmap, false);
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            WeChatUtils.share(FuXingBaoWebActivity.this, clickInfo.getShareUrl(), clickInfo.getTitle(), clickInfo.getContent(), null, false);
                                        }

                                        @Override
                                        public void onComplete() {
                                            LogUtils.d("TAG", "下载图片完成");
                                        }
                                    });

                                }
                            }
                        });
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void hideOutRightButton() {
        ImageButton rightButton = mTitleBar.findViewById(R.id.bt_right);
        // INVISIBLE keeps the button's space in the title bar, so the layout does not shift when
        // it is hidden and shown again.
        rightButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_page;
    }
}
