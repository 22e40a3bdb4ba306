/*
 * Binds a list of chapter beans to the grouped list: each chapter's header text fills a header
 * row, and each lesson shows its name and time, coloured by whether it is the current lesson. The
 * list is read live, so callers that change it must notify the adapter.
 */
package com.example.vtion.lanzhanggui.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.beans.parameters.ExpandableFatherVideoBean;
import com.example.vtion.lanzhanggui.beans.parameters.SonVideoBean;
import com.example.vtion.lanzhanggui.holders.BaseViewHolder;

import java.util.ArrayList;

/**
 * 课程列表：章节为组头，小节为子项，正在播放的小节高亮
 */
public class VideoListAdapter extends BaseVideoAdapter {

    private final ArrayList<ExpandableFatherVideoBean> mGroups;

    public VideoListAdapter(Context context, ArrayList<ExpandableFatherVideoBean> groups) {
        super(context);
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Called only for indexes below getGroupCount, so a null group list never reaches here; a
        // null children list counts as zero lessons.
        ArrayList<SonVideoBean> children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.item_video_list_header;
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_video_list_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView tv_header = holder.itemView.findViewById(R.id.tv_header);
        tv_header.setText(mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // getChildren() needs no null check here because a child row exists only when
        // getChildrenCount found a non-empty list.
        SonVideoBean sonVideoBean = mGroups.get(groupPosition).getChildren().get(childPosition);
        TextView tv_child = holder.itemView.findViewById(R.id.tv_child);
        TextView tv_child_time = holder.itemView.findViewById(R.id.tv_child_time);
        tv_child.setText(sonVideoBean.getChild());
        tv_child_time.setText(sonVideoBean.getChildContentTime());
        // Both colours are set on every bind because holders are recycled; without resetting to
        // the normal colour, a reused row would keep an earlier highlight.
        int color = ContextCompat.getColor(mContext, sonVideoBean.isCurrentCourse()
                ? R.color.video_list_current : R.color.video_list_normal);
        tv_child.setTextColor(color);
        tv_child_time.setTextColor(color);
    }
}
