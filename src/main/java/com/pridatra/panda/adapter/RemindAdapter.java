/*
 * Binds rows of a reminder list with the counter price, the name, the brief description and a
 * "累计N人参与抢购" count built from the lot number. The goods picture is loaded through
 * GlideUtils.loadRound with the value 4.
 */
package com.pridatra.panda.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class RemindAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    public RemindAdapter(List<GoodsInfo> data) {
        super(R.layout.item_list_remind_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        // The price is joined to "" so that setText always receives a string.
        helper.setText(R.id.tv_gold,item.getCounterPrice()+"")
                .setText(R.id.tv_name,item.getName())
                .setText(R.id.tv_desc,item.getBrief())
                .setText(R.id.tv_nums, "累计"+item.getLotNum()+"人参与抢购");
        GlideUtils.loadRound(mContext,item.getPicUrl(), helper.getView(R.id.img_goods),4);
    }
}
