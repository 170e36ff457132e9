/*
 * Paged list of the user's exchange records with pull-to-refresh. The pageNo field is shared by
 * the refresh listener, which resets it to the first page, the load-more listener, which advances
 * it, and getData, which decides between replacing and appending and rolls pageNo back when a
 * later page fails. Tapping a record opens WXContactActivity with that ExchangeInfo. After the
 * first fetch is started, onCreate also calls AdvUtils.getInsertAdv with this activity.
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
import com.pridatra.panda.adapter.ExchangeRecordAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.ExchangeInfo;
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

public class ExchangRecordActivity extends BaseActivity {

    /**
     * When pageNo equals this value, a response replaces the list instead of being appended to it.
     */
    public static final int DEFAULT_PAGENO = 1;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    ExchangeRecordAdapter adapter;
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;

    TextView tvTitle;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ExchangRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_activity);
        initTranslate();
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("兑换记录");
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        adapter = new ExchangeRecordAdapter(null);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request; a failure in getData moves it back so the same page
                // is requested again.
                pageNo++;
                getData();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The whole ExchangeInfo of the tapped row is handed on, not only an id.
                WXContactActivity.actionStart(mContext, ExchangRecordActivity.this.adapter.getItem(position));
            }
        });

        getData();

        // Called once per onCreate and does not wait for the list request to finish.
        AdvUtils.getInstance().getInsertAdv(this);
    }


    private void getData() {
        // Declared with the raw Observer type; the typed anonymous class still receives the
        // BaseResult page objects.
        Observer observer = new Observer<BaseResult<BasePage<ExchangeInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResult<BasePage<ExchangeInfo>> result) {
                if (result.getErrno() == 0 && result.getData() != null) {
                    if (pageNo == DEFAULT_PAGENO) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    // Example: with pages = 4 and pageNo = 4, the comparison is false, so
                    // loadMoreEnd stops further requests.
                    if (result.getData().getPages() > pageNo) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A failure on the first page keeps the current list, while a failure on a
                    // later page steps pageNo back and shows the load-more failure state.
                    if (pageNo != DEFAULT_PAGENO) {
                        pageNo--;
                        adapter.loadMoreFail();
                    }
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                if (pageNo != DEFAULT_PAGENO) {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                // Stops the refresh indicator on network errors as well as on server errors.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onComplete() {

            }
        };
        // The request captures pageNo at the moment of the call; the observer reads the field
        // again when the response arrives.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getExchangeList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
