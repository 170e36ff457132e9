/*
 * Keeps a list of lot codes that holds at least min_lot_code entries after each addlotData call.
 * Real codes are shown formatted and selected; padding entries with an empty code show placeholder
 * text. addlotData drops existing empty entries, appends the new codes and pads back up to the
 * minimum. getLotCodeNum and isMaxLotCode count only entries whose code is non-empty.
 */
package com.pridatra.panda.adapter;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.GoodsLotCodeInfo;
import com.pridatra.panda.util.PandaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyLotCodeAdapter extends BaseQuickAdapter<GoodsLotCodeInfo, BaseViewHolder> {
    /**
     * Minimum number of entries kept after addlotData, and also the count of real codes at which
     * isMaxLotCode returns true.
     */
    private final static int min_lot_code = 6;

    public MyLotCodeAdapter(List<GoodsLotCodeInfo> data) {
        super(R.layout.item_list_my_lot_code, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsLotCodeInfo item) {
        TextView view = helper.getView(R.id.tv_code);
        // A null item shows the first placeholder text in the unselected state.
        if (item == null) {
            view.setText("暂无");
            view.setSelected(false);
        } else {
            // Only codes longer than six characters are formatted and selected. An empty padding
            // code, or a code of one to six characters, gets the placeholder text and the lighter
            // color.
            if (item.getCode() != null && item.getCode().length() > 6) {
                view.setText(PandaUtils.formatCode(item.getCode()));
                view.setTextColor(Color.BLACK);
                view.setSelected(true);

            } else {
                view.setText("待领取");
                view.setSelected(false);
                view.setTextColor(Color.parseColor("#99000000"));
            }
        }

    }

    /**
     * Wraps a single code in a list so that both overloads go through the same strip, append and
     * pad steps.
     */
    public void addlotData(GoodsLotCodeInfo data) {
        List<GoodsLotCodeInfo> list = new ArrayList<>();
        list.add(data);
        addlotData(list);
    }

    public void addlotData(List<GoodsLotCodeInfo> data) {
        // Removing entries with a null or empty code first strips earlier padding, so padding
        // never piles up between real codes. For example, two codes plus four pads, with one code
        // added, gives three codes and three new pads.
        Iterator<GoodsLotCodeInfo> iterator = mData.iterator();
        while (iterator.hasNext()) {
            GoodsLotCodeInfo info = iterator.next();
            if (info.getCode() == null || info.getCode().length() == 0) {
                iterator.remove();
            }
        }

        mData.addAll(data);
        // pad with empty placeholder entries up to the minimum slot count
        if (mData.size() < min_lot_code) {
            // The size is captured before the loop because each add grows mData; reading
            // mData.size() in the condition would stop early, adding only two pads where three are
            // needed from a size of three.
            int listSize = mData.size();
            for (int i = 0; i < min_lot_code - listSize; i++) {
                mData.add(new GoodsLotCodeInfo(""));
            }
        }
        Log.d(TAG, "addlotData: =======" + mData.size());
        notifyDataSetChanged();
    }

    /**
     * True once at least min_lot_code entries carry a non-empty code; "" padding is not counted.
     * Any non-empty code counts here, although convert formats only codes longer than six
     * characters.
     */
    public boolean isMaxLotCode() {
        boolean result = false;
        int lotSum = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCode() != null && mData.get(i).getCode().length() > 0)
                lotSum += 1;
        }
        if (lotSum >= min_lot_code)
            result = true;
        return result;
    }

    /**
     * Counts entries with a non-empty code by the same test as isMaxLotCode, so padding
     * contributes nothing.
     */
    public int getLotCodeNum() {
        int lotSum = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCode() != null && mData.get(i).getCode().length() > 0)
                lotSum += 1;
        }
        return lotSum;
    }
}
