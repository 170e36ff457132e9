/*
 * Shows an amount passed in through the "Amount" extra and a paged list of MoneyInfo records from
 * ApiImService.getRpgList, with pull-to-refresh and load-more. Paging works through pageNo:
 * refresh resets it to DEFAULT_PAGENO, load-more increments it, and the reply handler uses it to
 * replace or append rows and to decide whether more pages remain, stepping it back when a later
 * page fails. The latest request's Disposable is kept so refresh and onDestroy can cancel it. A
 * button opens WithDrawDialog and a text view opens WithDrawRecordActivity.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.RdgRecordAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.WithDrawDialog;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.MoneyInfo;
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

public class YueRecordActivity extends BaseActivity {
    TextView tvJifen;
    TextView tvTips;
    TextView tvTitle;
    TextView tvDetail;
    Button btnWithDraw;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    public static final int DEFAULT_PAGENO = 1;
    /**
     * 1-based page of the latest request; read by getData when building the call and again when
     * handling its reply.
     */
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    /**
     * Replaced in onSubscribe on each getData call, so it holds only the newest request.
     */
    private Disposable disposable;
    RdgRecordAdapter adapter;

    /**
     * The amount is passed as a string and shown as is; no number formatting is applied.
     */
    public static void actionStart(Context context, String amount) {
        Intent starter = new Intent(context, YueRecordActivity.class);
        starter.putExtra("Amount", amount);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_record);
        initTranslate();
        tvJifen = findViewById(R.id.tv_jifen);
        tvTips = findViewById(R.id.tv_tips_jifen);
        tvTitle = findViewById(R.id.tv_title);
        tvDetail = findViewById(R.id.tv_detail);
        btnWithDraw = findViewById(R.id.btn_with_draw);
        // The extra is joined to the currency sign by string concatenation, so a missing extra
        // would show the text "null" after it.
        tvJifen.setText("¥" + getIntent().getStringExtra("Amount"));
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before getData so onNext replaces the list rather than appending; a
                // pending load-more is dropped, so its late reply cannot replace it.
                if (disposable != null) disposable.dispose();
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        // Starts empty; the first reply fills it through setNewData.
        adapter = new RdgRecordAdapter(null);
        adapter.setEnableLoadMore(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.bindToRecyclerView(recyclerView);
        // Shown while the adapter has no rows, e.g. when page 1 returns an empty list.
        adapter.setEmptyView(R.layout.layout_empty_list2, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so the reply is treated as an appended page; a
                // failed reply steps it back.
                pageNo += 1;
                getData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        btnWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, with this activity as its context.
                new WithDrawDialog(YueRecordActivity.this).show();
            }
        });
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is inherited from BaseActivity and is passed as the starting context.
                WithDrawRecordActivity.actionStart(mContext);
            }
        });
        // The first load uses pageNo = DEFAULT_PAGENO, so its reply replaces the adapter's rows.
        getData();
       AdvUtils.getInstance().getInsertAdv(this);
    }

    private void getData() {
        // Threading matches WithDrawRecordActivity: the call runs on the io scheduler and the
        // observer runs on the main thread, so it may touch views.
        RetrofitUtils.getInstance().get(ApiImService.class).getRpgList(pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<BasePage<MoneyInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(BaseResult<BasePage<MoneyInfo>> result) {
                if (result.getErrno() == 0 && result.getData() != null) {
                    // Only page 1 replaces the list; any later page is appended to the rows
                    // already shown.
                    if (pageNo == DEFAULT_PAGENO) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    // For getPages() = 2, the reply to page 1 keeps load-more open and the reply
                    // to page 2 ends it.
                    if (result.getData().getPages() > pageNo) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Without a load-more in progress there is no footer to mark failed, so a
                    // failed page 1 only stops the refresh indicator. A failed later page steps
                    // pageNo back so the retry asks for it again.
                    if (pageNo != DEFAULT_PAGENO) {
                        pageNo--;
                        adapter.loadMoreFail();
                    }
                }
                // Called for every reply, including ones from load-more, where no refresh is
                // running.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                // Network errors follow the same rule as error replies: only a later page marks
                // load-more as failed and steps pageNo back.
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

    @Override
    protected void onDestroy() {
        // Stops the pending request so its reply never reaches views of a destroyed activity.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }
}
