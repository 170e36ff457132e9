/*
 * Binds each withdrawal record to its row, filling the title, time, amount and status text
 * straight from the record.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.WithDrawDetailInfo;

import java.util.List;

public class WithDrawRecordAdapter extends BaseQuickAdapter<WithDrawDetailInfo, BaseViewHolder> {
    public WithDrawRecordAdapter(List<WithDrawDetailInfo> data) {
        super(R.layout.item_with_draw_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithDrawDetailInfo item) {
        // The amount gets a yuan sign in front but no formatting, so its decimal places are
        // whatever getAmount returns.
        helper.setText(R.id.tv_title, item.getRemark())
                .setText(R.id.tv_time, item.getCreateTime())
                .setText(R.id.tv_amount, "¥" + item.getAmount())
                .setText(R.id.tv_status, item.getStatusText());
    }
}
