/*
 * Shows past draw results as a paged list that supports pull-to-refresh and load-more. The pageNo
 * field drives both paths: a refresh resets it to the first page and a load-more request
 * increments it, and getData then fetches that page. Page 1 replaces the adapter's data and later
 * pages are appended. When a later page fails, the number is stepped back so that the next
 * load-more retries it. Tapping a row opens that draw's detail screen with its date and code.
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
import com.pridatra.panda.adapter.LotCodeHistoryAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.LotCodeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LotCodeHistoryActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView tvTitle;
    LotCodeHistoryAdapter adapter;
    List<LotCodeInfo> list;
    SmartRefreshLayout refreshLayout;
    /**
     * Pages are numbered from 1; this value marks a request as a first load or refresh rather than
     * an append.
     */
    public static final int DEFAULT_PAGENO = 1;//默认当前页
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LotCodeHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_activity);
        initTranslate();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("往期开奖");
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });
        adapter = new LotCodeHistoryAdapter(list);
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
                // Reads the item from this activity's adapter field and passes its draw date and
                // code to the detail screen.
                LotDetailActivity.actionStart(mContext,
                        LotCodeHistoryActivity.this.adapter.getItem(position).getLotDate(),
                        LotCodeHistoryActivity.this.adapter.getItem(position).getCode()
                );
            }
        });
        // Loads the first page when the screen opens; no refresh gesture is needed.
        getData();
    }


    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class).getLotCodes(pageNo, pageSize)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<LotCodeInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<LotCodeInfo>> baseResult) {
                        if (baseResult.getErrno() == 0 && baseResult.getData() != null) {
                            // The first page replaces everything, so a refresh drops rows from
                            // earlier loads instead of duplicating them.
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(baseResult.getData().getList());
                            } else {
                                adapter.addData(baseResult.getData().getList());
                            }
                            // More pages remain while the total page count exceeds the current
                            // page. With 3 pages, pages 1 and 2 end in loadMoreComplete and page 3
                            // ends in loadMoreEnd, which stops further load-more calls.
                            if (baseResult.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // Rolls back the increment made by the load-more listener, so the same
                            // page is requested again. A failed first page keeps pageNo at 1 and
                            // leaves the current rows.
                            if (pageNo != DEFAULT_PAGENO) {
                                pageNo--;
                                adapter.loadMoreFail();
                            }
                        }
                        // Called on every response, and in onError too, so the pull-to-refresh
                        // spinner always stops.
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
                });
    }
}
