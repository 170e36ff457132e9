/*
 * Shows the four rule pages in a ViewPager tied to a sliding tab bar. The fragment list and the
 * titles array are matched by index, so they must keep the same length and order. The page named
 * by the "position" extra is selected before the tabs are attached.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.panda.R;
import com.pridatra.panda.adapter.ViewStatePagerAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.fragment.JoinRuleFragment;
import com.pridatra.panda.fragment.JoinRuleFragment2;
import com.pridatra.panda.fragment.JoinRuleFragment3;
import com.pridatra.panda.fragment.JoinRuleFragment4;
import com.pridatra.panda.widget.tablayout.SlidingScaleTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules, one tab per rule page. "position" picks the page shown first (1 is the draw rules).
 */
public class RuleDescActivity extends BaseActivity {
    private String[] titles = new String[]{"参与规则", "开奖规则", "领奖规则", "其他说明"};

    /**
     * Opens on the first page, index 0.
     */
    public static void actionStart(Context context) {
        actionStart(context, 0);
    }

    public static void actionStart(Context context, int position) {
        Intent intent = new Intent(context, RuleDescActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_desc);
        initTranslate();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(JoinRuleFragment.getInstance());
        fragments.add(JoinRuleFragment2.getInstance());
        fragments.add(JoinRuleFragment3.getInstance());
        fragments.add(JoinRuleFragment4.getInstance());
        ViewPager viewPager = findViewById(R.id.viewpager);
        SlidingScaleTabLayout tabLayout = findViewById(R.id.tablayout);
        viewPager.setAdapter(new ViewStatePagerAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count keeps all four fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(titles.length);
        // ViewPager clamps an index outside 0 to 3. For example, 1 opens the second tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        // The titles are passed here, and their order must match the fragments added above.
        tabLayout.setViewPager(viewPager, titles);
    }
}
