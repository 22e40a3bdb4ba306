/*
 * Flattens groups into one RecyclerView list, where each group gives a header row followed by its
 * child rows. Every position is worked out on demand from getGroupCount and getChildrenCount, with
 * no cached offsets, so counts must match the data at each call and changes must be notified.
 */
package com.example.vtion.lanzhanggui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.vtion.lanzhanggui.holders.BaseViewHolder;

/**
 * 分组列表：每组一行组头，其后是该组的子项。子类给出组数、每组子项数、两种行的布局和内容。
 */
public abstract class BaseVideoAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Header rows use view type 0 and child rows type 1, so a holder inflated from one layout is
     * never rebound as the other.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;

    protected final Context mContext;
    private OnChildClickListener mOnChildClickListener;

    public BaseVideoAdapter(Context context) {
        mContext = context;
    }

    public interface OnChildClickListener {
        void onChildClick(BaseVideoAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract int getHeaderLayout();

    public abstract int getChildLayout();

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * 刷新一个子项
     */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        // Example: with groups of 2 and 3 children, group 1's header sits at position 3, so child
        // 2 of group 1 is position 3 + 1 + 2 = 6.
        notifyItemChanged(positionOf(groupPosition) + 1 + childPosition);
    }

    /**
     * 组头在列表中的位置
     */
    private int positionOf(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + getChildrenCount(i);
        }
        return position;
    }

    /**
     * 列表位置对应的 {组, 子项}，组头的子项为 -1
     */
    private int[] groupAndChild(int position) {
        // Subtracts each group's row count until the position falls inside one; e.g. position 4
        // with groups of 2 and 3 children leaves 1 after group 0, giving {1, 0}.
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = 1 + getChildrenCount(group);
            if (position < rows) {
                return new int[]{group, position - 1};
            }
            position -= rows;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        return positionOf(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        return groupAndChild(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout() : getChildLayout();
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] groupAndChild = groupAndChild(position);
        if (groupAndChild[1] < 0) {
            onBindHeaderViewHolder(holder, groupAndChild[0]);
            holder.itemView.setOnClickListener(null);
            return;
        }
        onBindChildViewHolder(holder, groupAndChild[0], groupAndChild[1]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the position at click time, so rows moved by later inserts or removals
                // report their current indexes; a detached holder gives -1, which resolves to a
                // negative child and is ignored.
                int[] current = groupAndChild(holder.getAdapterPosition());
                if (mOnChildClickListener != null && current[1] >= 0) {
                    mOnChildClickListener.onChildClick(BaseVideoAdapter.this, holder, current[0], current[1]);
                }
            }
        });
    }
}
