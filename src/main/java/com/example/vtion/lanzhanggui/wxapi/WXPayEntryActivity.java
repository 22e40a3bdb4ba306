/*
 * Reuses WXEntryActivity's intent handling but replaces onResp. A payment answer shows a toast for
 * success, cancellation or failure, and no EventBus event is posted from here.
 */
package com.example.vtion.lanzhanggui.wxapi;

import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a payment comes back here (handed over as in WXEntryActivity); the user is
 * told the outcome (the page learns it from its own order).
 */
public class WXPayEntryActivity extends WXEntryActivity {

    public static final String TAG = "WXPayEntryActivity";

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d(TAG, "type----->" + baseResp.getType() + ", errCode----->" + baseResp.errCode);
        // Answers of any other type are only logged, and every answer still finishes the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK shows "payment successful", ERR_USER_CANCEL shows "payment cancelled", and
            // any other code shows "payment failed".
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.show(this, "支付成功");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(this, "支付已取消");
            } else {
                ToastUtils.show(this, "支付失败");
            }
        }
        finish();
    }
}
