/*
 * Shows goods in item_list_new_remind_jifen rows as the retail price, formatted by
 * PandaUtils.formatMoney with a unit suffix, the name, and a rounded picture.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import java.util.List;

public class JifenGoodsRemindAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    public JifenGoodsRemindAdapter(List<GoodsInfo> data) {
        super(R.layout.item_list_new_remind_jifen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        // Reads getRetailPrice, whereas NewGoodsRemindAdapter formats getCounterPrice.
        helper.setText(R.id.tv_gold, PandaUtils.formatMoney(item.getRetailPrice())+"积分").setText(R.id.tv_name, item.getName());
        // The 4 is loadRound's rounding argument.
        GlideUtils.loadRound(mContext, item.getPicUrl(), helper.getView(R.id.img_goods), 4);
    }
}
