/*
 * Shows MoneyInfo records with remark, creation time and a plus-prefixed amount, in the same
 * item_list_jifen row layout that JifenRecordAdapter fills from JifenInfo.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.MoneyInfo;

import java.util.List;

public class RdgRecordAdapter extends BaseQuickAdapter<MoneyInfo, BaseViewHolder> {
    public RdgRecordAdapter(List<MoneyInfo> data) {
        super(R.layout.item_list_jifen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyInfo item) {
        helper.setText(R.id.tv_title, item.getRemark())
                .setText(R.id.tv_time, item.getCreateTime())
                .setText(R.id.tv_amount, "+" + item.getAmount());
    }
}
