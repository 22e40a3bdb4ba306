/*
 * Shows a drawing board that replays strokes sent from elsewhere through EventBus. onCreate
 * registers the activity on the default bus, stores a static reference to itself and records the
 * device's real screen size in pixels. Each DrawEvent arrives on the main thread: one code parses
 * a JSON stroke and redraws it scaled to this screen, and another closes the activity. onDestroy
 * unregisters from the bus and clears the static reference.
 */
package com.tencent.liteav.tuiroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.UI.BoardView;
import com.tencent.liteav.beans.DrawBean;
import com.tencent.liteav.beans.DrawEvent;
import com.tencent.liteav.tuiroom.R;
import com.tencent.liteav.tuiroom.ui.utils.StateBarUtils;
import com.tencent.liteav.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawingActivity extends AppCompatActivity {


    private BoardView boardView;//画板
    private List<DrawBean.DataBean.PointsBean> mTempList = new ArrayList<>();


    /**
     * Points at the most recently created instance; assigned in onCreate, cleared in onDestroy.
     */
    public static DrawingActivity instance = null;


    /**
     * Full display size in real pixels, read once in onCreate. draw() multiplies by these to map
     * the sender's coordinates onto this screen.
     */
    private float mScreenWidth;
    private float mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        StateBarUtils.setLightStatusBar(this);
        instance = this;


        // Paired with the unregister in onDestroy. Events come only between these two calls.
        EventBus.getDefault().register(this);

        boardView = findViewById(R.id.boardView);

//        水平方向实际分辨率和竖直方向的实际分辨率
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the whole display, system bars included, so the sizes match a
        // full-screen coordinate space.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;


    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 清空画板
     */
    public void clearBoard() {
        boardView.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawEventReceive(DrawEvent event) {
        // Code 1001 carries a JSON stroke to draw, and code 1002 closes the board. Any other code
        // is ignored.
        switch (event.getCode()) {
            case 1001:
                draw(event.getMessage());
                break;
            case 1002:
                finish();
                break;
        }
    }

    /**
     * 绘图
     *
     * @param recordTemp JSON字符串
     */
    private void draw(String recordTemp) {
        if (boardView == null) {
            ToastUtils.show(this, "请先打开画板");
            return;
        }

        // The payload holds the sender's screen size (screemWidth/screemHeight) and an ordered
        // list of points whose coordinates are strings.
        DrawBean drawBean = JSON.parseObject(recordTemp, DrawBean.class);
        DrawBean.DataBean dataBean = drawBean.getData();
        int width = dataBean.getScreemWidth();
        int height = dataBean.getScreemHeight();
        // The pen colour is reset on every message, so each stroke is drawn in this one fixed
        // colour.
        boardView.setPenColor(Color.parseColor("#000000"));
        mTempList.clear();
        List<DrawBean.DataBean.PointsBean> points = dataBean.getPoints();
        // 按本机屏幕尺寸缩放远端坐标
        for (int i = 0; i < points.size(); i++) {
            DrawBean.DataBean.PointsBean point = points.get(i);
            // Float.parseFloat throws NumberFormatException on a coordinate that is not numeric,
            // and this aborts the rest of the stroke.
            float x = Float.parseFloat(point.getX());
            // For example, with a sender width of 1080, x = 540 gives scalex 0.5. On a
            // 1440-pixel-wide screen, that gives sx = 720.
            float scalex = (x / width);
            float sx = mScreenWidth * scalex;
            float y = Float.parseFloat(point.getY());
            float scaley = (y / height);
            float sy = mScreenHeight * scaley;
            // Points are passed in list order with their own type, so the board rebuilds the
            // stroke in the order it was sent.
            boardView.onRemoteTouchEvent(point.getType(), sx, sy);
        }
    }

    private int countStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status bar dimension by name. getIdentifier returns 0 when it is
        // missing, so the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one triggered by event code 1002, so closing
        // always fades.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The reference is cleared only when it still points here, so destroying an older instance
        // does not wipe a newer one.
        if (instance == this) instance = null;
    }
}
