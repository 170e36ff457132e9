/*
 * Binds RewardInfo2 draw records into the same row layout as RewardRecordAdapter2. The nested list
 * takes the record's LotNamesInfo data list as it is and shows it through
 * RewardRecordItemAdapter2. Tapping a nested row opens the goods detail for that entry's id.
 */
package com.pridatra.panda.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.entity.RewardInfo2;

import java.util.List;

public class RewardRecordAdapter3 extends BaseQuickAdapter<RewardInfo2, BaseViewHolder> {
    public RewardRecordAdapter3(List<RewardInfo2> data) {
        super(R.layout.item_list_reward_record2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardInfo2 item) {
        helper.setText(R.id.tv_no, item.getLotDate() + "期")
                .setText(R.id.tv_open_code, "开奖码：" + item.getOpenCode());
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);


        // Nothing is filtered or capped here: every entry of getData() is shown. The nested list's
        // visibility is never changed in this adapter.
        RewardRecordItemAdapter2 rewardRecordItemAdapter = new RewardRecordItemAdapter2(item.getData());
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
