/*
 * Shows participant avatars, loading each LotAvatarInfo avatar into an item_list_join_head view,
 * with the padding view visible only in the first item.
 */
package com.pridatra.panda.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.LotAvatarInfo;
import com.pridatra.panda.util.GlideUtils;

import java.util.List;

public class JoinLotHeadAdapter extends BaseQuickAdapter<LotAvatarInfo, BaseViewHolder> {
    public JoinLotHeadAdapter(List<LotAvatarInfo> data) {
        super(R.layout.item_list_join_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotAvatarInfo item) {
        // Both branches set visibility because views are recycled; a view first bound at position
        // 0 and reused elsewhere would otherwise keep its padding visible.
        if (helper.getAdapterPosition() == 0) {
            helper.getView(R.id.padding).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.padding).setVisibility(View.GONE);
        }
        GlideUtils.load(mContext, item.getAvatar(), helper.getView(R.id.img_head));
    }
}
