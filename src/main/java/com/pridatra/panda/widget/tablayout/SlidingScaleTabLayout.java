/*
 * Builds one TextView per title in a horizontal LinearLayout inside the scroll view and keeps them
 * in step with a ViewPager. A tap calls setCurrentItem, and the pager's onPageSelected calls
 * updateTabs, which restyles every title and scrolls the chosen one toward the centre. Calling
 * setViewPager again detaches the listener from the previous pager and rebuilds the row.
 */
package com.pridatra.panda.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tab titles bound to a ViewPager. The selected title is larger, bold and red;
 * tapping a title switches the pager.
 */
public class SlidingScaleTabLayout extends HorizontalScrollView {
    private static final float SELECT_SIZE = 18;
    private static final float NORMAL_SIZE = 14;
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * A single kept instance lets setViewPager remove exactly the listener it added before.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }
    };

    public SlidingScaleTabLayout(Context context) {
        this(context, null);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the full width when the titles are narrower than the view.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        tabsContainer.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        vp.addOnPageChangeListener(pageListener);
        // Styles the row at once for the current page, since onPageSelected fires only on later
        // changes.
        updateTabs(vp.getCurrentItem());
    }

    private void updateTabs(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            // Sizes are in sp, so they follow the user's font scale.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? SELECT_SIZE : NORMAL_SIZE);
            tab.setTextColor(selected ? Color.parseColor("#F54A45") : Color.parseColor("#666666"));
            tab.getPaint().setFakeBoldText(selected);
        }
        final View selectedTab = tabsContainer.getChildAt(position);
        if (selectedTab != null) {
            // Keeps the selected title in view, centred where the row allows.
            post(new Runnable() {
                @Override
                public void run() {
                    // Posting waits for layout, so getLeft and getWidth hold real values. E.g. a
                    // tab at left 500, width 100, in a 360 px view: 500 - (360 - 100) / 2 = 370.
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
