/*
 * Shows new goods in item_list_new_remind rows as the counter price formatted by
 * PandaUtils.formatMoney and a rounded picture; the name is not bound.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import java.util.List;

public class NewGoodsRemindAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    public NewGoodsRemindAdapter(List<GoodsInfo> data) {
        super(R.layout.item_list_new_remind, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        helper.setText(R.id.tv_gold, PandaUtils.formatMoney(item.getCounterPrice()));
        // The 4 is the rounding argument passed to GlideUtils.loadRound.
        GlideUtils.loadRound(mContext, item.getPicUrl(), helper.getView(R.id.img_goods), 4);
    }
}
