/*
 * Lists followed goods in item_list_fav rows: a picture loaded through GlideUtils.loadRound8, the
 * name, and a cumulative participation count placed in the tv_goods_price view.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.CollectGoodsInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class MyFollowAdapter extends BaseQuickAdapter<CollectGoodsInfo, BaseViewHolder> {
    public MyFollowAdapter(List<CollectGoodsInfo> data) {
        super(R.layout.item_list_fav, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectGoodsInfo item) {
        GlideUtils.loadRound8(mContext, item.getPicUrl(), helper.getView(R.id.img_goods));
        helper.setText(R.id.tv_goods_name, item.getName())
                .setText(R.id.tv_goods_price, "累计" + item.getLotNum() + "人参与");
    }
}
