/*
 * Shows three onboarding images in a ViewPager with a row of dots that tracks the current page.
 * The dots are built in initDot from the same imgRes array the adapter uses, so dot i matches page
 * i. A click reported by WelcomePagerAdapter sends the user to login or home, depending on the
 * cached login state, after a 100 ms delay, and this screen then closes.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.button.MaterialButton;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.WelcomePagerAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.util.UserInfoCache;

public class WelcomeActivity extends BaseActivity {
    ViewPager viewPager;
    WelcomePagerAdapter adapter;
    MaterialButton btnEnter;
    LinearLayout llDot;
    /**
     * Drives both the page count and the dot count, so adding an image here adds a page and a dot.
     */
    int[] imgRes = new int[]{R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};

    public static void actionStart(Context context){
        Intent intent = new Intent(context,WelcomeActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initTranslate();
        viewPager = findViewById(R.id.viewpager);
        btnEnter = findViewById(R.id.btn_enter);
        llDot = findViewById(R.id.ll_dot);
        initDot();
        adapter = new WelcomePagerAdapter(mContext,imgRes);
        viewPager.setAdapter(adapter);
        // The adapter decides which taps count as a click; this only chooses the target from
        // UserInfoCache.isLogin().
        adapter.setOnClickListener(new WelcomePagerAdapter.OnClickListener() {
            @Override
            public void onClick() {
                if(!UserInfoCache.getInstance().isLogin()){
                    toLogin();
                }else {
                    toHome();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot first so exactly one stays selected. Relies on initDot having
                // added one child per image.
                for (int i = 0; i < imgRes.length; i++) {
                    llDot.getChildAt(i).setSelected(false);
                }
                View childAt = llDot.getChildAt(position);
                if(childAt != null){
                    childAt.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    /**
     * Builds one 10x10 dp dot per image with 5 dp margins on each side. All dots share one
     * LayoutParams object, so they all get the same size and margins. The first dot starts
     * selected to match page 0.
     */
    private void initDot(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(10),SizeUtils.dp2px(10));
        for (int i = 0; i < imgRes.length; i++) {
            View view = new View(mContext);
            layoutParams.setMarginStart(SizeUtils.dp2px(5));
            layoutParams.setMarginEnd(SizeUtils.dp2px(5));
            view.setLayoutParams(layoutParams);
            // The drawable is expected to show a different look for the selected state, which
            // onPageSelected toggles.
            view.setBackgroundResource(R.drawable.dot_gray);
            if(i == 0){
                view.setSelected(true);
            }
            llDot.addView(view);
        }
    }


    /**
     * Opens login after 100 ms, then finishes so back does not return to onboarding; toHome does
     * the same for the main screen.
     */
    private void toLogin(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.actionStart(WelcomeActivity.this);
                finish();
            }
        },100);
    }

    private void toHome(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.actionStart(WelcomeActivity.this);
                finish();
            }
        },100);
    }
}
