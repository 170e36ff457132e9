/*
 * Shows a paged list of WithDrawDetailInfo records from ApiImService.getWithDrawList, with
 * pull-to-refresh and load-more. pageNo is the shared state: refresh resets it to DEFAULT_PAGENO,
 * load-more increments it before calling getData, and the reply handler reads it to choose between
 * replacing and appending rows and between ending or continuing load-more. The Disposable of the
 * latest request is kept so refresh and onDestroy can cancel it. Requests run on the io scheduler
 * and replies arrive on the main thread, where the adapter and refresh layout are updated.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.WithDrawRecordAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.WithDrawDetailInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WithDrawRecordActivity extends BaseActivity {
    TextView tvTitle;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    public static final int DEFAULT_PAGENO = 1;
    /**
     * 1-based page of the latest request; getData reads it when the call is made and when the
     * reply arrives, so it must not change in between except by the failure handlers.
     */
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    /**
     * Set in onSubscribe, so it always refers to the most recent getData call.
     */
    private Disposable disposable;
    WithDrawRecordAdapter adapter;

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, WithDrawRecordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_activity);
        initTranslate();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("提现明细");
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before getData so the response replaces the list instead of appending to
                // it; a pending load-more is dropped, so its late reply cannot replace it.
                if (disposable != null) disposable.dispose();
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        // Starts with no rows; the first reply fills it through setNewData.
        adapter = new WithDrawRecordAdapter(null);
        adapter.setEnableLoadMore(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.bindToRecyclerView(recyclerView);
        // Shown while the adapter holds no rows, e.g. when page 1 returns an empty list.
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so getData asks for the next page; the failure
                // paths step it back.
                pageNo += 1;
                getData();
            }
        }, recyclerView);
        // The first load runs with pageNo at DEFAULT_PAGENO, so its reply takes the replace
        // branch.
        getData();
       AdvUtils.getInstance().getInsertAdv(this);
    }

    private void getData() {
        Observer<BaseResult<BasePage<WithDrawDetailInfo>>> observer = new Observer<BaseResult<BasePage<WithDrawDetailInfo>>>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(BaseResult<BasePage<WithDrawDetailInfo>> result) {
                if (result.getErrno() == 0 && result.getData() != null) {
                    // Page 1 replaces all rows, so a refresh drops items loaded from earlier
                    // pages; any later page is appended.
                    if (pageNo == DEFAULT_PAGENO) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    // With getPages() = 3, a reply for page 2 calls loadMoreComplete so the footer
                    // can ask for page 3, while the reply for page 3 calls loadMoreEnd and no
                    // further load-more is requested.
                    if (result.getData().getPages() > pageNo) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Only a later page has a load-more footer to mark as failed; pageNo steps
                    // back so the retry asks for it again. A failed first page just stops the
                    // refresh indicator.
                    if (pageNo != DEFAULT_PAGENO) {
                        pageNo--;
                        adapter.loadMoreFail();
                    }
                }
                // Called on every reply, whether it came from a refresh, a load-more or the first
                // load.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                // Network errors follow the same rule as error replies: only a later page steps
                // pageNo back and marks load-more as failed.
                if (pageNo != DEFAULT_PAGENO) {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onComplete() {

            }
        };


        // pageNo and pageSize are read here, so a refresh or load-more must set pageNo before
        // calling getData.
        RetrofitUtils.getInstance().get(ApiImService.class).getWithDrawList(pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request keeps a late reply from updating the adapter and refresh
        // layout after the screen is destroyed.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }
}
