/*
 * Shows a paged two-column grid of the user's join records, loaded from getMyJoinList 20 items at
 * a time. pageNo is shared state: pull-to-refresh resets it to 1 and load-more raises it by one.
 * getData reads pageNo both to build the request and to decide whether the response replaces or
 * extends the list. A failed load-more rolls pageNo back, so the same page is requested again next
 * time.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.JoinRecordAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.LotNamesInfo;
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

import java.util.List;

public class JoinRecordActivity extends BaseActivity {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;


    /**
     * Page numbers start at 1; this value marks a first-page load that replaces the list rather
     * than appending to it.
     */
    public static final int DEFAULT_PAGENO = 1;
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    private int type;

    List<LotNamesInfo> list;
    JoinRecordAdapter adapter;
    TextView tvTitle;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, JoinRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_activity);
        initTranslate();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("参与记录");
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        adapter = new JoinRecordAdapter(list);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        // pageNo is incremented before the request; onNext or onError undoes this if the page
        // fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo = pageNo + 1;
                getData();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the goods detail for the tapped record, using its id.
                GoodsDetailActivity.actionStart(mContext, JoinRecordActivity.this.adapter.getItem(position).getId());
            }
        });
        // Loads page 1 on start, then requests the insert ad through AdvUtils.
        getData();
        AdvUtils.getInstance().getInsertAdv(this);
    }

    private void getData() {
        Observer<BaseResult<BasePage<LotNamesInfo>>> observer = new Observer<BaseResult<BasePage<LotNamesInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResult<BasePage<LotNamesInfo>> result) {
                if (result.getErrno() == 0 && result.getData() != null) {
                    // Page 1 replaces all items, which is how a refresh clears stale records;
                    // later pages are appended.
                    if (pageNo == DEFAULT_PAGENO) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    // More pages remain only while the server's page count is greater than the
                    // current page. With 3 pages, page 2 keeps load-more open and page 3 ends it.
                    if (result.getData().getPages() > pageNo) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // When a page after the first fails, pageNo steps back so the next load-more
                    // retries it. A failed first page only stops the refresh indicator.
                    if (pageNo != DEFAULT_PAGENO) {
                        pageNo--;
                        adapter.loadMoreFail();
                    }
                }
                // finishRefresh runs on both success and failure, so the pull-to-refresh indicator
                // is released whatever the response.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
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
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getMyJoinList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }


}
