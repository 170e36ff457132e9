/*
 * Binds home-screen goods into item_list_home rows with counter price, name, participation count
 * and picture.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.HomeGoodsInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeGoodsInfo, BaseViewHolder> {
    public HomeAdapter(List<HomeGoodsInfo> data) {
        super(R.layout.item_list_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsInfo item) {
        // Prefixing with "" converts the counter price to a String before setText.
        helper.setText(R.id.tv_gold, "" + item.getCounterPrice())
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_nums, item.getLotNum() + "人参与抢购");
        GlideUtils.load(mContext, item.getPicUrl(), helper.getView(R.id.img_goods));
    }
}
