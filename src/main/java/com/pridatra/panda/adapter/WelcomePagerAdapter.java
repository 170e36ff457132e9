/*
 * Pages through drawable resource ids, one full-size cropped ImageView per page, keyed by the view
 * itself. Each page's click handler reads the listener field when tapped, not when the page is
 * built. So a listener set after pages exist still gets taps, and with no listener set, taps do
 * nothing.
 */
package com.pridatra.panda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * One full-screen picture per page. Tapping any page reports onClick.
 */
public class WelcomePagerAdapter extends PagerAdapter {
    private Context mContext;
    private int[] imgRes;
    private OnClickListener listener;

    public WelcomePagerAdapter(Context context, int[] imgRes) {
        this.mContext = context;
        this.imgRes = imgRes;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imgRes.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // imgRes holds resource ids; position runs from 0 to imgRes.length - 1, as getCount gives.
        imageView.setImageResource(imgRes[position]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view is enough, since it holds no other state and the pager builds a fresh
        // one if the page comes back.
        container.removeView((View) object);
    }

    public interface OnClickListener {
        void onClick();
    }
}
