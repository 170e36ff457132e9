/*
 * Binds each sign-in day row. The row's label and highlight come from the day's own flag, the
 * previous row's flag and two adapter-wide switches. Both setters redraw every row, because either
 * switch can change more than one row.
 */
package com.pridatra.panda.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.SignInfo;

import java.util.List;

/**
 * One sign-in day: its number, its reward and its state. isSign marks the first unsigned day as
 * today's; isWd marks a signed last day as ready to withdraw.
 */
public class SignInAdapter extends BaseQuickAdapter<SignInfo.SignEntity, BaseViewHolder> {
    private boolean isSign;
    private boolean isWd;

    public SignInAdapter(List<SignInfo.SignEntity> data) {
        super(R.layout.item_sign_in, data);
    }

    public void setSign(boolean sign) {
        this.isSign = sign;
        notifyDataSetChanged();
    }

    public void setWd(boolean wd) {
        this.isWd = wd;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInfo.SignEntity item) {
        int position = helper.getAdapterPosition();
        // For 10 points and no cash the reward reads "+10积分"; a positive cash value adds a second
        // line with that amount.
        String reward = "+" + item.getSigninAddGrades() + "积分" + (item.getSigninAddRmb() > 0 ? "\n" + item.getSigninAddRmb() + "元" : "");
        // Today is the first unsigned day, and only while today can still be signed.
        boolean today = isSign && !item.isSignFlag() && (position == 0 || mData.get(position - 1).isSignFlag());
        // With days 1 to 3 signed and isSign on, row 3 (day 4) is today, while row 4 (day 5) stays
        // unsigned because the row before it is unsigned.
        String state = item.isSignFlag() ? "已签到" : (today ? "今日" : "未签到");
        if (item.isSignFlag() && isWd && position == mData.size() - 1) {
            state = "可提现";
        }
        helper.setText(R.id.tv_day, "第" + item.getSignDay() + "天")
                .setText(R.id.tv_reward, reward)
                .setText(R.id.tv_state, state);
        // Every row sets its colour, so a recycled row never keeps the background of an earlier
        // item.
        helper.itemView.setBackgroundColor(item.isSignFlag() || today ? Color.parseColor("#FFFFE4E3") : Color.parseColor("#FFF5F5F5"));
    }
}
