/*
 * Shows category entries, each with its name and a picture loaded through GlideUtils into an
 * item_list_category_info row.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.BrotherCategoryInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<BrotherCategoryInfo.CategoryInfo, BaseViewHolder> {
    public CategoryAdapter(List<BrotherCategoryInfo.CategoryInfo> data) {
        super(R.layout.item_list_category_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrotherCategoryInfo.CategoryInfo item) {
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // handing null to setText.
        helper.setText(R.id.tv_name, "" + item.getName());
        GlideUtils.load(mContext, item.getPicUrl(), helper.getView(R.id.img_goods));
    }
}
