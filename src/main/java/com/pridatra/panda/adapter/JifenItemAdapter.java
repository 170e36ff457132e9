/*
 * Binds HomeGoodsInfo entries into item_list_remind_goods_jifen rows with retail price plus a unit
 * suffix, name, a fixed action label, brief description, cumulative participation count and
 * picture.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.HomeGoodsInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class JifenItemAdapter extends BaseQuickAdapter<HomeGoodsInfo, BaseViewHolder> {
    public JifenItemAdapter(List<HomeGoodsInfo> data) {
        super(R.layout.item_list_remind_goods_jifen, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsInfo item) {
        // The retail price is concatenated directly, without the PandaUtils.formatMoney call used
        // in JifenGoodsRemindAdapter, so it appears in the value's plain string form.
        helper.setText(R.id.tv_gold, item.getRetailPrice() + "积分")
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_continue, "立即兑换")
                .setText(R.id.tv_desc, item.getBrief())
                .setText(R.id.tv_nums, "累计" + item.getLotNum() + "人参与兑换");
        GlideUtils.load(mContext, item.getPicUrl(), helper.getView(R.id.img_goods));
    }
}
