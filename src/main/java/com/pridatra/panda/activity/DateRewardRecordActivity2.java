/*
 * Shows one prize record built from three extras: a list of LotNamesInfo, a draw date and a draw
 * code. getData combines them into a single RewardInfo2 and shows it as a one-item list in the
 * shared list layout. Refresh and load-more both re-run getData on the same extras, so the content
 * never changes and loading is ended at once.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.RewardRecordAdapter3;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.entity.RewardInfo2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateRewardRecordActivity2 extends BaseActivity {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    RewardRecordAdapter3 adapter;
    TextView tvTitle;

    /**
     * The cast makes the list travel as a Serializable extra; a List implementation that is not
     * Serializable throws ClassCastException here.
     */
    public static void actionStart(Context context, List<LotNamesInfo> list , String LotDate,String LotCode) {
        Intent intent = new Intent(context, DateRewardRecordActivity2.class);
        intent.putExtra("DATA",(Serializable) list);
        intent.putExtra("LotDate" ,LotDate);
        intent.putExtra("LotCode" ,LotCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_activity);
        initTranslate();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("中奖记录");
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // There is no page counter here; a refresh simply rebuilds the same single item.
                getData();
            }
        });

        adapter = new RewardRecordAdapter3(null);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        getData();
    }


    /**
     * The unchecked cast assumes the extra is the list stored by actionStart under "DATA".
     */
    private void getData() {
        List<LotNamesInfo> list = (List<LotNamesInfo>) getIntent().getSerializableExtra("DATA");
        String LotCode = getIntent().getStringExtra("LotCode");
        String LotDate = getIntent().getStringExtra("LotDate");

        List<RewardInfo2> rewardInfo2List =new ArrayList<>();
        // All three extras go into one RewardInfo2, so the adapter receives exactly one item
        // holding the whole name list.
        rewardInfo2List.add(new RewardInfo2(list,LotDate,LotCode));

        adapter.setNewData(rewardInfo2List);
        // Marks loading as complete straight away, so load-more fires at most once and only
        // rebuilds the same item.
        adapter.loadMoreEnd();
        refreshLayout.finishRefresh();
    }
}
