/*
 * Binds rows of a related-goods list: the counter price as plain text, the goods name, a
 * participation line of the form "累计N人参与抢购" built from the lot number, and the picture loaded
 * through GlideUtils.
 */
package com.pridatra.panda.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class RelatedGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    public RelatedGoodsAdapter(List<GoodsInfo> data) {
        super(R.layout.item_list_related_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        // Concatenating with "" hands setText a string, whatever the price's declared type.
        helper.setText(R.id.tv_gold,item.getCounterPrice()+"")
                .setText(R.id.tv_name,item.getName())
                .setText(R.id.tv_nums, "累计"+item.getLotNum()+"人参与抢购");
        GlideUtils.load(mContext,item.getPicUrl(), helper.getView(R.id.img_goods));
    }
}
