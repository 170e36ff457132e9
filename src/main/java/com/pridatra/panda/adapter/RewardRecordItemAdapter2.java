/*
 * Binds LotNamesInfo entries into the prize row layout: the goods name, the price, the purchase
 * code, a rounded picture and a level badge. Unlike the PrizeLotInfo rows, it never appends points
 * to the price.
 */
package com.pridatra.panda.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class RewardRecordItemAdapter2 extends BaseQuickAdapter<LotNamesInfo, BaseViewHolder> {
    public RewardRecordItemAdapter2(List<LotNamesInfo> data) {
        super(R.layout.item_list_reward_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotNamesInfo item) {
        helper.setText(R.id.tv_goods_name, item.getName())
                .setText(R.id.tv_goods_price, "￥" + item.getCounter_price())
                .setText(R.id.tv_my_code, "抢购码:" + item.getCode());
        GlideUtils.loadRound8(mContext, item.getPic_url(), helper.getView(R.id.img_goods));

        ImageView imgLotStatus = helper.getView(R.id.img_lot_status);
        // The badge is made visible before the level check because a reused row may have been
        // hidden by the else branch. For example, level 2 shows ic_reward_2, while level 0 or 4
        // hides the view.
        imgLotStatus.setVisibility(View.VISIBLE);
        if (item.getLot_level() == 1) {
            imgLotStatus.setImageResource(R.drawable.ic_reward_1);
        } else if (item.getLot_level() == 2) {
            imgLotStatus.setImageResource(R.drawable.ic_reward_2);
        } else if (item.getLot_level() == 3) {
            imgLotStatus.setImageResource(R.drawable.ic_reward_3);
        } else {
            imgLotStatus.setVisibility(View.GONE);
        }
    }
}
