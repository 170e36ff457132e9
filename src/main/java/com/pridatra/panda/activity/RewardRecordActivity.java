/*
 * Lists the user's wins page by page. pageNo is the shared cursor: pull-to-refresh resets it to 1
 * and load-more increments it, and both then call getData. getData replaces the rows for page 1
 * and appends them for later pages. The page count in the answer decides whether the adapter may
 * ask for more.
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
import com.pridatra.panda.adapter.RewardRecordAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RewardInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 中奖记录: the user's wins, one row per draw period, paged. A row's "more" opens the period.
 */
public class RewardRecordActivity extends BaseActivity {
    TextView tvTitle;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * Page numbers start at 1. getData compares pageNo with this value to tell a fresh load from
     * an append.
     */
    public static final int DEFAULT_PAGENO = 1;
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    RewardRecordAdapter adapter;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RewardRecordActivity.class);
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
                // Resetting the cursor before getData makes the answer replace the rows instead of
                // appending them.
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        adapter = new RewardRecordAdapter(null);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The cursor moves before the request is made, so getData reads the new page
                // number.
                pageNo++;
                getData();
            }
        }, recyclerView);
        getData();
    }

    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getMyJLotWin(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<RewardInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<RewardInfo>> result) {
                        if (result.getErrno() == 0 && result.getData() != null) {
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(result.getData().getList());
                            } else {
                                adapter.addData(result.getData().getList());
                            }
                            // More pages remain while pages is greater than pageNo. With 3 pages,
                            // pages 1 and 2 call loadMoreComplete, and page 3 calls loadMoreEnd,
                            // which stops further load-more requests.
                            if (result.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed first page keeps the current rows and only stops the
                            // spinner. A failed later page shows the adapter's load-more failure
                            // footer.
                            if (pageNo != DEFAULT_PAGENO) {
                                adapter.loadMoreFail();
                            }
                        }
                        // Called on every answer, whether or not the request came from a pull, so
                        // the pull-to-refresh spinner stops either way.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error is handled like a failed errno: only a later page
                        // marks load-more as failed.
                        if (pageNo != DEFAULT_PAGENO) {
                            adapter.loadMoreFail();
                        }
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
