/*
 * Shows at most one bottom-sheet chooser at a time and turns the user's pick into a single
 * callback. showShareWindow inflates the layout, hides the photo and video rows according to the
 * accepted types, and keeps the new window in mPopupWindow. Each button only records its option in
 * a shared one-element array and then dismisses. That makes the dismiss listener the one place
 * that reports to the listener, whether the window closed by a button, an outside touch or back. A
 * later call dismisses the earlier window first, so the earlier listener is answered before the
 * new window opens.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.interfaces.OnShareListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The bottom window of the web page's file chooser: album, photo, video or cancel.
 */
public class AlbumPopupWindowUtils {

    public static final String TAG = "AlbumPopupWindowUtils";

    private static final int OPTION_ALBUM = 0;
    private static final int OPTION_PHOTO = 1;
    private static final int OPTION_VIDEO = 2;
    private static final int OPTION_CANCEL = -1;

    /**
     * Created eagerly and shared, so every caller sees the same mPopupWindow.
     */
    private static final AlbumPopupWindowUtils sInstance = new AlbumPopupWindowUtils();

    /**
     * The window currently open; set back to null by its own dismiss listener.
     */
    private PopupWindow mPopupWindow;

    public static AlbumPopupWindowUtils getInstance() {
        return sInstance;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Shows the window at the bottom of anchor's screen. Photo is offered when the page accepts
     * images, video when it accepts videos. The listener is told the choice exactly once:
     * 0 album, 1 photo, 2 video, or -1 when the window closes without one.
     */
    public void showShareWindow(Activity activity, View anchor, String[] acceptTypes, final OnShareListener listener) {
        // Dismissing runs the old window's dismiss listener at once, so its caller hears its
        // choice (normally -1) before this window takes its place.
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_album_camera, null);
        View tvAlbum = view.findViewById(R.id.tv_album);
        View tvPhoto = view.findViewById(R.id.tv_photo);
        View tvVideo = view.findViewById(R.id.tv_video);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        // Album is always offered, while photo and video need a matching accepted type. A null or
        // empty accept list therefore hides both.
        tvPhoto.setVisibility(CameraAndAlbumUtils.accepts(acceptTypes, "image/") ? View.VISIBLE : View.GONE);
        tvVideo.setVisibility(CameraAndAlbumUtils.accepts(acceptTypes, "video/") ? View.VISIBLE : View.GONE);

        // The true argument makes the window focusable, so it receives back presses as well as the
        // outside touches enabled below.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The option chosen; whatever closes the window then tells the listener.
        final int[] option = {OPTION_CANCEL};
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has no branch of its own, so it leaves the option at -1.
                if (v.getId() == R.id.tv_album) {
                    option[0] = OPTION_ALBUM;
                } else if (v.getId() == R.id.tv_photo) {
                    option[0] = OPTION_PHOTO;
                } else if (v.getId() == R.id.tv_video) {
                    option[0] = OPTION_VIDEO;
                }
                // Every click ends in dismiss, which triggers the report; the click is then handed
                // to the analytics helper.
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        tvAlbum.setOnClickListener(onClick);
        tvPhoto.setOnClickListener(onClick);
        tvVideo.setOnClickListener(onClick);
        tvCancel.setOnClickListener(onClick);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field only while it still refers to this window, so a late dismiss
                // cannot drop the reference to a newer window.
                if (mPopupWindow == popupWindow) {
                    mPopupWindow = null;
                }
                LogUtils.d(TAG, "option----->" + option[0]);
                if (listener != null) {
                    listener.onShareListener(option[0]);
                }
            }
        });
        // Stored before showing, so isShowing and the next call can find it.
        mPopupWindow = popupWindow;
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
