/*
 * Shows three rule paragraphs and a contact row. getInstance builds the fragment, and onCreateView
 * inflates the layout and binds the views. onActivityCreated then fills the texts with SpanUtils
 * and sets the click listeners. One listener opens a web page in WebActivity, and the other opens
 * ServiceActivity2 with a fixed title.
 */
package com.pridatra.panda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.activity.WebActivity;
import com.pridatra.panda.base.BaseFragment;

public class JoinRuleFragment2 extends BaseFragment {
    /**
     * These are bound in onCreateView and only read in onActivityCreated, so they are non-null for
     * as long as the fragment has a view.
     */
    TextView tvRule1,tvRule2,tvRule3;
    LinearLayout llContact;

    /**
     * Returns a new instance whose arguments are an empty Bundle, so getArguments() is non-null
     * but carries no keys.
     */
    public static JoinRuleFragment2 getInstance() {
        JoinRuleFragment2 fragment = new JoinRuleFragment2();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view is looked up here because onActivityCreated, which runs after this method,
        // writes into these fields.
        View view = inflater.inflate(R.layout.fragment_rule_join2, container, false);
        tvRule1 = view.findViewById(R.id.tv_rule1);
        tvRule2 = view.findViewById(R.id.tv_rule2);
        tvRule3 = view.findViewById(R.id.tv_rule3);
        llContact = view.findViewById(R.id.ll_contact);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // SpanUtils applies each following style call to the piece appended just before it, so
        // only the example label takes colour #F54A45. The text before and after it keeps the
        // TextView's own style.
        tvRule1.setText(new SpanUtils()
                .append("每日0点至23:59:59期间参与抢购视为一期，将在次日早上10点开出前一天的中奖结果，本平台会在开 奖结果\u2eda展示中奖用户的头像和中奖的抢购码")
                .append("例如:").setForegroundColor(Color.parseColor("#F54A45"))
                .append("小红在1号早上8点参与了一个抢购，晚上22点又参与了一个抢购，这两个抢购结果小红可以在2 号早上10点看到开奖结果")
                .create());
        tvRule2.setText(new SpanUtils()
                .append(" 开奖码由7位数字按顺序组成，开奖码通过7个城市(北京、上海、广州、深圳、成都、杭州、武汉)早上8 点的“高德地图平均\u2ecb速”的第二位小数按顺序拼成7位中奖 号码;如果第二位小数为0则取0作为号码; “高德地图平均\u2ecb速”由高德地图提供 的第三方数据，可 点击高德地图官网进行各城市平均\u2ecb速查询;")
                .create());
        // The address is styled as a click span with no listener of its own. The click listener on
        // the whole TextView below opens that same address in WebActivity.
        tvRule3.setText(new SpanUtils()
                .append("高德地图官网:")
                .append("https://report.amap.com/detail.do?city=110000").setClickSpan(Color.parseColor("#F54A45"), true, null)
                .create());
        tvRule3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.actionStart(getActivity(), "https://report.amap.com/detail.do?city=110000", "高德地图");
            }
        });

        // The contact row opens ServiceActivity2 from the host activity with the same title string
        // the other rule pages pass.
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceActivity2.actionStart(getActivity(), "规则");
            }
        });
    }
}
