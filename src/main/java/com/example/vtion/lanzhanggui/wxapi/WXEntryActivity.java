/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the intent to IWXAPI.handleIntent,
 * which calls onReq or onResp on this activity. A login answer is posted as a sticky EventBus
 * event. The activity always finishes once the callback is handled, or at once if the intent is
 * not WeChat's.
 */
package com.example.vtion.lanzhanggui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answers (login, share) come back here. The login answer is handed on as EventBus code
 * 1013: type the WeChat error code ("0" granted), json the authorisation code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false for an intent that is not a WeChat callback, and the activity
        // then closes at once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback instead of the one that started the
        // activity.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d(TAG, "type----->" + baseResp.getType() + ", errCode----->" + baseResp.errCode);
        if (baseResp instanceof SendAuth.Resp) {
            EventBusInfoBean bean = new EventBusInfoBean();
            bean.setCode(1013);
            bean.setType(String.valueOf(baseResp.errCode));
            bean.setJson(((SendAuth.Resp) baseResp).code);
            // Posted sticky, so a subscriber that registers after this post still receives the
            // latest answer.
            EventBus.getDefault().postSticky(bean);
        }
        finish();
    }
}
