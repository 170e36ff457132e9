/*
 * Shows each amount choice with a yuan suffix and colours it by its checked flag. Which item is
 * checked lives in the items themselves, so whoever changes it must refresh the list.
 */
package com.pridatra.panda.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.WithDrawInfo;

import java.util.List;

/**
 * A withdrawal amount choice; the checked one is red.
 */
public class WithDrawAdapter extends BaseQuickAdapter<WithDrawInfo, BaseViewHolder> {
    public WithDrawAdapter(List<WithDrawInfo> data) {
        super(R.layout.item_with_draw, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithDrawInfo item) {
        TextView tvMoney = helper.getView(R.id.tv_money);
        tvMoney.setText(item.getMoney() + "元");
        // Both branches set the text and background colours, because row views are reused and
        // would otherwise keep the red of an earlier checked item.
        if (item.isChecked()) {
            tvMoney.setTextColor(Color.WHITE);
            tvMoney.setBackgroundColor(Color.parseColor("#F54A45"));
        } else {
            tvMoney.setTextColor(Color.parseColor("#333333"));
            tvMoney.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
    }
}
