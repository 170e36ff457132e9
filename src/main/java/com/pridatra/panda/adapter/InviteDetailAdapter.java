/*
 * Lists invite entries with the invitee's avatar, nickname and add time. The amount is formatted
 * by PandaUtils.get2Money2 and shown with a leading plus sign and a unit suffix.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.InviteInfo2;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import java.util.List;

public class InviteDetailAdapter extends BaseQuickAdapter<InviteInfo2, BaseViewHolder> {
    public InviteDetailAdapter(List<InviteInfo2> data) {
        super(R.layout.item_list_invite_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteInfo2 item) {
        GlideUtils.load(mContext, item.getAvatar(), helper.getView(R.id.img_head));

        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_time, item.getAdd_time())
                .setText(R.id.tv_amout, "+" + PandaUtils.get2Money2(item.getAmount())+"元");
    }
}
