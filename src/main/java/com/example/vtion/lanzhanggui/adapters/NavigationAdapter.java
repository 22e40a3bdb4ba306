/*
 * Serves a fixed list of ImageViews as ViewPager pages, using each view itself as the page key, so
 * pages are attached on demand and detached when the pager drops them.
 */
package com.example.vtion.lanzhanggui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页：每页一张图片
 */
public class NavigationAdapter extends PagerAdapter {

    private final List<ImageView> mViews;

    public NavigationAdapter(List<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = mViews.get(position);
        // Adds the same ImageView instance each time; it must have no parent here, which
        // destroyItem ensures by removing it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
