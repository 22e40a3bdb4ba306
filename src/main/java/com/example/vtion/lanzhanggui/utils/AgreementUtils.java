/*
 * Builds the privacy dialog's text as a spannable: plain sentences plus two clickable links, each
 * opening WebBrowsingActivity on a page of the API server. The text and the listener then go to
 * DialogManager.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.actities.WebBrowsingActivity;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.utils.dialog.DialogManager;

/**
 * 用户协议与隐私政策弹窗
 */
public class AgreementUtils {
    public static final String TAG = "AgreementUtils";

    /** Pages on the app's server (Constants.BASE_SERVER_URL, which follows the environment). */
    private static final String USER_AGREEMENT_PAGE = "agreement/user.html";
    private static final String PRIVACY_POLICY_PAGE = "agreement/privacy.html";

    /**
     * Shows the privacy dialog; 《用户协议》 and 《隐私政策》 in its text open the pages in the
     * in-app browser. Agree and decline go to the listener.
     */
    public static void showAgreementAndPolicy(Activity activity, OnDialogListener listener) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append("欢迎使用").append(AppInfoUtils.getApplicationName(activity))
                .append("！我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您务必审慎阅读、充分理解");
        appendLink(activity, content, "用户协议", USER_AGREEMENT_PAGE);
        content.append("和");
        appendLink(activity, content, "隐私政策", PRIVACY_POLICY_PAGE);
        content.append("的各项条款。如您同意，请点击“同意”开始使用我们的服务；如您不同意，将无法使用本应用。");
        DialogManager.getInstance().showPrivatePolicyDialog(activity, content, listener);
    }

    private static void appendLink(final Activity activity, SpannableStringBuilder content, final String title,
                                   final String page) {
        // Recorded before the append, so the span covers the whole 《title》 with its brackets; e.g.
        // a start of 40 gives a span from 40 to 46 for 《用户协议》.
        int start = content.length();
        content.append("《").append(title).append("》");
        // onClick fires only when the TextView showing this text has a movement method such as
        // LinkMovementMethod.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowsingActivity.class);
                // The address is read at tap time, so an environment switched after the dialog
                // opened is still followed.
                intent.putExtra("url", Constants.BASE_SERVER_URL + page);
                intent.putExtra("flag", 1);
                intent.putExtra("title", title);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link with colorPrimary and removes the underline, replacing the
                // default link style.
                ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
