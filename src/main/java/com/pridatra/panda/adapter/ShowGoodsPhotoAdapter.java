/*
 * Binds one photo string per grid cell and loads it into img_goods with GlideUtils.loadRound8.
 * ShowAdapter creates one of these for each post that has photos and handles the taps.
 */
package com.pridatra.panda.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class ShowGoodsPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ShowGoodsPhotoAdapter(List<String> list) {
        super(R.layout.item_list_show_goods_photo, list);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtils.loadRound8(mContext,item, helper.getView(R.id.img_goods));

    }
}
