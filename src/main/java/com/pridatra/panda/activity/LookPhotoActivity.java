/*
 * Shows one or more images full screen in a swipeable pager, with a position counter such as
 * "2/5". The actionStart overloads put the URLs in the launch intent and set a type flag: 1 for a
 * single URL string, -1 for a list plus a start index. onCreate reads that flag to decide which
 * extras to use, then hands the URL list to the pager adapter. The counter is updated on every
 * page change and hidden when a single image is shown.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridatra.panda.R;
import com.pridatra.panda.adapter.DynamicLookPhotoPagerAdapter;
import com.pridatra.panda.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 */
public class LookPhotoActivity extends BaseActivity {

    public static final String INTENT_POSITION = "position";
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_PHOTOURL = "photoUrl";

    private ViewPager pager;
    private int startPos;
    private TextView tvSize;
    DynamicLookPhotoPagerAdapter mAdapter;
    private List<String> imgUrls;
    private int type;

    /**
     * 看一张图
     */
    public static void actionStart(Context mContext, String url) {
        Intent intent = new Intent(mContext, LookPhotoActivity.class);
        intent.putExtra(INTENT_PHOTOURL, url);
        intent.putExtra(INTENT_TYPE, 1);
        mContext.startActivity(intent);
    }

    /**
     * 看多张图
     */
    public static void actionStart(Context mContext, List<String> list, int position) {
        // Copies the list into an ArrayList, because the intent can only carry a string list in
        // that form.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.addAll(list);
        actionStart(mContext, imgs, position);
    }

    public static void actionStart(Context context, ArrayList<String> imgs, int position) {
        Intent intent = new Intent(context, LookPhotoActivity.class);
        intent.putStringArrayListExtra(INTENT_PHOTOURL, imgs);
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_TYPE, -1);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_photo);
        initTranslate();

        pager = findViewById(R.id.pager);
        tvSize = findViewById(R.id.tv_size);

        mAdapter = new DynamicLookPhotoPagerAdapter(LookPhotoActivity.this);
        imgUrls = new ArrayList<>();

        // A missing type extra defaults to -1 and is handled as the multi-image case.
        type = getIntent().getIntExtra(INTENT_TYPE, -1);
        if (type == -1) {
            startPos = getIntent().getIntExtra(INTENT_POSITION, 0);
            imgUrls = getIntent().getStringArrayListExtra(INTENT_PHOTOURL);
        } else if (type == 1) {
            String photoUrl = getIntent().getStringExtra(INTENT_PHOTOURL);
            // The single-image case still goes through a one-element list, so the adapter and
            // counter code are the same for both cases.
            imgUrls.add(photoUrl + "");
            startPos = 0;
        }

        mAdapter.setDatas(imgUrls);
        pager.setAdapter(mAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based and the counter is one-based: page 0 of 3 shows "1/3".
                tvSize.setText(position + 1 + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(startPos);

        if (type != -1) {
            tvSize.setVisibility(View.INVISIBLE);
        }

        // Sets the counter for the first page shown, for example start position 2 of 5 gives
        // "3/5"; page changes after this update it through the listener.
        tvSize.setText(startPos + 1 + "/" + imgUrls.size());
    }
}
