/*
 * Builds a shop screen from three independent requests started in onCreate. The home index
 * supplies the channel tabs (one JifentemFragment per channel) and a horizontal list of new goods.
 * The assets call fills the balance in tvJifen, and an ad request loads up to three express ads
 * into advLayout. Network calls run on the io scheduler and deliver to the main thread, so every
 * view update in the observers happens on the UI thread. Loaded ads take turns in advLayout, with
 * the next one rendered each time the current one's video finishes.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.JifenGoodsRemindAdapter;
import com.pridatra.panda.adapter.ViewStatePagerAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.entity.AssetsInfo;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.ChannelInfo;
import com.pridatra.panda.entity.HomeInfo;
import com.pridatra.panda.fragment.JifentemFragment;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.widget.tablayout.SlidingScaleTabLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class JifenShopActivity extends BaseActivity {
    /**
     * Holds the one express ad view currently shown; it is emptied before each new view is added,
     * so ads never stack.
     */
    FrameLayout advLayout;

    RecyclerView recyclerView;
    ViewPager viewPager;
    SlidingScaleTabLayout tabLayout;
    ViewStatePagerAdapter adapter;
    TextView tvJifen;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    /**
     * Starts with no data; it is filled from the home index response and read back by position in
     * the item click handler.
     */
    JifenGoodsRemindAdapter newGoodsRemindAdapter;

    public static void actionStart(Context mContext){
        mContext.startActivity(new Intent(mContext,JifenShopActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_shop);

        // Runs right after setContentView because it looks up statusBarView, which exists only
        // once the layout is inflated.
        initTranslate();

        advLayout = findViewById(R.id.advLayout);
        recyclerView = findViewById(R.id.recyclerview_remind);
        tvJifen = findViewById(R.id.tv_jifen);
        appBarLayout = findViewById(R.id.appBar_layout);
        toolbar =findViewById(R.id.toolbar);
        // verticalOffset is 0 when the app bar is fully expanded and reaches minus
        // getTotalScrollRange when fully collapsed. With a scroll range of 300, offsets 0 and -150
        // keep the toolbar transparent and -300 turns it black.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    //设置actionBar背景和状态栏的背景透明
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    //设置actionBar的背景色
                    toolbar.setBackgroundColor(Color.BLACK);
                } else {
                    //中间状态时也是透明背景
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        viewPager = findViewById(R.id.item_viewpager);
        tabLayout = findViewById(R.id.tablayout);

        newGoodsRemindAdapter = new JifenGoodsRemindAdapter(null);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.HORIZONTAL, false));
        //设置adapter
        recyclerView.setAdapter(newGoodsRemindAdapter);

        // Opens the exchange detail for the tapped item, taking the id from the adapter's current
        // data at that position.
        newGoodsRemindAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExchangeDetailActivity.actionStart(mContext,newGoodsRemindAdapter.getData().get(position).getId());
            }
        });
        // Shows the usage rules in a single-button tips dialog.
        findViewById(R.id.img_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SimpleTipsDialog(mContext, "知道了", "1.积分可以用于兑换抽多多优惠券以及其他实物奖品\n" +
                        "2.积分通过抽多多抢购中奖即可获得\n" +
                        "3.积分每个月月底会进行清零\n" +
                        "4.任何通过不正当手段(包括但不限于侵犯第三个合法权益、作弊、扰乱系统、实施网络攻击、批量注册、用机器注册账号、用机器模拟客户端等方式)获得积分，抽多多有权冻结或撤销用户获得的幸运币并要求相关赔偿").show();
            }
        });
        findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangRecordActivity.actionStart(mContext);
            }
        });
        // These three requests are not chained; each one finishes on its own and updates only its
        // own views, so their results can arrive in any order.
        getTitleList();

        getUserAssets();

        getAdv();
    }

    private void getTitleList() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getHomeIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<HomeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResult<HomeInfo> baseResult) {
                        // errno 0 marks success; any other value shows the server's errmsg in a
                        // toast.
                        if (baseResult.getErrno() == 0) {
                            // A missing channel list returns before anything is built, so the
                            // new-goods list is also left empty in that case.
                            if (baseResult.getData().getChannel() == null) {
                                return;
                            }
                            List<ChannelInfo> list = baseResult.getData().getChannel();
                            initViewPager(list);
                            // New goods pass through PandaUtils.filterJifen with the flag true
                            // before replacing the adapter data.
                            newGoodsRemindAdapter.setNewData(PandaUtils.filterJifen(baseResult.getData().getNewGoodsList(),true));
                        } else {
                            ToastUtils.showShort("请求失败：" + baseResult.getErrmsg());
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

    /**
     * Titles and fragments are built in the same loop, so index m of allTitle always matches
     * fragment m. With four channels, the pager gets four pages labelled in server order.
     */
    private void initViewPager(List<ChannelInfo> typelist) {
        String[] allTitle = new String[typelist.size()];
        List<Fragment> fragmentList = new ArrayList<>();
        for (int m = 0; m < typelist.size(); m++) {
            allTitle[m] = typelist.get(m).getName();
            fragmentList.add(JifentemFragment.getInstance(typelist.get(m).getId()));
        }
        // A fresh adapter is created on each call, replacing any earlier pages.
        adapter = new ViewStatePagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, allTitle);
        // Setting the limit to the page count keeps every channel fragment alive once created,
        // instead of letting the pager drop distant ones.
        viewPager.setOffscreenPageLimit(allTitle.length);
    }

    public void getUserAssets(){
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getAssets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<AssetsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<List<AssetsInfo>> result) {
                        if (result.getErrno() == 0) {
                            if (result.getData()!=null){
                                // The balance is read only when the server returns at least two
                                // asset entries. Among them, the entry with coinType 1 supplies
                                // the text, and if several match, the last one wins. Failures and
                                // a non-zero errno leave tvJifen unchanged.
                                if (result.getData().size()>=2){
                                    for (int i = 0;i<result.getData().size();i++){
                                        AssetsInfo info =result.getData().get(i);
                                        if (info.getCoinType()==1){
                                            tvJifen.setText(info.getTotalAmount());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initTranslate() {
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.statusBarView))
                .navigationBarEnable(false)
                .statusBarDarkFont(false, 0.2f)
                .init();


    }

    private void getAdv() {
        // Ads come through the shared manager from AdvUtils. The slot asks for up to three express
        // ads at full screen width, with 0 passed as the expected height.
        TTAdNative mAdNative = AdvUtils.getInstance().getTTAdManager().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3) //请求3条广告
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(), 0) //期望模板广告view的size
                .build();
        mAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("TAG", "onError: ==================" + code + "-----" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("TAG", "onNativeExpressAdLoad: =======================" + ads.size());
                // An empty result leaves advLayout as it was. On success the list is kept for
                // rotation, and the ad at curAdvPosition gets the video listener, is rendered, and
                // its view replaces whatever advLayout held.
                if (ads.size() > 0) {
                    advList = ads;
                    advList.get(curAdvPosition).setVideoAdListener(advListener);
                    advList.get(curAdvPosition).render();
                    advLayout.removeAllViews();
                    advLayout.addView(advList.get(curAdvPosition).getExpressAdView());
                }
            }
        });
    }

    /**
     * Ads from the last successful load; null until then, and read by the rotation in advListener.
     */
    List<TTNativeExpressAd> advList;
    /**
     * Index into advList of the ad on screen; it stays between 0 and advList.size() - 1 because
     * rotation wraps with a modulo.
     */
    private int curAdvPosition = 0;
    /**
     * One listener is shared by every ad in advList, so each completion hands it on to the next
     * ad. Only onVideoAdComplete changes state; the other callbacks just log or do nothing.
     */
    TTNativeExpressAd.ExpressVideoAdListener advListener = new TTNativeExpressAd.ExpressVideoAdListener() {
        @Override
        public void onVideoAdStartPlay() {
            Log.d("TAG", "onVideoAdStartPlay: ========================");
        }

        @Override
        public void onVideoAdPaused() {
            Log.d("TAG", "onVideoAdPaused: ========================");
        }

        @Override
        public void onVideoAdContinuePlay() {
            Log.d("TAG", "onVideoAdContinuePlay: ========================");
        }

        @Override
        public void onVideoAdComplete() {
            Log.d("TAG", "onVideoAdComplete: ========================");
            // Advances with wrap-around: with three ads, position 2 becomes 3, and 3 % 3 gives 0,
            // so the first ad comes back. The next ad then gets this same listener, is rendered
            // and is swapped into advLayout exactly as in the first load.
            curAdvPosition = curAdvPosition + 1;
            // 轮播到下一条已加载的广告
            curAdvPosition = curAdvPosition % advList.size();
            advList.get(curAdvPosition).setVideoAdListener(advListener);
            advList.get(curAdvPosition).render();
            advLayout.removeAllViews();
            advLayout.addView(advList.get(curAdvPosition).getExpressAdView());
        }

        @Override
        public void onClickRetry() {
            Log.d("TAG", "onClickRetry: ========================");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {

        }

        @Override
        public void onVideoError(int i, int i1) {

        }

        @Override
        public void onVideoLoad() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
