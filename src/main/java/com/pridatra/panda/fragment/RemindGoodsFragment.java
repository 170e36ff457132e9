/*
 * Shows a header built once from two lists handed in at creation, followed by a list of hot goods
 * fetched page by page from the server. getInstance stores the lists as JSON strings in the
 * arguments. onCreateView only finds the views, and onActivityCreated wires the adapter, header,
 * load-more, item taps and pull-to-refresh before making the first request. pageNo is the shared
 * cursor: load-more raises it before calling getData, refresh resets it, and getData's callback
 * reads it to choose between replacing and appending rows. Tapping any goods, in the header or the
 * list, opens its detail by id.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.adapter.HomeBannerAdapter;
import com.pridatra.panda.adapter.NewGoodsRemindAdapter;
import com.pridatra.panda.adapter.RemindAdapter;
import com.pridatra.panda.base.BaseFragment;
import com.pridatra.panda.entity.BannerInfo;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.widget.indicator.BannerRectangleIndicator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The "推荐" page of the home tab: a header with the banner and the new goods, then the paged list
 * of hot goods. The two lists given to getInstance travel in the arguments as JSON.
 */
public class RemindGoodsFragment extends BaseFragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    RemindAdapter adapter;
    /**
     * Page numbers start at 1, and this value also marks a reload, which replaces the rows instead
     * of appending them.
     */
    public static final int DEFAULT_PAGENO = 1;
    private int pageNo = DEFAULT_PAGENO;
    /**
     * Number of rows asked for in each request.
     */
    private int pageSize = 20;

    /**
     * Both lists are stored as JSON so they survive in the arguments bundle, which is kept when
     * the fragment is recreated. A null list is written as JSON null and read back as null.
     */
    public static RemindGoodsFragment getInstance(List<GoodsInfo> goodsList, List<BannerInfo> bannerList) {
        RemindGoodsFragment fragment = new RemindGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Goods", GsonUtils.toJson(goodsList));
        bundle.putString("Banner", GsonUtils.toJson(bannerList));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up here; everything that needs the activity waits for
        // onActivityCreated.
        View view = inflater.inflate(R.layout.base_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refresh);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; rows come only from getData.
        adapter = new RemindAdapter(null);
        adapter.setEnableLoadMore(true);
        // Binding first attaches the adapter to the list that the header and the load-more
        // listener below work with.
        adapter.bindToRecyclerView(recyclerView);
        // Added as a header view, so the positions passed to item clicks count only goods rows and
        // getItem(position) matches the tapped goods.
        adapter.addHeaderView(initHeader());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the cursor before the request, so the callback sees the page it asked
                // for.
                pageNo++;
                getData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GoodsDetailActivity.actionStart(getActivity(), adapter.getItem(position).getId());
            }
        });
        // The refresh layout's own load-more is off, so only the adapter's footer pages the list
        // and the two cannot both fire.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1, so the answer replaces every row, including rows from later
                // pages.
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });
        // First load, with pageNo still at page 1.
        getData();
    }

    private View initHeader() {
        // Inflated against the RecyclerView without attaching it, so its layout params fit the
        // list when the adapter adds it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.head_remind_goods, recyclerView, false);
        // Both lists are rebuilt from the argument JSON each time the header is built.
        List<BannerInfo> banners = GsonUtils.fromJson(getArguments().getString("Banner"), GsonUtils.getListType(BannerInfo.class));
        List<GoodsInfo> goods = GsonUtils.fromJson(getArguments().getString("Goods"), GsonUtils.getListType(GoodsInfo.class));
        Banner banner = header.findViewById(R.id.banner);
        // A null banner list is swapped for an empty one, while the new goods list is passed on as
        // read. The lifecycle observer lets the banner follow this fragment's start and stop.
        banner.setAdapter(new HomeBannerAdapter(getActivity(), banners == null ? new ArrayList<BannerInfo>() : banners))
                .setIndicator(new BannerRectangleIndicator(getActivity()))
                .addBannerLifecycleObserver(this);

        RecyclerView newRecyclerView = header.findViewById(R.id.recyclerview_new);
        // A horizontal strip inside the vertical list.
        newRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Final so that the click listener below can read its items.
        final NewGoodsRemindAdapter newGoodsAdapter = new NewGoodsRemindAdapter(goods);
        newRecyclerView.setAdapter(newGoodsAdapter);
        newGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GoodsDetailActivity.actionStart(getActivity(), newGoodsAdapter.getItem(position).getId());
            }
        });
        return header;
    }

    private void getData() {
        // Requests page pageNo with pageSize rows; the first argument is true on every call.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getRemindGoodsList(true, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<GoodsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<GoodsInfo>> result) {
                        // A result counts as success only with errno 0 and a data part; anything
                        // else is handled as a failed page.
                        if (result.getErrno() == 0 && result.getData() != null) {
                            // Page 1 replaces the rows and later pages append. For example, after
                            // three loads of 20 the list holds 60 rows, and a refresh cuts it back
                            // to 20.
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(result.getData().getList());
                            } else {
                                adapter.addData(result.getData().getList());
                            }
                            // pages is the total page count. With pages 3, pageNo 2 keeps the
                            // load-more footer ready and pageNo 3 shows the end.
                            if (result.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // On page 1 no load-more footer is in play, so only the refresh
                            // indicator is stopped.
                            if (pageNo != DEFAULT_PAGENO) {
                                adapter.loadMoreFail();
                            }
                        }
                        // Called on every answer so the pull indicator never keeps spinning.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error is treated like an error answer: it fails a
                        // later page and always ends the refresh.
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
