/*
 * Adds nothing to RecyclerView.ViewHolder; it gives group headers and child rows one shared holder
 * type.
 */
package com.example.vtion.lanzhanggui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表的行（组头或子项）
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
