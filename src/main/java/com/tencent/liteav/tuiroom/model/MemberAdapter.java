/*
 * Shows members in a RecyclerView, one row per MemberBean with its number, avatar and nickname.
 * The constructor keeps the caller's list by reference, not a copy. onCreateViewHolder inflates a
 * row, MemberViewHolder keeps its three views, and onBindViewHolder fills them for a given
 * position.
 */
package com.tencent.liteav.tuiroom.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.liteav.basic.ImageLoader;
import com.tencent.liteav.beans.MemberBean;
import com.tencent.liteav.tuiroom.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    private List<MemberBean> mMemberList;
    private Context mContext;

    public MemberAdapter(Context context, List<MemberBean> members) {
        mMemberList = members;
        this.mContext = context;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 获得组件
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_menber, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so the position can index
        // the shared list directly.
        MemberBean bean = mMemberList.get(position);
        holder.tv_member_no.setText(bean.getNumber());
        LogUtils.d("TAG", "lianjie............" + bean.getHeadUrl());
        ImageLoader.loadImage(mContext, holder.img_member_head, bean.getHeadUrl(), R.drawable.tuiroom_head);
        holder.tv_member_name.setText(bean.getNickName());
    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_member_no;
        private final CircleImageView img_member_head;
        private final TextView tv_member_name;

        /**
         * The three child views are looked up once per row, so binding does not call findViewById
         * again each time the row is reused.
         */
        public MemberViewHolder(View view) {
            super(view);

            tv_member_no = view.findViewById(R.id.tv_member_no);
            img_member_head = view.findViewById(R.id.img_member_head);
            tv_member_name = view.findViewById(R.id.tv_member_name);

        }
    }
}
