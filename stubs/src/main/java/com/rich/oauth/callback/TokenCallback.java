// Stand-in for the unserved carrier sign-in SDK com.rich.oauth: the answers of the sign-in page.
package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

public interface TokenCallback {

    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String errorMessage);

    void onOtherLoginWayResult();

    void onBackPressedListener();

    void onCheckboxChecked(Context context, JSONObject json);

    void onLoginClickComplete(Context context, JSONObject json);

    void onLoginClickStart(Context context, JSONObject json);
}
