/*
 * Binds each address into an item_list_addr row, with name and phone joined on one line and
 * province, city and detail on another. The default address gets a checked, red-tinted radio
 * button. The copy, delete, modify and radio views are registered as child clicks, so the hosting
 * screen handles them through the adapter's child-click listener.
 */
package com.pridatra.panda.adapter;

import android.graphics.Color;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.AddrInfo;

import java.util.List;

public class AddrListAdapter extends BaseQuickAdapter<AddrInfo, BaseViewHolder> {
    public AddrListAdapter(List<AddrInfo> data) {
        super(R.layout.item_list_addr, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddrInfo item) {
        helper.setText(R.id.tv_name, item.getName() + "，  " + item.getTel())
                .setText(R.id.tv_detail, item.getProvince() + " " + item.getCity() + " " + item.getAddressDetail());

        RadioButton rad = helper.getView(R.id.rad);

        helper.addOnClickListener(R.id.tv_copy, R.id.tv_del, R.id.tv_modify, R.id.rad);
        // Both branches set the checked state and the color because rows are recycled; without the
        // else, a reused row would keep the previous address's default styling.
        if (item.isDefault()) {
            rad.setChecked(true);
            rad.setTextColor(Color.parseColor("#F54A45"));
        } else {
            rad.setChecked(false);
            rad.setTextColor(Color.parseColor("#99333333"));
        }
    }
}
