/*
 * Searches goods by keyword and shows the results page by page. search checks and stores the
 * keyword, resets the page cursor and calls getData. Pull-to-refresh and load-more reuse the
 * stored keyword, with page 1 or the next page. keyword and pageNo are the shared state; getData
 * replaces the list on page 1 and appends on later pages. Tapping a row opens the goods detail for
 * its id.
 */
package com.pridatra.panda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.SearchGoodsAdapter;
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

/**
 * Goods search: the typed keyword is searched when the search key or button is pressed, and the
 * results are paged. A result opens its goods page.
 */
public class SearchGoodsActivity extends BaseActivity {
    EditText etSearch;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    public static final int DEFAULT_PAGENO = 1;
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    /**
     * Starts empty. No request runs until search stores a keyword that is not blank, but a
     * pull-to-refresh before that sends the empty keyword.
     */
    private String keyword = "";
    SearchGoodsAdapter adapter;

    /**
     * Requires an Activity rather than any Context.
     */
    public static void actionStart(Activity context) {
        Intent intent = new Intent(context, SearchGoodsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        initTranslate();
        etSearch = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search, and returning true consumes
                // it. Other actions return false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Pull-up loading on the refresh layout is switched off because paging is done by the
        // adapter's load-more footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });

        adapter = new SearchGoodsAdapter(null);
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
                // The goods id of the tapped row is passed to the detail screen.
                GoodsDetailActivity.actionStart(mContext, SearchGoodsActivity.this.adapter.getItem(position).getId());
            }
        });
    }

    private void search() {
        // The text is trimmed first, so a keyword made only of spaces counts as empty and is
        // refused with a toast.
        String text = etSearch.getText().toString().trim();
        if (text.length() == 0) {
            ToastUtils.showShort("请输入要搜索的商品！");
            return;
        }
        // The keyboard is hidden before the request so the result list can be seen.
        KeyboardUtils.hideSoftInput(this);
        // The keyword is stored only after the check, so the last valid keyword stays in use for
        // refresh and load-more.
        keyword = text;
        // A new search always starts at page 1 so its results replace the old ones.
        pageNo = DEFAULT_PAGENO;
        getData();
    }

    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .searchInfo(pageNo, pageSize, keyword)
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
                            // More can load while pages is greater than pageNo. For example, 2
                            // pages give loadMoreComplete after page 1 and loadMoreEnd after page
                            // 2.
                            if (result.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed first page keeps the old rows. Only a failed later page
                            // shows a load-more failure.
                            if (pageNo != DEFAULT_PAGENO) {
                                adapter.loadMoreFail();
                            }
                        }
                        // Stops the refresh spinner after every answer, including answers to
                        // requests started by search or load-more.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error marks load-more as failed only for pages after the
                        // first, and always stops the spinner.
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
