/*
 * Binds one row per draw record: the issue label, the open code, and a nested list of up to two
 * prizes taken from the record's Xiangsi and Xingyun lists. Tapping a prize opens its goods
 * detail. Tapping "more" opens DateRewardRecordActivity with the whole record. Each bind creates a
 * new nested adapter and new listeners, so nothing attached for a recycled row's earlier record
 * remains.
 */
package com.pridatra.panda.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.DateRewardRecordActivity;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.entity.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class RewardRecordAdapter extends BaseQuickAdapter<RewardInfo, BaseViewHolder> {
    public RewardRecordAdapter(List<RewardInfo> data) {
        super(R.layout.item_list_reward_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardInfo item) {
        helper.setText(R.id.tv_no, item.getLotDate() + "期")
                .setText(R.id.tv_open_code, "开奖码：" + item.getOpenCode());
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        TextView tvMore = helper.getView(R.id.tv_more);


        // A record with no prize hides the nested list. An adapter is still attached to it below,
        // built from an empty list.
        if (item.getPrize() == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Xiangsi entries come first, then Xingyun entries. A null sub-list adds nothing.
        List<RewardInfo.PrizeLotInfo> list = new ArrayList<>();
        if (item.getPrize() != null) {
            if (item.getPrize().getXiangsi() != null) {
                list.addAll(item.getPrize().getXiangsi());
            }
            if (item.getPrize().getXingyun() != null) {
                list.addAll(item.getPrize().getXingyun());
            }
        }
        // Only the first two prizes are shown here; the rest is on the detail page
        List<RewardInfo.PrizeLotInfo> shownList;
        if (list.size() > 2) {
            // subList is a view of list, not a copy. For example, three Xiangsi and one Xingyun
            // entries show only the first two Xiangsi entries.
            shownList = list.subList(0, 2);
        } else {
            shownList = list;
        }
        RewardRecordItemAdapter rewardRecordItemAdapter = new RewardRecordItemAdapter(shownList);


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(rewardRecordItemAdapter);
        rewardRecordItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id comes from the nested adapter's item at the tapped position, which is
                // always one of the shown entries.
                GoodsDetailActivity.actionStart(mContext, rewardRecordItemAdapter.getItem(position).getId());

            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setShowMore(item.isShowMore());
                DateRewardRecordActivity.actionStart(mContext, item);
            }
        });

    }
}
