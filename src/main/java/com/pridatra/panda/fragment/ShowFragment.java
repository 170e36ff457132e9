/*
 * Lists winners' posts page by page, with pull-to-refresh and load-more driven by one shared page
 * cursor, and reacts to taps on parts of a row. onCreateView finds the views and applies the
 * status bar style, and onActivityCreated sets up the adapter, its empty view, load-more, child
 * clicks and refresh, then makes the first request. getData replaces the rows for page 1 and
 * appends them for later pages. zan sends a like toggle for one post and changes that row's flag
 * and count only after the server accepts it.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.adapter.ShowAdapter;
import com.pridatra.panda.base.BaseFragment;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.DynamicInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 晒单 tab: winners' posts, paged. The like box likes or unlikes a post, the goods block opens
 * the goods, and a photo opens the photo viewer (inside ShowAdapter).
 */
public class ShowFragment extends BaseFragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * A placeholder view that the status bar style sizes to the status bar height.
     */
    View statusbar;
    ShowAdapter adapter;
    public static final int DEFAULT_PAGENO = 1;
    private int pageNo = DEFAULT_PAGENO;
    /**
     * Number of rows asked for in each request.
     */
    private int pageSize = 20;

    public static ShowFragment getInstance() {
        ShowFragment fragment = new ShowFragment();
        // Empty arguments; nothing is read from them.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refresh);
        statusbar = view.findViewById(R.id.statusbar);
        // Applied once the status bar view has been found, since the style needs that view.
        initTranslate();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the empty view shows until rows arrive, and again when a page-1 answer has
        // none.
        adapter = new ShowAdapter(null);
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(recyclerView);
        // Needs the adapter bound first, since the empty view is inflated against the
        // RecyclerView.
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The cursor moves before the request, so the callback sees the page it asked for.
                pageNo++;
                getData();
            }
        }, recyclerView);
        // Child clicks arrive only for the views ShowAdapter registers, and the view id picks the
        // action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                DynamicInfo item = adapter.getItem(position);
                if (view.getId() == R.id.tv_zan) {
                    zan(item, position);
                } else if (view.getId() == R.id.good_layout && item.getLitemallGoods() != null) {
                    GoodsDetailActivity.actionStart(getActivity(), item.getLitemallGoods().getId());
                }
            }
        });
        // Only the adapter pages the list; the refresh layout handles pulls only.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1, so the answer replaces all rows.
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });
        getData();
    }

    /**
     * The server toggles the like; on success the row flips too.
     */
    private void zan(final DynamicInfo item, final int position) {
        // The new state is worked out before the request and applied only on success. For example,
        // a liked post with count 5 becomes unliked with count 4.
        final boolean parse = !item.getParse();
        Map<String, String> map = new HashMap<>();
        // Only the post id is sent; the server decides the new state, and the local flip assumes
        // that it matches.
        map.put("id", "" + item.getId());
        RetrofitUtils.getInstance().get(ApiImService.class)
                .zan(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.getErrno() == 0) {
                            // The flag and count change together, so the row always shows a
                            // consistent pair.
                            item.setParse(parse);
                            item.setParseCount(item.getParseCount() + (parse ? 1 : -1));
                        } else {
                            ToastUtils.showShort(baseResult.getErrmsg());
                        }
                        // The row is redrawn on success and on an error answer alike; after an
                        // error it shows the unchanged values.
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                        // Redrawn after a failed call too, which leaves the post as it was.
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getDynamicList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<DynamicInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<DynamicInfo>> result) {
                        // Success needs errno 0 and a data part; anything else counts as a failed
                        // page.
                        if (result.getErrno() == 0 && result.getData() != null) {
                            // Page 1 replaces the rows and later pages append. For example, three
                            // loads of 20 show 60 rows until a refresh cuts them back to 20.
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(result.getData().getList());
                            } else {
                                adapter.addData(result.getData().getList());
                            }
                            // pages is the total page count. With pages 4, pageNo 3 keeps
                            // load-more open and pageNo 4 shows the end footer.
                            if (result.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed page 1 keeps the old rows and only stops the pull
                            // indicator.
                            if (pageNo != DEFAULT_PAGENO) {
                                adapter.loadMoreFail();
                            }
                        }
                        // Runs for every answer, so the pull indicator always stops.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error is handled like an error answer.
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

    /**
     * Asks for dark status bar icons and dims the bar by 0.2 where dark icons are not supported.
     * It leaves the navigation bar untouched and uses the placeholder view for the bar height.
     */
    @Override
    public void initTranslate() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .statusBarView(statusbar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }
}
