/*
 * Shows JifenInfo records as rows of remark, creation time and amount. RdgRecordAdapter fills the
 * same item_list_jifen layout from MoneyInfo.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.JifenInfo;

import java.util.List;

public class JifenRecordAdapter extends BaseQuickAdapter<JifenInfo, BaseViewHolder> {
    public JifenRecordAdapter(List<JifenInfo> data) {
        super(R.layout.item_list_jifen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JifenInfo item) {
        // A plus sign always precedes the amount's string form, whatever its value.
        helper.setText(R.id.tv_title, item.getRemark())
                .setText(R.id.tv_time, item.getCreateTime())
                .setText(R.id.tv_amount, "+" + item.getAmount());
    }
}
