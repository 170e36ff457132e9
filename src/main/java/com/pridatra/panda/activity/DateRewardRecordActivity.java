/*
 * Shows a single prize record, passed in as a RewardInfo extra, in the shared base list layout; no
 * network call is made. getData wraps that one object in a one-item list and marks loading as
 * ended. Pull-to-refresh and load-more both call getData again, which re-reads the same extra, so
 * the list always holds that one record.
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
import com.pridatra.panda.adapter.RewardRecordAdapter2;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.RewardInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class DateRewardRecordActivity extends BaseActivity {

    public static final int DEFAULT_PAGENO = 1;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    RewardRecordAdapter2 adapter;
    /**
     * The listeners change pageNo, but getData never reads pageNo or pageSize.
     */
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    TextView tvTitle;

    /**
     * The info is read back with getSerializableExtra, so the RewardInfo passed here must be
     * carried as a Serializable.
     */
    public static void actionStart(Context context, RewardInfo info) {
        Intent intent = new Intent(context, DateRewardRecordActivity.class);
        intent.putExtra("DATA",info);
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
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        adapter = new RewardRecordAdapter2(null);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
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
     * Rebuilds the list from the intent on every call; if the extra is absent, the list holds a
     * single null element.
     */
    private void getData() {
        RewardInfo data = (RewardInfo) getIntent().getSerializableExtra("DATA");
        List<RewardInfo> dataList = new ArrayList<>();
        dataList.add(data);
        adapter.setNewData(dataList);
        // Marks the end of loading right away, since there is never a second page.
        adapter.loadMoreEnd();
        refreshLayout.finishRefresh();
    }
}
