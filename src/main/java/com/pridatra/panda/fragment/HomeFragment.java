/*
 * Builds the home screen: a tab strip over a pager whose pages all come from one home-index
 * request. onActivityCreated starts that request. A successful answer gets a local "推荐" channel
 * put in front, writes its isCheck value to App.isCheck and builds the pager. In that pager, the
 * first page shows recommended goods and banners and each later page shows one channel. The
 * request's Disposable is kept so onDestroyView can cancel an answer that arrives after the view
 * is gone.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.SearchGoodsActivity;
import com.pridatra.panda.adapter.ViewStatePagerAdapter;
import com.pridatra.panda.base.App;
import com.pridatra.panda.base.BaseFragment;
import com.pridatra.panda.dialog.SignDialog;
import com.pridatra.panda.entity.BannerInfo;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.ChannelInfo;
import com.pridatra.panda.entity.HomeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.widget.tablayout.SlidingScaleTabLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    ViewPager viewPager;
    SlidingScaleTabLayout tabLayout;
    ViewStatePagerAdapter adapter;
    View statusbar;
    private Disposable disposable;
    /**
     * Image URL for the single banner the first page shows when the answer's isCheck is true, in
     * place of the server's banner list.
     */
    private String checkedBanner = "http://yanxuan.nosdn.127.net/8e50c65fda145e6dd1bf4fb7ee0fcecc.jpg";

    public static HomeFragment getInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        viewPager = view.findViewById(R.id.item_viewpager);
        tabLayout = view.findViewById(R.id.tablayout);
        statusbar = view.findViewById(R.id.statusbar);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_search");
                SearchGoodsActivity.actionStart(getActivity());
            }
        });
        // This file writes App.isCheck only after the index answer arrives, after this view is
        // built, so this sees the value it held before that request.
        if (App.isCheck) {
            view.findViewById(R.id.lt_sign).setVisibility(View.GONE);
        }
        view.findViewById(R.id.lt_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_signIn");
                SignDialog dialog = new SignDialog(getActivity(), null);
                dialog.show();
            }
        });
        initTranslate();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this request answers, the pager has no adapter and the tab strip has no titles.
        getTitleList();
    }

    /**
     * Expects the local channel already at index 0. That index becomes a RemindGoodsFragment fed
     * from the answer's goods and banners, and each other index becomes a HomeItemFragment keyed
     * by its channel id. With three server channels, titles and list both get four entries, one
     * tab per page.
     */
    private void initViewPager(List<ChannelInfo> beanList, BaseResult<HomeInfo> result) {
        String[] titles = new String[beanList.size()];
        ArrayList<Fragment> list = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            titles[i] = beanList.get(i).getName();
            if (i == 0) {
                List<BannerInfo> banners;
                // When isCheck is true, the server banners are replaced by a one-item list holding
                // checkedBanner.
                if (result.getData().isCheck()) {
                    banners = new ArrayList<>();
                    banners.add(new BannerInfo(checkedBanner));
                } else {
                    banners = result.getData().getBanner();
                }
                // The goods list goes through PandaUtils.filterJifen with false before reaching
                // the first page.
                list.add(RemindGoodsFragment.getInstance(PandaUtils.filterJifen(result.getData().getNewGoodsList(), false)
                        , banners));
            } else {
                list.add(HomeItemFragment.getInstance(beanList.get(i).getId()));
            }
        }
        adapter = new ViewStatePagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, titles);
        // A limit equal to the page count, four in the example above, keeps every page inside the
        // off-screen range, so the pager does not tear pages down when tabs change.
        viewPager.setOffscreenPageLimit(titles.length);
    }

    private void getTitleList() {
        RetrofitUtils.getInstance().get(ApiImService.class).getHomeIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<HomeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseResult<HomeInfo> homeInfoBaseResult) {
                        if (homeInfoBaseResult.getErrno() == 0) {
                            // A success without a channel list returns quietly: no pager and no
                            // toast.
                            if (homeInfoBaseResult.getData().getChannel() == null) {
                                return;
                            }
                            List<ChannelInfo> beanList = homeInfoBaseResult.getData().getChannel();
                            ChannelInfo bean = new ChannelInfo("推荐");
                            // Inserted at index 0 of the server's own list, so the local channel
                            // becomes the first tab and every server channel moves one place
                            // right.
                            beanList.add(0, bean);
                            // Stored for other readers of App.isCheck; initViewPager reads isCheck
                            // from the answer itself.
                            App.isCheck = homeInfoBaseResult.getData().isCheck();
                            initViewPager(beanList, homeInfoBaseResult);
                            // The host is cast to MainActivity, so this fragment must sit in that
                            // activity; initRedpackge runs only when isCheck is false.
                            if (!homeInfoBaseResult.getData().isCheck()) {
                                ((MainActivity) getActivity()).initRedpackge();
                            }
                        } else {
                            // A non-zero errno shows the server's errmsg in a short toast and
                            // builds no pager.
                            ToastUtils.showShort("请求失败：" + homeInfoBaseResult.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The home index answer builds the pager and calls the host activity, so it is dropped
        // once the view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Sizes the statusbar placeholder to the status bar, asks for dark status-bar icons and leaves
     * the navigation bar untouched.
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
