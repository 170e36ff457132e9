/*
 * Shows a points amount passed in by the caller and a paged list of asset records fetched through
 * getAssetsRecord. Pull-to-refresh resets pageNo to page 1 and the adapter's load-more callback
 * advances it; both feed getData. getData replaces the list for page 1, appends later pages and
 * rolls pageNo back when a later page fails. After the first list request is started,
 * AdvUtils.getInsertAdv is called with this activity.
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
import com.pridatra.panda.adapter.JifenRecordAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.JifenInfo;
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

public class JifenRecordActivity extends BaseActivity {

    TextView tvJifen, tvTips, tvTitle;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    JifenRecordAdapter adapter;

    /**
     * Page of the most recent list request, starting at DEFAULT_PAGENO and shared by refresh and
     * load-more.
     */
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    public static final int DEFAULT_PAGENO = 1;

    List<JifenInfo> list;

    /**
     * The amount is passed as a string under "Amount" and shown exactly as given, with no parsing
     * or formatting.
     */
    public static void actionStart(Context context, String integral) {
        Intent intent = new Intent(context, JifenRecordActivity.class);
        intent.putExtra("Amount", integral);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_record);
        initTranslate();

        tvJifen = findViewById(R.id.tv_jifen);
        tvTips = findViewById(R.id.tv_tips_jifen);
        tvTitle = findViewById(R.id.tv_title);
        tvJifen.setText(getIntent().getStringExtra("Amount"));
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        // Refreshing goes back to page 1, so the fetched page replaces the whole list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        //配置适配器
        adapter = new JifenRecordAdapter(list);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list2, recyclerView);

        // Load-more moves to the next page before fetching, e.g. from 1 to 2, and getData appends
        // the result.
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

        AdvUtils.getInstance().getInsertAdv(this);

    }

    /**
     * Requests page pageNo with pageSize 20; the leading argument 1 is passed unchanged on every
     * call. Paging continues with loadMoreComplete while getPages exceeds pageNo and stops with
     * loadMoreEnd once they meet, e.g. on page 4 of 4.
     */
    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getAssetsRecord(1, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<JifenInfo>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<JifenInfo>> baseResult) {
                        if (baseResult.getErrno() == 0 && baseResult.getData() != null) {
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(baseResult.getData().getList());
                            } else {
                                adapter.addData(baseResult.getData().getList());
                            }
                            if (baseResult.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // When a later page fails, returns a non-zero errno or has no data,
                            // pageNo is stepped back so the next load-more asks for the same page
                            // again. A failed first page keeps whatever the list already showed.
                            if (pageNo != DEFAULT_PAGENO) {
                                pageNo--;
                                adapter.loadMoreFail();
                            }
                        }
                        // finishRefresh runs after success and failure alike, so the
                        // pull-to-refresh indicator stops in both cases.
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
