/*
 * Binds draw records with the issue label, the open code, and a nested list of every prize from
 * the record's Xiangsi and Xingyun lists, with no cap on the count. Tapping a prize opens its
 * goods detail page by id. A fresh nested adapter and a fresh listener are created on each bind.
 */
package com.pridatra.panda.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.entity.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class RewardRecordAdapter2 extends BaseQuickAdapter<RewardInfo, BaseViewHolder> {
    public RewardRecordAdapter2(List<RewardInfo> data) {
        super(R.layout.item_list_reward_record2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardInfo item) {
        helper.setText(R.id.tv_no, item.getLotDate() + "期")
                .setText(R.id.tv_open_code, "开奖码：" + item.getOpenCode());
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);


        // Without a prize object the nested list is hidden. The empty adapter built below is still
        // attached.
        if (item.getPrize() == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Entries are ordered Xiangsi first, then Xingyun. A null sub-list is skipped, so a null
        // Xiangsi list with two Xingyun entries gives two rows.
        List<RewardInfo.PrizeLotInfo> list  = new ArrayList<>();
        if (item.getPrize() != null) {
            if (item.getPrize().getXiangsi() != null) {
                list.addAll(item.getPrize().getXiangsi());
            }
            if (item.getPrize().getXingyun() != null) {
                list.addAll(item.getPrize().getXingyun());
            }
        }
        RewardRecordItemAdapter rewardRecordItemAdapter = new RewardRecordItemAdapter(list);
        // Each bind sets a new LinearLayoutManager, replacing the one the recycled row held.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(rewardRecordItemAdapter);
        rewardRecordItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailActivity.actionStart(mContext, rewardRecordItemAdapter.getItem(position).getId());

            }
        });

    }
}
