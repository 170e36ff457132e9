/*
 * Pages through a list of picture URLs, one ImageView per page. setDatas swaps the list and tells
 * the pager to rebuild. instantiateItem creates a full-size ImageView, adds it to the container
 * and starts the image load through GlideUtils, and destroyItem removes it again. The view itself
 * is the page key, and isViewFromObject matches it by identity.
 */
package com.pridatra.panda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pridatra.panda.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo per page, loaded by URL.
 */
public class DynamicLookPhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> datas = new ArrayList<>();

    public DynamicLookPhotoPagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<String> datas) {
        // A null list becomes an empty one, so getCount never meets null. A non-null list is kept
        // by reference, so later changes by the caller show only after another notify.
        this.datas = datas == null ? new ArrayList<String>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GlideUtils.load(mContext, datas.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
