/*
 * Shows one home channel's goods as a two-column paged grid with pull-to-refresh, load-more and a
 * header of sibling categories. The channel id comes in through the "Type" argument.
 * onActivityCreated sets up the adapter and listeners, then autoRefresh leads to the first getData
 * call while getCategoryList adds the header. pageNo is the paging cursor shared by the listeners
 * and getData's callbacks: refresh sets it to 1, load-more raises it before fetching, and a failed
 * later page lowers it again. Taps open a goods detail or a category's goods list.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.CategoryGoodsActivity;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.adapter.CategoryAdapter;
import com.pridatra.panda.adapter.HomeAdapter;
import com.pridatra.panda.base.BaseFragment;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.BrotherCategoryInfo;
import com.pridatra.panda.entity.HomeGoodsInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeItemFragment extends BaseFragment {

    RecyclerView recyclerView;
    List<HomeGoodsInfo> list;
    HomeAdapter adapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Page numbers start at 1: an answer for page 1 replaces the list, and any other page is
     * appended.
     */
    public static final int DEFAULT_PAGENO = 1;
    private int pageNo = DEFAULT_PAGENO;
    /**
     * Items per request; the server's getPages() total is compared with pageNo to decide whether
     * more pages exist.
     */
    private int pageSize = 20;
    /**
     * Channel id from the "Type" argument, sent with both the goods and the category request; 0 if
     * the argument is absent.
     */
    private int type = 0;

    public static HomeItemFragment getInstance(int type) {
        HomeItemFragment fragment = new HomeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refresh);
        // Read before onActivityCreated, so type is set before either request goes out.
        type = getArguments().getInt("Type", 0);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new HomeAdapter(list);
        // Bound before setEmptyView and setOnLoadMoreListener, which both take this recyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter asks for more at the list's end. pageNo is raised first so getData
                // fetches the next page, and getData rolls it back if that page fails.
                pageNo++;
                getData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // The refresh layout only handles pull-to-refresh; paging at the bottom comes from the
        // adapter's load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1, so the answer replaces the list instead of appending to it.
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses HomeItemFragment.this.adapter because the callback's adapter parameter
                // hides the typed field of the same name.
                GoodsDetailActivity.actionStart(getActivity(), HomeItemFragment.this.adapter.getData().get(position).getId());
            }
        });
        // autoRefresh fires the refresh listener above, which makes the first getData call with
        // pageNo at 1.
        refreshLayout.autoRefresh();
        getCategoryList();
    }

    private void getCategoryList() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getBrotherCategoryInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BrotherCategoryInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BrotherCategoryInfo> result) {
                        // Does nothing if the activity is gone or finishing, the answer carries an
                        // error or it has no data. Request errors in onError are ignored too, so
                        // the grid is simply left without a header.
                        if (getActivity() == null || getActivity().isFinishing() || result.getErrno() != 0 || result.getData() == null) {
                            return;
                        }
                        BrotherCategoryInfo categoryInfo = result.getData();
                        View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.head_category_info, recyclerView, false);
                        RecyclerView categoryRecycler = categoryView.findViewById(R.id.category_recycler);
                        final CategoryAdapter categoryAdapter = new CategoryAdapter(categoryInfo.getBrotherCategory());
                        categoryRecycler.setAdapter(categoryAdapter);
                        categoryRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                        // Added as a header of the goods adapter, so the five-column category grid
                        // sits above the goods and scrolls with them.
                        adapter.addHeaderView(categoryView);
                        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                CategoryGoodsActivity.actionStart(getActivity(), categoryAdapter.getItem(position).getName(), categoryAdapter.getItem(position).getId());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getHomeGoods(type, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<HomeGoodsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<HomeGoodsInfo>> result) {
                        if (result.getErrno() == 0 && result.getData() != null) {
                            // Page 1 replaces the list, as after a pull-to-refresh; every other
                            // page appends.
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(result.getData().getList());
                            } else {
                                adapter.addData(result.getData().getList());
                            }
                            // With getPages() at 3, pages 1 and 2 end with loadMoreComplete so the
                            // adapter may ask again. Page 3 ends with loadMoreEnd, which stops
                            // further requests.
                            if (result.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed page 1 only stops the refresh spinner and keeps whatever
                            // list is shown. A failed later page steps pageNo back, so the retry
                            // asks for the same page.
                            if (pageNo != DEFAULT_PAGENO) {
                                pageNo--;
                                adapter.loadMoreFail();
                            }
                        }
                        // The refresh spinner is stopped after every answer, success or failure.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error rolls a later page back the same way an error answer
                        // does.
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
