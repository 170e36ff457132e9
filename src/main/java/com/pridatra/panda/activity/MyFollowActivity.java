/*
 * Shows the user's collected goods as a paged list with pull-to-refresh and load-more. getData
 * asks for page pageNo of size 20; page 1 replaces the adapter's data, later pages are appended,
 * and the page count in the reply decides whether load-more stays on. Refresh disposes the pending
 * request through the stored disposable and resets pageNo, load-more increments it before the
 * request, and a failed later page steps it back. Tapping an item opens the goods detail by its
 * value id.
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
import com.pridatra.panda.adapter.MyFollowAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.CollectGoodsInfo;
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

/**
 * 我的收藏
 */
public class MyFollowActivity extends BaseActivity {
    MyFollowAdapter adapter;
    List<CollectGoodsInfo> list;
    public static final int DEFAULT_PAGENO = 1;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    TextView tvTitle;
    /**
     * Page numbers start at 1; pageNo holds the page of the request in flight or last loaded.
     */
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    /**
     * Subscription of the latest getData call, replaced on every call so refresh can cancel
     * whatever is in flight.
     */
    private Disposable disposable;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_activity);
        initTranslate();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的收藏");
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it; a pending load-more is dropped, so its late reply cannot replace it.
                if (disposable != null) disposable.dispose();
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });
        adapter = new MyFollowAdapter(list);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        // The adapter is bound to the RecyclerView before the empty view is set on it.
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number moves forward before the request, so getData fetches the next
                // page; failure handling moves it back.
                pageNo++;
                getData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is named explicitly because the callback's parameter
                // shadows it.
                GoodsDetailActivity.actionStart(mContext, MyFollowActivity.this.adapter.getItem(position).getValueId());
            }
        });
        getData();
        // An interstitial ad is requested each time this screen is created.
        AdvUtils.getInstance().getInsertAdv(this);
    }

    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getCollectGoodsList(0, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<CollectGoodsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseResult<BasePage<CollectGoodsInfo>> basePageBaseResult) {
                        if (basePageBaseResult.getErrno() == 0 && basePageBaseResult.getData() != null) {
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(basePageBaseResult.getData().getList());
                            } else {
                                adapter.addData(basePageBaseResult.getData().getList());
                            }
                            // Example: with 3 pages in total, loading page 2 keeps load-more
                            // enabled, while loading page 3 ends it.
                            if (basePageBaseResult.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed first page is left alone; only a failed later page marks
                            // load-more as failed and steps pageNo back, so the retry asks for
                            // the same page again.
                            if (pageNo != DEFAULT_PAGENO) {
                                pageNo--;
                                adapter.loadMoreFail();
                            }
                        }
                        // The refresh indicator is stopped after every reply, whether it came from
                        // a refresh or a load-more.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are handled the same way as a reply with a non-zero
                        // errno.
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
