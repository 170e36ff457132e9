/*
 * Binds winner rows for a draw: the winner's name, the goods name, the formatted code, the price,
 * the avatar, the goods picture and a level badge. In the user's own mode (isMine), the avatar and
 * nickname come from UserInfoCache, earned points are appended to the price, and at most two rows
 * are counted. setOpenCode stores the draw code that PandaUtils.setLotCode receives together with
 * each row's code.
 */
package com.pridatra.panda.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.UserInfoCache;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<LotNamesInfo, BaseViewHolder> {
    /**
     * Set once at construction. It chooses between the user's own rows and everyone's rows.
     */
    private boolean isMine = false;
    /**
     * Read only while a row is bound, so rows already on screen keep what they got until they are
     * rebound.
     */
    private String openCode = "";

    public RewardAdapter(List<LotNamesInfo> data) {
        super(R.layout.item_list_reward, data);
        isMine = false;
    }

    public RewardAdapter(List<LotNamesInfo> data, boolean isMine) {
        super(R.layout.item_list_reward, data);
        this.isMine = isMine;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotNamesInfo item) {
        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_goods_name, item.getName())
                .setText(R.id.tv_code, PandaUtils.formatCode(item.getCode()));
        // Points appear only in the user's own mode and only when a grade is present. For example,
        // price 99 with grade 5 gives "￥99\t\t恭喜获得5积分".
        if (isMine && item.getGrade() != null) {
            helper.setText(R.id.tv_goods_price, "￥" + item.getCounter_price() + "\t\t恭喜获得" + item.getGrade() + "积分");
        } else {
            helper.setText(R.id.tv_goods_price, "￥" + item.getCounter_price());
        }
        PandaUtils.setLotCode(helper.getView(R.id.tv_code), openCode, item.getCode());
        // In the user's own mode, the nickname set above from the item is overwritten with the
        // cached user's nickname.
        if (isMine) {
            GlideUtils.load(mContext, UserInfoCache.getInstance().getUserInfo().getAvatar(), helper.getView(R.id.img_head));
            helper.setText(R.id.tv_name, UserInfoCache.getInstance().getUserInfo().getNickname());
        } else {
            GlideUtils.load(mContext, item.getAvatar(), helper.getView(R.id.img_head));
        }

        GlideUtils.loadRound8(mContext, item.getPic_url(), helper.getView(R.id.img_goods));
        ImageView imgRewardStatus = helper.getView(R.id.img_reward_status);
        // Only levels 1 to 3 set an image; any other level clears the image a reused row may
        // still show.
        if (item.getLot_level() == 1) {
            imgRewardStatus.setImageResource(R.drawable.ic_reward_1);
        } else if (item.getLot_level() == 2) {
            imgRewardStatus.setImageResource(R.drawable.ic_reward_2);
        } else if (item.getLot_level() == 3) {
            imgRewardStatus.setImageResource(R.drawable.ic_reward_3);
        } else {
            imgRewardStatus.setImageDrawable(null);
        }
    }

    // The user's own list shows at most two entries
    @Override
    public int getItemCount() {
        if (isMine) {
            if (mData.size() > 2) {
                return 2;
            }
            return super.getItemCount();
        }
        return super.getItemCount();
    }
}
