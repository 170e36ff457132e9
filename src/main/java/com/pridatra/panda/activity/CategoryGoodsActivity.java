/*
 * Shows the goods of one category as a two-column grid that pages through results and supports
 * pull-to-refresh. The title and categoryId come from intent extras set by actionStart. The pageNo
 * field is shared by the refresh listener, which resets it to the first page, the load-more
 * listener, which advances it, and getData, which uses it to choose between replacing and
 * appending and rolls it back when a later page fails. Tapping an item opens GoodsDetailActivity
 * with that item's id.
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
import com.pridatra.panda.adapter.CategoryGoodsAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CategoryGoodsActivity extends BaseActivity {

    /**
     * When pageNo equals this value, a response replaces the list instead of being appended to it.
     */
    public static final int DEFAULT_PAGENO = 1;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    CategoryGoodsAdapter adapter;
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;

    /**
     * Stays 0 when the intent carries no categoryId, because 0 is the default passed to
     * getIntExtra.
     */
    private int categoryId = 0;

    public static void actionStart(Context context, String title, int categoryId) {
        Intent intent = new Intent(context, CategoryGoodsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("categoryId", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_goods);
        initTranslate();
        String title = getIntent().getStringExtra("title");
        categoryId = getIntent().getIntExtra("categoryId", 0);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        // Starts with no data, so the empty-list layout shows until the first page arrives.
        adapter = new CategoryGoodsAdapter(null);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced before the request; getData steps it back if that page fails,
                // so the next load-more asks for the same page again.
                pageNo++;
                getData();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item through the activity's typed adapter field instead of the raw
                // listener parameter, so getId is available without a cast.
                GoodsDetailActivity.actionStart(mContext, CategoryGoodsActivity.this.adapter.getItem(position).getId());
            }
        });

        getData();
    }


    /**
     * Fetches page pageNo of size pageSize for categoryId; the outcome is applied on the main
     * thread.
     */
    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getCategoryGoodsList(pageNo, pageSize, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<GoodsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<GoodsInfo>> result) {
                        if (result.getErrno() == 0 && result.getData() != null) {
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(result.getData().getList());
                            } else {
                                adapter.addData(result.getData().getList());
                            }
                            // Example: if pages is 3 and pageNo is 2, load-more stays enabled;
                            // once pageNo reaches 3, loadMoreEnd stops further requests.
                            if (result.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // If the first page fails, the current list is kept as it is and only
                            // the refresh indicator is stopped.
                            if (pageNo != DEFAULT_PAGENO) {
                                pageNo--;
                                adapter.loadMoreFail();
                            }
                        }
                        // Runs on both the success and the failure path, so the pull-to-refresh
                        // indicator always stops once a response arrives.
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
