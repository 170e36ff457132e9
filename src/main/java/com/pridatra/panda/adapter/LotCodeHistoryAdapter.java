/*
 * Shows past draw codes. Each row spreads the first seven characters of the code over seven digit
 * views and labels itself with the lot date, or puts a dash in every digit view when the code is
 * too short.
 */
package com.pridatra.panda.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.LotCodeInfo;

import java.util.List;

public class LotCodeHistoryAdapter extends BaseQuickAdapter<LotCodeInfo, BaseViewHolder> {

    public LotCodeHistoryAdapter(List<LotCodeInfo> data) {
        super(R.layout.item_lot_code, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotCodeInfo item) {
        // getCode() must not be null, since toString() is called on it directly.
        String code = item.getCode().toString();
        // A code needs at least seven characters to fill all seven views. For example, "1234567"
        // puts 1 through 7 into tv_num1 to tv_num7, while a six-character code shows dashes;
        // characters past the seventh are ignored.
        if (code.length() > 6) {
            helper.setText(R.id.tv_num1, "" + code.charAt(0))
                    .setText(R.id.tv_num2, "" + code.charAt(1))
                    .setText(R.id.tv_num3, "" + code.charAt(2))
                    .setText(R.id.tv_num4, "" + code.charAt(3))
                    .setText(R.id.tv_num5, "" + code.charAt(4))
                    .setText(R.id.tv_num6, "" + code.charAt(5))
                    .setText(R.id.tv_num7, "" + code.charAt(6))
                    .setText(R.id.tv_no, item.getLotDate() + "期开奖码");
        } else {
            // Every digit view is reset to a dash so a recycled row never keeps the previous
            // item's digits; the date label is set in both branches.
            helper.setText(R.id.tv_num1, "-")
                    .setText(R.id.tv_num2, "-")
                    .setText(R.id.tv_num3, "-")
                    .setText(R.id.tv_num4, "-")
                    .setText(R.id.tv_num5, "-")
                    .setText(R.id.tv_num6, "-")
                    .setText(R.id.tv_num7, "-")
                    .setText(R.id.tv_no, item.getLotDate() + "期开奖码");
        }
    }
}
