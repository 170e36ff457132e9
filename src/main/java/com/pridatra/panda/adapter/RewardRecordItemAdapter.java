/*
 * Binds one prize entry inside a draw record: the goods name, the purchase code, the price with
 * optional points, a rounded picture, and a badge for levels 1 to 3. Any other level hides the
 * badge view instead of showing an image.
 */
package com.pridatra.panda.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.RewardInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class RewardRecordItemAdapter extends BaseQuickAdapter<RewardInfo.PrizeLotInfo, BaseViewHolder> {
    public RewardRecordItemAdapter(List<RewardInfo.PrizeLotInfo> data) {
        super(R.layout.item_list_reward_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardInfo.PrizeLotInfo item) {
        helper.setText(R.id.tv_goods_name, item.getName())
                .setText(R.id.tv_my_code, "抢购码:" + item.getCode());
        // A null grade shows the price alone. Otherwise, for example, price 99 with grade 5 gives
        // "￥99\t\t恭喜获得5积分".
        if(item.getGrade()==null){
            helper.setText(R.id.tv_goods_price, "￥" + item.getCounter_price());
        }else {
            helper.setText(R.id.tv_goods_price, "￥" + item.getCounter_price()+"\t\t恭喜获得"+item.getGrade()+"积分");
        }

        GlideUtils.loadRound8(mContext, item.getPic_url(), helper.getView(R.id.img_goods));

        ImageView imgLotStatus = helper.getView(R.id.img_lot_status);
        // Visibility is reset first, so a recycled row hidden for an entry of another level shows
        // its badge again for levels 1 to 3.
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
