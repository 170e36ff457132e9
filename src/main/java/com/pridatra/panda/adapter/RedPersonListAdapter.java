/*
 * Binds each red-packet recipient row: the name, the money formatted by PandaUtils with a "元"
 * suffix, and the avatar loaded through GlideUtils. The row at adapter position 0 gets a highlight
 * background and a visible tag. Every other row gets a transparent background and a hidden tag.
 */
package com.pridatra.panda.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.RedPackgePersonInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import java.util.List;

public class RedPersonListAdapter extends BaseQuickAdapter<RedPackgePersonInfo, BaseViewHolder> {
    public RedPersonListAdapter(List<RedPackgePersonInfo> data) {
        super(R.layout.item_red_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPackgePersonInfo item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_money, PandaUtils.formatMoney(item.getMoney()) + "元");
        GlideUtils.load(mContext, item.getAvatar(), helper.getView(R.id.img_head));
        // Both branches set the background and the tag, so a recycled view that once showed the
        // first row loses its highlight at any later position.
        if (helper.getAdapterPosition() == 0) {
            helper.itemView.setBackgroundResource(R.drawable.bg_first_red_packge_person);
            helper.setVisible(R.id.tv_tag, true);
        } else {
            helper.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            helper.setVisible(R.id.tv_tag, false);
        }

    }
}
