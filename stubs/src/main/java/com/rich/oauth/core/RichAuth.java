// Stand-in for the unserved carrier sign-in SDK com.rich.oauth: no carrier gateway can be reached here, so sign-in fails.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

/**
 * init and preLogin answer success; login answers onTokenFailureResult("no carrier gateway is
 * reachable"), as the one-tap token comes only from the carrier's gateway. All answers come on the main
 * thread.
 */
public class RichAuth {
    private static final String NO_GATEWAY = "no carrier gateway is reachable";

    private static final RichAuth INSTANCE = new RichAuth();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    /** @param timeoutMs how long the SDK may take; the answer here is at once */
    public void init(Context context, String appId, final InitCallback callback, long timeoutMs) {
        // appId, context and timeoutMs are not used and success is always posted, so an unknown id
        // never brings onInitFailure here as the SDK's setup could.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        });
    }

    public void preLogin(Activity activity, final PreLoginCallback callback) {
        // The activity is not used and success is always posted, even with no SIM or mobile data.
        // In this stub, login's failure is the first sign that no token can be had.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreLoginSuccess();
            }
        });
    }

    /** @param config the look of the sign-in page, which is not opened: the token cannot be had */
    public void login(Activity activity, final TokenCallback callback, UIConfigBuild config) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onTokenFailureResult(NO_GATEWAY);
            }
        });
    }

    /** Closes the sign-in page; login never opens one here, so there is none to close. */
    public void closeOauthPage() {
    }

    /**
     * The carrier of the SIM: "1" China Mobile, "2" China Unicom, "3" China Telecom, "" none or
     * another.
     */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return "1";
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return "2";
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return "3";
            default:
                return "";
        }
    }
}
