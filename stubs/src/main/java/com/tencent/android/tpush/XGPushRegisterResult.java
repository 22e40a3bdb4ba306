// Stand-in for the unserved push SDK com.tencent.android.tpush: the result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String mToken;

    XGPushRegisterResult(String token) {
        mToken = token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{token=" + mToken + "}";
    }
}
