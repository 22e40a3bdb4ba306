/*
 * Shows and dismisses the app's modal dialogs from one process-wide instance, keeping each dialog
 * kind in its own slot. sDialog is shared by the common confirm, cancel and single-button dialogs,
 * and the special, image, switch and privacy dialogs each have their own. Every show method first
 * closes what its slot holds, then builds, stores and shows a new dialog, so each slot has at most
 * one dialog on screen. Common, special and privacy buttons close their dialog before calling the
 * listener. Image and switch buttons leave closing to the caller.
 */
package com.example.vtion.lanzhanggui.utils.dialog;

import android.content.Context;
import android.view.View;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnEnvironmentSelectListener;
import com.example.vtion.lanzhanggui.interfaces.OnSingleClickListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchListener;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.views.CommonDialog;
import com.example.vtion.lanzhanggui.views.ImageDialog;
import com.example.vtion.lanzhanggui.views.PrivateCommonDialog;
import com.example.vtion.lanzhanggui.views.SpecialDialog;
import com.example.vtion.lanzhanggui.views.SwitchDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DialogManager
{
    /**
     * Shared by every method that builds a CommonDialog, so opening any of them replaces whichever
     * common dialog is still showing.
     */
    private static CommonDialog sDialog;
    private static SpecialDialog sSpecialDialog;
    private static SwitchDialog sSwitchDialog;
    private static ImageDialog sImageDialog;
    /**
     * An instance field rather than static, but with a single instance it behaves like the other
     * slots.
     */
    private  PrivateCommonDialog privateCommonDialog;

    private DialogManager() {
    }

    /**
     * The holder class is loaded on the first call, so class initialisation creates the instance
     * lazily and thread-safely.
     */
    public static DialogManager getInstance() {
        return DialogManagerHolder.sInstance;
    }

    private static class DialogManagerHolder {
        public static final DialogManager sInstance = new DialogManager();
    }

  /**
   * Tips dialog with confirm and cancel buttons. Either button closes it and then calls
   * onDialogConfirm or onDialogCancel; with a null listener the button just closes it.
   */
  public void showCommonDialog(Context context, CharSequence content, final OnDialogListener listener) {
        dismiss();
        sDialog = new CommonDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_tips))
                .setContent(content)
                .setPositiveName(context.getString(R.string.dialog_confirm))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing before the callback matters: if the listener opens another
                        // common dialog, that dialog lands in sDialog after this dismiss and stays
                        // visible.
                        dismiss();
                        if (listener != null) {
                            listener.onDialogConfirm();
                        }
                        // The click is reported to the analytics helper only after the listener
                        // has returned.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeName(context.getString(R.string.dialog_cancel))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onDialogCancel();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();
        sDialog.show();
    }

    /**
     * Like showCommonDialog, but with caller-supplied button labels and an optional close button.
     * isCancel decides whether that button shows, and pressing it only closes the dialog, without
     * calling either listener method.
     */
    public void showSpecialCommonDialog(Context context, String confirmName,String cancelName, CharSequence content, boolean isCancel,final OnDialogListener listener) {
        dismiss();
        sDialog = new CommonDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_tips))
                .setContent(content)
                .setPositiveName(confirmName)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onDialogConfirm();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .isShowCloseButton(isCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeName(cancelName)
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onDialogCancel();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();
        sDialog.show();
    }


    /**
     * Single-button tips dialog; the button closes it and then calls onSingleClick if a listener
     * was given.
     */
    public void showSingleDialog(Context context, String confirmName, CharSequence content, final OnSingleClickListener onSingleClickListener) {
        dismiss();

        sDialog = new CommonDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_tips))
                .setContent(content)
                .setSingleName(confirmName)
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(onSingleClickListener !=null){
                            onSingleClickListener.onSingleClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();
        sDialog.show();
    }


    /**
     * Uses its own sSpecialDialog slot, so it neither replaces nor is replaced by a common dialog;
     * the title and button colour are fixed.
     */
    public void showSpecialDialog(Context context,  String confirmName, CharSequence content, final OnSingleClickListener onSingleClickListener){
        dismissSpecial();
        sSpecialDialog = new SpecialDialog.Builder(context)
                .setTitle("您在观看吗？")
                .setContent(content)
                .setSingleName(confirmName)
                .setSingleTextColor("#ee0a24")
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSpecial();
                        if(onSingleClickListener !=null){
                            onSingleClickListener.onSingleClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).build();
        sSpecialDialog.show();
    }


    /**
     * Behaves like showSingleDialog except that the content is a String rather than a
     * CharSequence.
     */
    public void showSingleUpdateDialog(Context context, String confirmName, String content, final OnSingleClickListener onSingleClickListener) {
        dismiss();
        sDialog = new CommonDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_tips))
                .setContent(content)
                .setSingleName(confirmName)
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(onSingleClickListener !=null){
                            onSingleClickListener.onSingleClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();
        sDialog.show();
    }


    public void showProgressDialog(Context mContext) {

    }


    /**
     * Tips dialog without a listener; both buttons simply close it.
     */
    public void showCommonDialog(Context context, CharSequence content) {
        dismiss();
        sDialog = new CommonDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_tips))
                .setContent(content)
                            .setPositiveName(context.getString(R.string.dialog_confirm))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeName(context.getString(R.string.dialog_cancel))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();
        sDialog.show();
    }

    /**
     * Neither button closes the image dialog, so the caller has to close it through imageDismiss.
     */
    public void showImageDialog(Context context, final OnDialogListener onDialogListener){
        imageDismiss();
        sImageDialog = new ImageDialog.Builder(context)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onDialogListener != null){
                            onDialogListener.onDialogCancel();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onDialogListener != null){
                            onDialogListener.onDialogConfirm();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();

        sImageDialog.show();

    }

    public void showSwitchDialog(Context context, final OnSwitchListener onSwitchListener){
        switchDismiss();
        // A one-element array lets the anonymous listeners share a value they can update, since
        // they can only capture effectively final locals. It starts from the stored "environment"
        // preference, or -1 when none is stored.
        final int[] environmentFlag = {
                (int) SPUtils.get(context, "environment", -1)
        };

        sSwitchDialog = new SwitchDialog.Builder(context)
                .setEnvironmentListener(new OnEnvironmentSelectListener() {
                    @Override
                    public void onEnvironmentSelect(int flag) {
                        // Records each selection in memory only; nothing is persisted here, and
                        // the value reaches the caller only on confirm.
                        environmentFlag[0] = flag;
                    }
                })
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSwitchListener != null){
                            onSwitchListener.onDialogCancel();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSwitchListener != null){
                            // Passes the last selection, or the starting value if none was made.
                            // With 2 stored and option 1 picked, confirm reports 1. With nothing
                            // stored and nothing picked, it reports -1.
                            onSwitchListener.onSwitchConfirm(environmentFlag[0]);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();

        sSwitchDialog.show();

    }


    /**
     * Privacy-policy dialog with agree and decline buttons in its own slot, so it neither closes
     * nor is closed by the common dialogs.
     */
    public void showPrivatePolicyDialog(Context context, CharSequence content, final OnDialogListener listener) {
        dismissPrivate();
        privateCommonDialog = new PrivateCommonDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_title_agree_and_policy))
                .setContent(content)
                .setPositiveName(context.getString(R.string.dialog_agree))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPrivate();
                        if (listener != null) {
                            listener.onDialogConfirm();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeName(context.getString(R.string.dialog_need_not))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPrivate();
                        if (listener != null) {
                            listener.onDialogCancel();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();
        privateCommonDialog.show();
    }


    /**
     * Like the other dismiss methods, it clears the slot only while the dialog is showing; a
     * dialog closed some other way keeps its reference until the next show call replaces it.
     */
    public void  dismissPrivate()
    {
      //隐私协议弹窗专有取消
      if (privateCommonDialog != null && privateCommonDialog.isShowing()) {
        privateCommonDialog.dismiss();
        privateCommonDialog = null;
        }
    }
    /**
     * Callers must use this to close the switch dialog, since its buttons do not close it
     * themselves.
     */
    public void switchDismiss(){
        if (sSwitchDialog != null && sSwitchDialog.isShowing()) {
            sSwitchDialog.dismiss();
            sSwitchDialog = null;
        }
    }


    public void imageDismiss(){
        if (sImageDialog != null && sImageDialog.isShowing()) {
            sImageDialog.dismiss();
            sImageDialog = null;
        }
    }

    /**
     * Closes and forgets the shared sDialog; with nothing showing it does nothing.
     */
    public void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    public void dismissSpecial() {
        if (sSpecialDialog != null && sSpecialDialog.isShowing()) {
            sSpecialDialog.dismiss();
            sSpecialDialog = null;
        }
    }
}
