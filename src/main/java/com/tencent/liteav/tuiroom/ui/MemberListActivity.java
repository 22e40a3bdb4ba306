/*
 * Opens a member list as a panel anchored to the bottom of the screen, full width and 500dp high.
 * The window attributes are set in onCreate, and then initView binds the views. initData runs
 * second because it fills the RecyclerView found by initView, using the member list passed as a
 * serializable Intent extra. The close button finishes the activity.
 */
package com.tencent.liteav.tuiroom.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.tuiroom.R;
import com.tencent.liteav.tuiroom.model.MemberAdapter;
import com.example.vtion.lanzhanggui.utils.DpUtils;

import java.util.ArrayList;

public class MemberListActivity extends AppCompatActivity {

    private RecyclerView rv_memberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        // The height is converted from dp to pixels and applied to the window's own layout params,
        // which turns the activity into a bottom sheet-like panel.
        int popupHeight = DpUtils.dip2px(this, 500);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度
        p.height = popupHeight;//高度
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read as a raw ArrayList under the key "memberList" and handed to
            // MemberAdapter unchanged.
            ArrayList roomUserList = (ArrayList) intent.getSerializableExtra("memberList");

            MemberAdapter adapter = new MemberAdapter(this, roomUserList);
            // With a span count of 1, every item falls in column 0. Each item therefore gets 16dp
            // on the left, on the right and below.
            rv_memberList.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(this, 16),
                    true));
            rv_memberList.setLayoutManager(new LinearLayoutManager(this));
            rv_memberList.setAdapter(adapter);
        }
    }

    private void initView() {
        ImageButton close_member_list = findViewById(R.id.close_member_list);
        rv_memberList = findViewById(R.id.rv_memberList);

        close_member_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The click is reported to the analytics helper after finish() has been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets item margins for a list of one or two columns. Only columns 0 and 1 get side margins,
     * and every item gets a bottom margin.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;
        private int space;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            // An item with no adapter position gives -1. The column is then -1, neither branch
            // matches, and only the bottom margin is set.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;    //计算当前条目所在的列index

            // For example, with spacing 32 and spanCount 2, column 0 gets left 32 and right 16,
            // and column 1 gets left 16 and right 32.
            if (column == 0) { // 第0列
                outRect.left = spacing;
                outRect.right = spacing / spanCount;  //给右边边距
            } else if (column == 1) { // 第1列
                outRect.left = spacing / spanCount; //给左边边距
                outRect.right = spacing;
            }
        }
    }
}
