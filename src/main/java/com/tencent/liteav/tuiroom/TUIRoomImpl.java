/*
 * Keeps one room per process on top of TUIRoomCore and splits its state in two: mRoomId follows
 * the cloud session, while mOpenRoomId follows the backend room that still has to be closed, so
 * leaving (1004, kick-off, failed entry) and closing (1003) are separate steps. Host events arrive
 * on the main thread through EventBus; CloudListener turns the cloud's answers into the sharing
 * flag, the floating window and queued strokes; RoomScreens watches the module's activities and
 * flushes the queue once the board resumes. sharedInstance has to run before any other call,
 * because mContext is set only there and every screen, toast and window uses it.
 */
package com.tencent.liteav.tuiroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.example.vtion.lanzhanggui.utils.PermissionUtils;
import com.example.vtion.lanzhanggui.views.floatview.FloatWindow;
import com.tencent.liteav.beans.DrawEvent;
import com.tencent.liteav.beans.EvenInfoBean;
import com.tencent.liteav.beans.MemberBean;
import com.tencent.liteav.beans.request.CloseRoomRequestBean;
import com.tencent.liteav.beans.response.CloseRoomResponseBean;
import com.tencent.liteav.beans.response.GetScreenExplanationShareUrlResponseBean;
import com.tencent.liteav.beans.response.OnlineMembersResponseBean;
import com.tencent.liteav.interfaces.OnOperationListener;
import com.tencent.liteav.tuiroom.model.TUIRoomCore;
import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;
import com.tencent.liteav.tuiroom.ui.DrawingActivity;
import com.tencent.liteav.tuiroom.ui.MemberListActivity;
import com.tencent.liteav.utils.LocalActivityManager;
import com.tencent.liteav.utils.ToastUtils;
import com.tencent.liteav.utils.retrofit2.RetrofitUtils;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 同屏讲解房间。The host app drives it through TUIRoom and the EvenInfoBean events it posts
 * (1001 start sharing, 1003 end the explanation, 1004 the app closes this room itself,
 * 1005 app in background, 1007 back in foreground); the room answers through OnOperationListener.
 * While the screen is shared a floating window offers: back (end the sharing), members, invite.
 * Strokes another member sends (DrawBean JSON as the room's custom message) are replayed on
 * DrawingActivity. Room calls go to the backend with the userId/saasId/token of the params.
 */
public class TUIRoomImpl extends TUIRoom {
    public static final String TAG = "TUIRoomImpl";

    /**
     * Compared as SUCCESS.equals(status), so a reply with a null status is handled as a failure
     * instead of throwing.
     */
    private static final String SUCCESS = "SUCCESS";
    /** Error code reported when the backend refuses or cannot be reached. */
    private static final int ERROR_BACKEND = -1;

    /**
     * Built once; later sharedInstance calls reuse it, so the listeners the constructor registers
     * exist only once per process.
     */
    private static TUIRoomImpl sInstance;

    private Context mContext;
    private final TUIRoomCore mRoomCore;
    private final RoomScreens mRoomScreens = new RoomScreens();
    private OnOperationListener mOperationListener;
    /**
     * Never null: setParams falls back to an empty object, so reading a key that was never given
     * yields null rather than throwing.
     */
    private JSONObject mParams = new JSONObject();
    /** The room entered in the cloud; null when out. */
    private String mRoomId;
    /** The room this device opened and has not closed on the backend yet. */
    private String mOpenRoomId;
    /**
     * True from onScreenCaptureStarted to onScreenCaptureStopped; enableFloatWindow reads it to
     * decide whether enabling should show the window at once.
     */
    private boolean mSharing;
    /**
     * While false, showFloatWindow does nothing, so a capture that starts shows no window until
     * enableFloatWindow(true) is called during it.
     */
    private boolean mFloatWindowEnabled = true;
    /**
     * Non-null exactly while the view is added to the WindowManager; it guards against adding a
     * second window and against removing one that is not there.
     */
    private View mFloatView;
    /** Strokes waiting for DrawingActivity to come up. */
    private final List<String> mPendingStrokes = new ArrayList<>();
    /**
     * True from DrawingActivity's resume until its destruction; while true, strokes are posted at
     * once instead of queued.
     */
    private boolean mBoardShown;

    /** The room, working in the application of the context given last. */
    public static synchronized TUIRoom sharedInstance(Context context) {
        // The application context keeps the singleton from holding an Activity, and attach relies
        // on it being an Application for its cast.
        Context application = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new TUIRoomImpl(application);
        }
        // Runs on every call, not just the first, so a different application context passed later
        // also gets the lifecycle callbacks.
        sInstance.attach(application);
        return sInstance;
    }

    private TUIRoomImpl(Context context) {
        mRoomCore = TUIRoomCore.getInstance(context);
        mRoomCore.setListener(new CloudListener());
        // Being kicked off ends the session without a backend close: mOpenRoomId is dropped after
        // leaving, so a later 1003 sends nothing.
        TUILogin.addLoginListener(new TUILoginListener() {
            @Override
            public void onKickedOffline() {
                leaveRoom();
                mOpenRoomId = null;
                if (mOperationListener != null) {
                    mOperationListener.onKickedOffline();
                }
            }
        });
        // onEvenInfoEvent is declared with ThreadMode.MAIN, so host events are handled on the main
        // thread whatever thread posts them.
        EventBus.getDefault().register(this);
    }

    private void attach(Context context) {
        // Compared by identity: passing the same Application again skips registration, so each
        // lifecycle event reaches RoomScreens only once.
        if (context != mContext) {
            mContext = context;
            ((Application) context).registerActivityLifecycleCallbacks(mRoomScreens);
        }
    }

    @Override
    public void setListener(TUIRoomListener listener) {
        // TUIRoomListener has no callbacks: the room answers through OnOperationListener
    }

    @Override
    public void setOnOperationListener(OnOperationListener listener) {
        mOperationListener = listener;
    }

    @Override
    public void setParams(String params) {
        // A null string, or a parse that yields null, leaves an empty object in place rather than
        // null.
        JSONObject object = params == null ? null : JSON.parseObject(params);
        mParams = object == null ? new JSONObject() : object;
    }

    @Override
    public void createRoom(String roomId, TUIRoomCoreDef.SpeechMode speechMode, boolean audio, boolean video) {
        // speechMode is only logged; creating and entering take the same path.
        LogUtils.d(TAG, "createRoom " + roomId + " " + speechMode);
        enter(roomId, audio, video);
    }

    @Override
    public void enterRoom(String roomId, boolean audio, boolean video) {
        LogUtils.d(TAG, "enterRoom " + roomId);
        enter(roomId, audio, video);
    }

    private void enter(String roomId, boolean audio, boolean video) {
        // Both ids are set before the cloud answers; if onEnterRoom then reports failure only
        // mRoomId is cleared, so mOpenRoomId still lets a later 1003 close the room on the
        // backend.
        mRoomId = roomId;
        mOpenRoomId = roomId;
        mRoomCore.enterRoom(roomId, audio, video);
    }

    @Override
    public void startScreenSharing() {
        // Without an entered room there is nothing to capture into; the call returns and the
        // listener hears nothing.
        if (mRoomId == null) {
            LogUtils.d(TAG, "startScreenSharing: not in a room");
            return;
        }
        // Fixed encoder settings for the shared screen: 10 frames per second and bitrate 1200, and
        // with enableAdjustRes false the resolution is held as set rather than adapted.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 112;
        encParam.videoResolutionMode = 1;
        encParam.videoFps = 10;
        encParam.enableAdjustRes = false;
        encParam.videoBitrate = 1200;
        // The capture starts asynchronously: mSharing, the floating window and
        // onStartScreenCaptured all follow only from onScreenCaptureStarted.
        mRoomCore.startScreenCapture(encParam, new TRTCCloudDef.TRTCScreenShareParams());
    }

    @Override
    public void enableFloatWindow(boolean enable) {
        mFloatWindowEnabled = enable;
        // Disabling hides the window at once; enabling shows it only during a running capture,
        // otherwise the next onScreenCaptureStarted shows it.
        if (!enable) {
            hideFloatWindow();
        } else if (mSharing) {
            showFloatWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenInfoEvent(EvenInfoBean event) {
        LogUtils.d(TAG, "EvenInfoBean " + event.getCode());
        // Codes other than these five fall through the switch and are ignored after logging.
        switch (event.getCode()) {
            case 1001:
                startScreenSharing();
                break;
            case 1003:
                closeRoom();
                break;
            // Unlike 1003 this leaves without a backend call and forgets mOpenRoomId, so a later
            // 1003 does not close the room either.
            case 1004:
                leaveRoom();
                mOpenRoomId = null;
                break;
            // Only the capture stops; the cloud room stays entered, and onScreenCaptureStopped
            // then hides the floating window.
            case 1005:
                // the app left the foreground: nothing of other apps is shared
                mRoomCore.stopScreenCapture();
                break;
            case 1007:
                // back in front: the room's screens left from before belong to the stopped sharing
                LocalActivityManager.getInstance().finishAll();
                break;
        }
    }

    /** Leaves the cloud room (the capture stops with it) and closes the room's screens. */
    private void leaveRoom() {
        // The null check makes a second leave skip exitRoom, while the strokes and screens are
        // still cleared every time.
        if (mRoomId != null) {
            mRoomId = null;
            mRoomCore.exitRoom();
        }
        // Dropping queued strokes keeps a board opened later from replaying strokes of the room
        // just left.
        mPendingStrokes.clear();
        LocalActivityManager.getInstance().finishAll();
    }

    /** Ends the explanation: leaves the room and closes it on the backend. */
    private void closeRoom() {
        // Order matters: the cloud session ends first, so it ends even when the backend call
        // fails, and mOpenRoomId is cleared before the request so a second 1003 arriving meanwhile
        // finds nothing to close.
        leaveRoom();
        final String roomId = mOpenRoomId;
        if (roomId == null) {
            return;
        }
        mOpenRoomId = null;
        CloseRoomRequestBean bean = new CloseRoomRequestBean();
        bean.setId(roomId);
        // The operator is the userName param; if it was never given the bean carries null.
        bean.setOperator(mParams.getString("userName"));
        RetrofitUtils.closeRoom(headers(), JSON.toJSONString(bean), new Reply<CloseRoomResponseBean>() {
            @Override
            public void onNext(CloseRoomResponseBean response) {
                // A refusal is routed through onError; for example status "FAIL" with message
                // "busy" restores mOpenRoomId and reports onError(-1, "busy").
                if (SUCCESS.equals(response.getStatus())) {
                    if (mOperationListener != null) {
                        mOperationListener.onRoomDestroyed();
                    }
                } else {
                    onError(new Exception(response.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // kept, so that the next 1003 tries again
                mOpenRoomId = roomId;
                if (mOperationListener != null) {
                    mOperationListener.onError(ERROR_BACKEND, e.getMessage());
                }
            }
        });
    }

    private Map<String, String> headers() {
        // Every header is always present; for params {"userId":"u1"} the map holds userId=u1,
        // saasId="" and token="".
        Map<String, String> headers = new HashMap<>();
        for (String key : new String[]{"userId", "saasId", "token"}) {
            String value = mParams.getString(key);
            headers.put(key, value == null ? "" : value);
        }
        return headers;
    }

    // ------------------------------------------------------------------ floating window

    private void showFloatWindow() {
        // Returns when a window is already up or the window is disabled, so repeated capture
        // starts never stack windows.
        if (mFloatView != null || !mFloatWindowEnabled) {
            return;
        }
        // The settings screen is started with FLAG_ACTIVITY_NEW_TASK because mContext is an
        // application context, not an Activity; no window is added on this path.
        if (!PermissionUtils.hasPermission(mContext)) {
            // asked for as VideoPlayerActivity does; the window shows the next time sharing starts
            mContext.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // Inflated without a parent, since the overlay window itself becomes the view's root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tuiroom_float_window, null);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_float_member) {
                    showMemberList();
                } else if (v.getId() == R.id.tv_float_invite) {
                    invite();
                } else if (v.getId() == R.id.tv_float_material) {
                    if (mOperationListener != null) {
                        mOperationListener.onSelectSourceMaterial();
                    }
                } else if (mOperationListener != null) {
                    mOperationListener.onFloatingWindowBack();
                }
            }
        };
        // All four buttons share one listener that dispatches on the clicked view's id.
        for (int id : new int[]{R.id.tv_float_back, R.id.tv_float_member, R.id.tv_float_invite,
                R.id.tv_float_material}) {
            view.findViewById(id).setOnClickListener(onClick);
        }
        windowManager().addView(view, FloatWindow.overlayParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Set only after addView returns, so if adding throws the guard stays open for the next
        // attempt.
        mFloatView = view;
    }

    private void hideFloatWindow() {
        if (mFloatView != null) {
            windowManager().removeView(mFloatView);
            // Cleared after removal so a later capture start can add a fresh window.
            mFloatView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The room's online members from the backend, on MemberListActivity. */
    private void showMemberList() {
        JSONObject body = new JSONObject();
        // The backend room id is used, not mRoomId, so the list can still be fetched after the
        // cloud entry failed.
        body.put("id", mOpenRoomId);
        RetrofitUtils.queryOnlineMembers(headers(), body.toJSONString(), new Reply<OnlineMembersResponseBean>() {
            @Override
            public void onNext(OnlineMembersResponseBean response) {
                // On a refusal or a failed request only a toast appears; no screen is opened.
                if (!SUCCESS.equals(response.getStatus())) {
                    ToastUtils.show(mContext, "获取在线成员失败：" + response.getMessage());
                    return;
                }
                // Copied into an ArrayList so the extra is always a list, empty when the reply has
                // no member list.
                ArrayList<MemberBean> members = new ArrayList<>();
                if (response.getMemberList() != null) {
                    members.addAll(response.getMemberList());
                }
                Intent intent = new Intent(mContext, MemberListActivity.class);
                intent.putExtra("memberList", members);
                // Needed because the start comes from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(mContext, "获取在线成员失败：" + e.getMessage());
            }
        });
    }

    /** Asks the backend for the mini-program link into the room and hands it to the app to share on WeChat. */
    private void invite() {
        JSONObject body = new JSONObject();
        body.put("appId", mParams.getString("appId"));
        body.put("appKey", mParams.getString("appKey"));
        body.put("path", mParams.getString("screenUrl"));
        // For mOpenRoomId r1 and tUserId t9 the query is roomId=r1&tUserId=t9; a missing value is
        // concatenated as the text null.
        body.put("query", "roomId=" + mOpenRoomId + "&tUserId=" + mParams.getString("tUserId"));
        RetrofitUtils.getScreenExplanationShareUrl(headers(), body.toJSONString(),
                new Reply<GetScreenExplanationShareUrlResponseBean>() {
                    @Override
                    public void onNext(GetScreenExplanationShareUrlResponseBean response) {
                        if (!SUCCESS.equals(response.getStatus())) {
                            ToastUtils.show(mContext, "获取邀请链接失败：" + response.getMessage());
                        } else if (mOperationListener != null) {
                            mOperationListener.onWeChatShare(response.getUrlLink());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(mContext, "获取邀请链接失败：" + e.getMessage());
                    }
                });
    }

    // ------------------------------------------------------------------ whiteboard

    private void showStrokes(String json) {
        // A board already up gets the stroke directly.
        if (mBoardShown) {
            postStrokes(json);
            return;
        }
        // Queued strokes keep their arrival order and only the first one starts DrawingActivity,
        // so three strokes arriving before the board resumes cause one start and are posted
        // together, in order, on its resume.
        mPendingStrokes.add(json);
        if (mPendingStrokes.size() == 1) {
            Intent intent = new Intent(mContext, DrawingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private static void postStrokes(String json) {
        // Delivered over EventBus as a DrawEvent with code 1001 and the stroke JSON as message, to
        // whatever subscribes to DrawEvent.
        DrawEvent event = new DrawEvent();
        event.setCode(1001);
        event.setMessage(json);
        EventBus.getDefault().post(event);
    }

    // ------------------------------------------------------------------ callbacks

    private class CloudListener extends TRTCCloudListener {
        @Override
        public void onEnterRoom(long result) {
            LogUtils.d(TAG, "onEnterRoom " + result);
            // A negative result is a failed entry: mRoomId is cleared so startScreenCapture
            // refuses, and the result is passed on as the error code; other results are only
            // logged.
            if (result < 0) {
                mRoomId = null;
                if (mOperationListener != null) {
                    mOperationListener.onError((int) result, "进入房间失败");
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mOperationListener != null) {
                mOperationListener.onError(errCode, errMsg);
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            // mSharing is set first, so it already holds when the window is shown and the listener
            // is told.
            mSharing = true;
            showFloatWindow();
            if (mOperationListener != null) {
                mOperationListener.onStartScreenCaptured();
            }
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            // The stop reason is ignored; every stop hides the window and is reported the same
            // way.
            mSharing = false;
            hideFloatWindow();
            if (mOperationListener != null) {
                mOperationListener.onStopScreenCaptured();
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            // Every custom message is taken as stroke JSON, whatever its sender or cmdID, decoded
            // as UTF-8.
            showStrokes(new String(message, StandardCharsets.UTF_8));
        }
    }

    /** Keeps the room's screens in LocalActivityManager and hands the waiting strokes to the board once it is up. */
    private class RoomScreens implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only these two screens are tracked, so finishAll closes nothing else of the app.
            if (activity instanceof DrawingActivity || activity instanceof MemberListActivity) {
                LocalActivityManager.getInstance().addActivity(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof DrawingActivity) {
                // The flag is set before the flush so strokes arriving after this resume go
                // straight out; the queue is posted in order and then emptied.
                mBoardShown = true;
                for (String json : mPendingStrokes) {
                    postStrokes(json);
                }
                mPendingStrokes.clear();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Called for every destroyed activity; removing one that was never tracked leaves the
            // list unchanged.
            LocalActivityManager.getInstance().removeActivity(activity);
            if (activity instanceof DrawingActivity) {
                // Once the board is gone the next stroke is queued again and relaunches it.
                mBoardShown = false;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** An Observer of one backend reply. */
    private abstract static class Reply<T> implements Observer<T> {
        /**
         * onSubscribe and onComplete do nothing, so each call supplies only onNext and onError;
         * the Disposable is not kept.
         */
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }
    }
}
