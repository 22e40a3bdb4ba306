/*
 * Hosts an external page on top of BaseWebActivity, which receives its WebView, error view and
 * "out_side_url" through the overridden getters. The activity registers with EventBus in
 * initConfig. Events with code 1013 carry an authorization code, which is exchanged for tokens
 * through RetrofitUtils. The result, success or failure, is passed as JSON to the page's JS
 * function AppToJsWxCode. The reload button hides the error view and shows the WebView again after
 * a 5-second countdown. onDestroy unregisters from EventBus and tears down the WebView, leaving
 * the field null.
 */
package com.example.vtion.lanzhanggui.actities;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.WxReturnBean;
import com.example.vtion.lanzhanggui.beans.response.AccessTokenAndOpenIdBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnCountdownCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.AlbumPopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.NetUtils;
import com.example.vtion.lanzhanggui.utils.RxUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.UIUtils;
import com.example.vtion.lanzhanggui.utils.WebUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.tuiroom.ui.utils.StateBarUtils;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebOutsideActivity extends BaseWebActivity {
    public static final String TAG = WebOutsideActivity.class.getSimpleName();

    private WebView webView;
    private RelativeLayout net_error;
    private Button btn_reload;
    private TextView tv_title;
    private String mLoadUrl;
    /**
     * Set right after registering in initConfig and cleared when unregistering, so onDestroy
     * unregisters at most once.
     */
    boolean isRegistered = false;

    @Override
    protected void initConfig() {
        super.initConfig();
        //添加到activity管理
        ActivityManager.getInstance().addActivity(this);
        //设置状态栏
        StateBarUtils.setNormalStatusBar(this);
        //当前activity注册EventBus
        EventBus.getDefault().register(this);
        isRegistered = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_outside;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webView);
        net_error = findViewById(R.id.net_error);
        tv_title = findViewById(R.id.tv_title);
        ImageButton ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards click handling after onDestroy has released and nulled
                // webView.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageButton ib_home = findViewById(R.id.ib_home);
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 1001 to the caller before finishing; the back button
                // finishes without setting a result.
                setResult(1001);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_reload = findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载之前判断是否链接网络
                if (!NetUtils.isNetwork(BaseApplication.getContext())) {
                    ToastUtils.show(WebOutsideActivity.this,"当前网络未连接，请检查后重试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The error view is hidden at once. The WebView is made visible only when the
                // countdown started after reload() completes.
                net_error.setVisibility(View.GONE);
                if (webView != null) {
                    webView.reload();
                    //延时5s显示webView
                    RxUtils.countdown(5, new OnCountdownCompleteListener() {
                        @Override
                        public void onCountdownComplete() {
                            // The countdown can complete after the user has left. These checks
                            // skip the update once the activity is finishing or destroyed, or its
                            // WebView has been released.
                            if (!isFinishing() && !isDestroyed() && webView != null) {
                                webView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    @Override
    protected boolean isSetCallback() {
        return true;
    }

    //重置title
    public void setTitle(String title){
        // This overload takes a String, so only calls with a String-typed argument reach it; calls
        // through Activity's CharSequence or resource-id versions do not update tv_title.
        super.setTitle(title);
        tv_title.setText(title);
    }
    @Override
    protected void initData() {
        // mLoadUrl is assigned before super.initData() runs, so any getLoadUrl() call made during
        // it returns the intent value instead of null.
        mLoadUrl = getIntent().getStringExtra("out_side_url");
        super.initData();
        setOnclickListener();
    }

    @Override
    public WebView getShowLayout() {
        return webView;
    }

    //网络异常之后的提示框
    protected RelativeLayout getNetErrorView() {
        return net_error;
    }

    protected WebView getWebView() {
        return webView;
    }

    @Override
    protected String getLoadUrl() {
        return mLoadUrl;
    }

    //接收微信授权的结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceResult(EventBusInfoBean infoBean) {
        // Only code 1013 is handled; events with any other code are ignored here.
        int code = infoBean.getCode();
        switch (code) {
            //微信登录的回调
            case 1013:
                isPaySuccess(infoBean);
                break;
        }
    }

    @Override
    public void onWebViewLoadProgress(WebView view, int newProgress) {
        // The base handling runs first. At 100% the status bar colour is then updated from the
        // loaded view.
        super.onWebViewLoadProgress(view, newProgress);
        LogUtils.d(TAG, "加载完成");
        if (newProgress == 100) {
            //加载完成修改状态栏背景为标题栏背景
            UIUtils.updateStatusBarColor(this, view);
        }
    }

    //获取授权码返回
    private void isPaySuccess(EventBusInfoBean infoBean) {
        // Only type "0" with a non-empty json field starts the token request. Any other
        // combination reports failure to the page with an empty code.
        String type = infoBean.getType();
        if (!TextUtils.isEmpty(type) && type.equals(String.valueOf(0))) {
            //获取code的参数
            String json = infoBean.getJson();
            if (!TextUtils.isEmpty(json)) {
                // The event's json string is used directly as the authorization code parameter of
                // the access_token request.
                String url =Constants.WX_API_URL + "sns/oauth2/access_token?appid="+"YOUR_WECHAT_APP_ID"+"&secret="+"YOUR_WECHAT_APP_SECRET"+"&code="+json+"&grant_type=authorization_code";
                //根据code获取acess_token和openid
                RetrofitUtils.getWeChatAccessTokenOrOpenId(url,new OnResultListener<AccessTokenAndOpenIdBean>() {

                    @Override
                    public void onSuccess(AccessTokenAndOpenIdBean accessTokenAndOpenIdBean) {
                        // A null bean on success counts as failure, which also keeps the success
                        // branch of noticeH5PayStatus from reading a null bean.
                        if (accessTokenAndOpenIdBean!=null){
                            noticeH5PayStatus(0,json,accessTokenAndOpenIdBean);
                        }else{
                            noticeH5PayStatus(1,"",null);
                        }
                    }
                    @Override
                    public void onFail(String message) {
                        noticeH5PayStatus(1,"",null);
                    }
                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                noticeH5PayStatus(1,"",null);
            }
        } else {
            noticeH5PayStatus(1,"",null);
        }
    }

    /**
     * Type 0 requires a non-null bean and copies its token fields. Any other type sets only code,
     * status "failed", appid and an empty openid, leaving the token fields unset.
     */
    private void noticeH5PayStatus(int type,String code,AccessTokenAndOpenIdBean bean) {
        //回调前端
        WxReturnBean wxReturnBean = new WxReturnBean();
        if (type ==0){
            wxReturnBean.setCode(code);
            wxReturnBean.setStatus("success");
            wxReturnBean.setAppid("YOUR_WECHAT_APP_ID");
            wxReturnBean.setOpenid(bean.getOpenid());
            wxReturnBean.setAccessToken(bean.getAccess_token());
            wxReturnBean.setRefreshToken(bean.getRefresh_token());
            wxReturnBean.setExpiresIn(bean.getExpires_in());
            wxReturnBean.setScope(bean.getScope());
            wxReturnBean.setUnionid(bean.getUnionid());
        }else{
            wxReturnBean.setCode(code);
            wxReturnBean.setStatus("failed");
            wxReturnBean.setAppid("YOUR_WECHAT_APP_ID");
            wxReturnBean.setOpenid("");
        }
        // The serialized bean goes to the page function AppToJsWxCode; if the WebView has already
        // been released, the result is dropped.
        String json_str = JSON.toJSONString(wxReturnBean);
        //通知H5微信授权结果
        if (webView != null) {
            WebUtils.quickCallJs(webView,"AppToJsWxCode", json_str);
        }
    }

    //重构页面的按钮点击事件
    private void setOnclickListener() {

    }

    //页面销毁后的逻辑处理
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //activity页面管理
        ActivityManager.getInstance().removeActivity(this);
        //注销EventBus
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
        // Loading is stopped and child views removed before the client is cleared and destroy() is
        // called. Nulling the field afterwards is what the other null checks rely on.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    //重写onKeyDown
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        LogUtils.d(TAG, "keyCode----->" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when there is page history to go back to; otherwise it falls
            // through to the superclass handling.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    //popupwindow显示时拦截触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the album popup is showing, returning false drops every touch before it reaches
        // this window's views.
        if (AlbumPopupWindowUtils.getInstance().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
