/*
 * Shows one goods item's detail page and runs the flow that earns purchase codes for it. onCreate
 * reads the goods id from the intent, then starts four independent requests (detail, the user's
 * existing codes, related goods, ad-voucher count) whose main-thread results fill the views and
 * the shared fields goodsId, isCheck, advNum and detailInfo. Tapping the lot area or an empty code
 * slot, or confirming a back dialog, calls gotoLot, which shows a loading overlay and hands off to
 * getAdv. getAdv then jumps to a random related item, requests a code directly, spends an ad
 * voucher, or plays a reward ad first. goLot adds each returned code to myLotCodeAdapter, whose
 * count drives the button label in handlerLot and the exit choice in onBack.
 */
package com.pridatra.panda.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.GoodsPicBannerAdapter;
import com.pridatra.panda.adapter.JoinLotHeadAdapter;
import com.pridatra.panda.adapter.MyLotCodeAdapter;
import com.pridatra.panda.adapter.RelatedGoodsAdapter;
import com.pridatra.panda.base.App;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.GetLotCodeDialog;
import com.pridatra.panda.dialog.GoodsDetailBackDialog;
import com.pridatra.panda.dialog.GoodsDetailBackDialog2;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.entity.AdvInfo;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.GoodsDetailInfo;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.entity.GoodsLotCodeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.pridatra.panda.util.LoadUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.ShareToWxUtils;
import com.pridatra.panda.widget.indicator.BannerRectangleIndicator;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Tag for the debug logs written by the reward-ad listener in play.
     */
    private final static String TAG = "GoodsDetailActivity";
    WebView webView;
    ImageView imgShare;
    TextView tvNo;
    TextView tvMoney;
    TextView tvName;
    TextView tvNums;
    TextView tvRules;
    TextView tvFav;
    TextView tvGoLot;
    FrameLayout flLot;
    TextView tvBuy;
    TextView tvBuyTips;
    RecyclerView joinRecyclerView;
    RecyclerView myLotRecyclerView;
    //我的抢购码
    LinearLayout layoutMyCode;

    //相关商品
    LinearLayout relatedLayout;
    RecyclerView relatedRecyclerview;

    LinearLayout contactLayot;

    TextView tvRule1;
    View line1;



    Banner banner;
    GoodsPicBannerAdapter bannerAdapter;
    JoinLotHeadAdapter joinLotHeadAdapter;
    MyLotCodeAdapter myLotCodeAdapter;
    RelatedGoodsAdapter relatedGoodsAdapter;

    /**
     * Stays 0 until onCreate reads the "id" extra, and is 0 when the extra is absent; every
     * request in this class sends it.
     */
    private int goodsId = 0;
    /**
     * Local collected state, seeded from the detail response and flipped by the collect button
     * before the server answers.
     */
    private boolean isFav = false;
    private String link = "";

    /**
     * Starts true, so a code request made before the detail arrives skips ads and vouchers in
     * getAdv. The detail response then replaces it.
     */
    private boolean isCheck = true;

    /**
     * Voucher count from getAdvNum. While it is positive, getAdv spends a voucher through subAdv
     * instead of playing an ad.
     */
    private int advNum = 0;


    /**
     * Null until a successful detail response; onBack treats null as nothing loaded and simply
     * finishes.
     */
    GoodsDetailInfo detailInfo;

    /**
     * Puts the id under the "id" key that onCreate reads. Related-item clicks and the code-limit
     * branch of getAdv also call this, each stacking a new detail page on top of the current one.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initTranslate();
        // initView creates the adapters that every request callback writes into, so it must run
        // before the requests start.
        initView();
        // Read after the views exist but before the four requests, all of which send goodsId.
        goodsId = getIntent().getIntExtra("id", 0);
        getDetail();
        getLotList();
        getGoodsRelated();
        getAdvNum();
    }

    /**
     * 获取商品详情
     */
    private void getDetail() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<GoodsDetailInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<GoodsDetailInfo> result) {
                        // Success needs both errno 0 and non-null data. Anything else falls to the
                        // dialog whose confirm closes the page, because the page has nothing to
                        // show without the detail.
                        if (result.getErrno() == 0 && result.getData() != null) {
                            detailInfo = result.getData();
                            // The issue label comes from PandaUtils.getCurTime, not from any field
                            // of the response.
                            tvNo.setText("第" + PandaUtils.getCurTime() + "期");
                            tvMoney.setText(detailInfo.getInfo().getCounterPrice() + "");
                            tvName.setText(detailInfo.getInfo().getName());

                            joinLotHeadAdapter.setNewData(detailInfo.getLotAvatar());

                            // The server reports collection as an int, where 1 means collected.
                            isFav = detailInfo.getUserHasCollect() == 1;
                            tvFav.setSelected(isFav);
                            if (isFav) {
                                tvFav.setText("已收藏");
                            } else {
                                tvFav.setText("收藏");
                            }

                            link = detailInfo.getInfo().getLink();
                            // The cover picture is appended after the gallery images, so the
                            // banner shows it last. The response's own list is modified in place.
                            List<String> picList = detailInfo.getInfo().getGallery();
                            picList.add(detailInfo.getInfo().getPicUrl());
                            bannerAdapter.setNewData(picList);

                            tvNums.setText("累计" + detailInfo.getInfo().getLotNum().toString() + "人参与");

                            // The detail body is an HTML string rendered directly into the
                            // WebView, using the settings from initWebView.
                            webView.loadDataWithBaseURL(null, detailInfo.getInfo().getDetail(), "text/html", "utf-8", null);


                            // A true flag hides the extra rule row and its divider. Through the
                            // isCheck field it also makes getAdv request codes without ads or
                            // vouchers.
                            isCheck = result.getData().isCheck();
                            if (isCheck) {
                                tvRule1.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                            } else {
                                tvRule1.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                            }

                        } else {

                            SimpleTipsDialog dialog = new SimpleTipsDialog(mContext, "确定", "获取商品信息失败！", false);
                            dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure gets the same closing dialog as a failed response.
                        SimpleTipsDialog dialog = new SimpleTipsDialog(mContext, "确定", "获取商品信息失败！", false);
                        dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {

        webView = findViewById(R.id.webview);
        imgShare = findViewById(R.id.img_share);
        tvNo = findViewById(R.id.tv_no);
        tvMoney = findViewById(R.id.tv_money);
        tvName = findViewById(R.id.tv_name);
        tvNums = findViewById(R.id.tv_nums);
        tvRules = findViewById(R.id.tv_rules);
        tvFav = findViewById(R.id.tv_fav);
        tvGoLot = findViewById(R.id.tv_go_lot);
        flLot = findViewById(R.id.fl_lot);
        tvBuy = findViewById(R.id.tv_buy);
        tvBuyTips = findViewById(R.id.tv_buy_tips);
        joinRecyclerView = findViewById(R.id.join_recyclerview);
        myLotRecyclerView = findViewById(R.id.recyclerview_code);
        layoutMyCode = findViewById(R.id.layout_my_lot);
        relatedLayout = findViewById(R.id.layout_goods_related);
        relatedRecyclerview = findViewById(R.id.recyclerview_related);
        contactLayot = findViewById(R.id.ll_contact);
        tvRule1 = findViewById(R.id.tv_rule1);
        line1 = findViewById(R.id.line1);

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing and each click below also log a named analytics event through
                // MobclickAgent.
                ShareToWxUtils.shareByUmeng(mContext);
                MobclickAgent.onEvent(mContext, "googdsDetail_shared");
            }
        });

        contactLayot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceActivity2.actionStart(mContext, "商品详情");
                MobclickAgent.onEvent(mContext, "goodsDetail_contactUs");
            }
        });

        initWebView();

        banner = findViewById(R.id.banner);
        // The banner starts empty; the detail callback supplies the picture list.
        bannerAdapter = new GoodsPicBannerAdapter(mContext, null);
        banner.setAdapter(bannerAdapter, true);


        banner.setIndicator(new BannerRectangleIndicator(this))
                .setBannerRound(BannerUtils.dp2px(5))
                .setIndicatorNormalWidth(BannerUtils.dp2px(4))
                .setIndicatorHeight(BannerUtils.dp2px(4))
                .setIndicatorSelectedWidth(BannerUtils.dp2px(10))
                .setIndicatorSelectedColor(ContextCompat.getColor(this, R.color.red))
                .setIndicatorNormalColor(ContextCompat.getColor(this,R.color.gray2));

        banner.setIndicatorSpace(BannerUtils.dp2px(4));
        banner.setIndicatorRadius(BannerUtils.dp2px(3));
        // Loops automatically every 5000 ms. A click opens the photo viewer with the adapter's
        // whole list, starting at the clicked position.
        banner.isAutoLoop(true)
                .setLoopTime(5000)
                .setBannerGalleryEffect(0, 0, 0)
                .setBannerRound(0)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        LookPhotoActivity.actionStart(mContext, bannerAdapter.getDataList(), position);
                    }
                });

        joinRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        joinLotHeadAdapter = new JoinLotHeadAdapter(null);
        joinRecyclerView.setAdapter(joinLotHeadAdapter);


        // The user's codes are laid out two per row.
        myLotRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        myLotCodeAdapter = new MyLotCodeAdapter(null);
        myLotRecyclerView.setAdapter(myLotCodeAdapter);

        myLotCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A slot with a null or empty code is a placeholder, and tapping it starts the
                // code flow. Tapping a filled code does nothing.
                if (myLotCodeAdapter.getItem(position).getCode() == null
                        || myLotCodeAdapter.getItem(position).getCode().length() == 0) {
                    gotoLot();
                }
            }
        });

        //相关商品
        relatedRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        relatedGoodsAdapter = new RelatedGoodsAdapter(null);
        relatedGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the related item as a new detail page; this page stays in the back stack.
                actionStart(mContext, relatedGoodsAdapter.getItem(position).getId());
            }
        });
        relatedRecyclerview.setAdapter(relatedGoodsAdapter);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow goes through the same onBack logic as the system back
                // key.
                onBack();
            }
        });

        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RuleDescActivity.actionStart(GoodsDetailActivity.this);
                MobclickAgent.onEvent(mContext, "goodsDetail_rule");
            }
        });

        tvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label and toast change immediately. doFav then informs the server, and a
                // server error only shows a toast, leaving the toggle as flipped.
                isFav = !isFav;
                tvFav.setSelected(isFav);
                if (isFav) {
                    tvFav.setText("已收藏");
                    ToastUtils.showShort("收藏成功，可在个人中心查看");
                } else {
                    tvFav.setText("收藏");
                    ToastUtils.showShort("已取消收藏");
                }
                doFav();
                MobclickAgent.onEvent(mContext, "goodsDetail_like");
            }
        });
        flLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoLot();
                MobclickAgent.onEvent(mContext, "goodsDetail_lottery");
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // App.isCheck is a global flag, separate from this page's isCheck field. When it
                // is set, the buy button acts as a customer-service button instead of opening the
                // ad-coupon web page.
                if (App.isCheck) {
                    ServiceActivity2.actionStart(mContext, "商品详情");
                    MobclickAgent.onEvent(mContext, "goodsDetail_contactUs");
                    return;
                }
                WebActivity.actionStart(mContext, "https://shop.example/ADCoupons/ADCoupons.html", "广告券");

            }
        });

        // Under the same global flag the contact row is hidden and the buy button takes over its
        // icon and text.
        if (App.isCheck) {
            contactLayot.setVisibility(View.GONE);
            tvBuy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_rules_contact_, 0, 0);
            tvBuy.setText("联系客服");
        }

        // Starts the endless wobble on the buy tip label; see btnAnimat.
        btnAnimat();

    }


    private void initWebView() {
        // Configures the WebView that renders the detail HTML string from getDetail.
        WebSettings webSettings = webView.getSettings();
        //设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setUseWideViewPort(true);
        //设置webview加载的页面的模式
        webSettings.setLoadWithOverviewMode(true);
        //是否支持缩放
        webSettings.setSupportZoom(false);
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置是否允许webview使用File协议
        webSettings.setAllowFileAccess(true);
        //设置是否允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        //适应https+http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages served over https load http resources; the setting exists only from API
            // 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // JavaScript and DOM storage are turned on for the detail HTML.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }



    /**
     * 收藏
     */
    private void doFav() {
        // The same request is sent whether the toggle went on or off. The map carries only type
        // "0" and the goods id, with no field for the new state.
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("valueId", "" + goodsId);
        RetrofitUtils.getInstance().get(ApiImService.class)
                .collection(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getErrno() != 0) ToastUtils.showShort(result.getErrmsg());
                }, e -> ToastUtils.showShort(StringUtils.getString(R.string.net_error) + e.getMessage()));
    }

    /**
     * The checks run in a fixed order: the code limit first, then the isCheck field, then
     * vouchers, then a reward ad. For example, with the limit not reached, isCheck false and
     * advNum 2, a voucher is spent and no ad plays. isShowSuccessDialog is passed through to goLot
     * on the direct and ad paths.
     */
    private void getAdv(boolean isShowSuccessDialog) {
        if (myLotCodeAdapter.isMaxLotCode()) { // 如果获取抢购码达到上限，不显示广告，直接跳其他商品
            // At the limit with no related goods loaded, the loading overlay is simply closed and
            // nothing else happens.
            if (relatedGoodsAdapter.getData().isEmpty()) {
                LoadUtils.stopLoading();
                return;
            }
            GoodsInfo goodsInfo = null;
            while (goodsInfo == null) {
                // Picks a random index below the list size; with 4 related goods it is 0 to 3. The
                // loop repeats only while the chosen item is null.
                int ran = new Random().nextInt(relatedGoodsAdapter.getData().size()); // 随机取一个相关商品
                goodsInfo = relatedGoodsAdapter.getItem(ran);
            }
            int id = goodsInfo.getId();
            // Opens the chosen item as a new page and leaves this one open beneath it.
            GoodsDetailActivity.actionStart(mContext, id);
            LoadUtils.stopLoading();
            return;
        }

        if (isCheck) {
            goLot(isShowSuccessDialog);
            return;
        }

        if (advNum > 0) {
            subAdv();
            return;
        }

        AdvUtils.getInstance().getRewardAdv(this, new AdvUtils.OnAdvListener() {
            @Override
            public void loadSuccess(View view) {
                // The overlay is closed once the ad loads, so it does not cover the video.
                LoadUtils.stopLoading();
            }

            @Override
            public void loadError(String code) {
                // The failure code from the ad loader is appended to the toast.
                ToastUtils.showShort("广告加载失败" + code);
                LoadUtils.stopLoading();
            }

            @Override
            public void onAdStart() {
                // The reminder toast appears 3000 ms after the ad starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("看完视频可获得抢购码");
                    }
                }, 3000);
            }

            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdClose() {
                // Closing the ad requests a code. This listener does not check whether the video
                // finished first.
                goLot(isShowSuccessDialog);
            }

            @Override
            public void onVideoComplete() {
                // The same reminder is posted 3000 ms after the video completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("看完视频可获得抢购码");
                    }
                }, 3000);
            }
        });

    }

    /**
     * 处理抽奖事件
     */
    private void handlerLot(int lotCodeNum) {
        // Label by code count: 0 shows "免费抢购", 1 to 5 shows "增加中奖率", and 6 or more shows "待开奖".
        if (lotCodeNum < 6 && lotCodeNum > 0)
            tvGoLot.setText("增加中奖率");
        // A negative count matches none of the three checks and leaves the label unchanged.
        if (lotCodeNum == 0)
            tvGoLot.setText("免费抢购");
        if (lotCodeNum >= 6) {
            tvGoLot.setText("待开奖");
        }


    }


    private void gotoLot() {
        // This loading is closed later by goLot's callbacks, subAdv's failures, the ad listener, or
        // the limit branch in getAdv.
        LoadUtils.showLoading(this, "正在生成抢购码", false);
        // Entry points always pass true, so a code reached this way first shows the "generated"
        // tip dialog.
        getAdv(true);
    }


    private void goLot(boolean isShowSuccessDialog) {

        RetrofitUtils.getInstance().get(ApiImService.class)
                .lotCode(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Integer> baseResult) {
                        // Loading is stopped before the finishing check, so the overlay is cleared
                        // even when the page is closing.
                        LoadUtils.stopLoading();
                        // Skips all UI work when the page is already finishing.
                        if (GoodsDetailActivity.this.isFinishing())
                            return;
                        if (baseResult.getErrno() == 0) {
                            layoutMyCode.setVisibility(View.VISIBLE);
                            // The server returns the code as an Integer, which is wrapped as a
                            // string in a new code entry.
                            GoodsLotCodeInfo codeInfo = new GoodsLotCodeInfo(baseResult.getData().toString());
                            myLotCodeAdapter.addlotData(codeInfo);

                            // With the flag set, a non-cancelable tip dialog must be confirmed
                            // before the code dialog opens. Without it, the code dialog opens at
                            // once.
                            if (isShowSuccessDialog) {
                                SimpleTipsDialog dialog = new SimpleTipsDialog(mContext, "点击领取", "抢购码已经生成！");
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        GetLotCodeDialog dialog = new GetLotCodeDialog(mContext, baseResult.getData().toString(), "11.79%");
                                        dialog.setOnSelectListener(new GetLotCodeDialog.OnSelectListener() {
                                            @Override
                                            public void onSelect() {
                                                // Choosing more codes in the dialog calls
                                                // getAdv(false) directly, not through gotoLot, so
                                                // that round starts without a loading overlay and
                                                // skips the tip dialog.
                                                getAdv(false);
                                            }
                                        });
                                        dialog.show();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                GetLotCodeDialog dialog = new GetLotCodeDialog(mContext, baseResult.getData().toString(), "11.79%");
                                dialog.setOnSelectListener(new GetLotCodeDialog.OnSelectListener() {
                                    @Override
                                    public void onSelect() {
                                        getAdv(false);
                                    }
                                });
                                dialog.show();
                            }

                            // Refreshes the button label from the adapter's count, now including
                            // the code just added.
                            handlerLot(myLotCodeAdapter.getLotCodeNum());
                        } else {
                            ToastUtils.showShort(baseResult.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadUtils.stopLoading();
                        ToastUtils.showShort(StringUtils.getString(R.string.net_error) + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取商品编号，用户抢购编号
     */
    private void getLotList() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getLotCodesByGoodsId(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<GoodsLotCodeInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<List<GoodsLotCodeInfo>> listBaseResult) {
                        if (listBaseResult.getErrno() == 0) {
                            // The "my codes" section is shown only when at least one code exists;
                            // an empty list leaves its visibility unchanged.
                            if (listBaseResult.getData().size() > 0) {
                                layoutMyCode.setVisibility(View.VISIBLE);
                            }

                            // Existing codes are added through the same adapter method that goLot
                            // uses for a single new code.
                            myLotCodeAdapter.addlotData(listBaseResult.getData());
                            handlerLot(myLotCodeAdapter.getLotCodeNum());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the shared loading overlay if the request fails.
                        LoadUtils.stopLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取相关商品
     */
    private void getGoodsRelated() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getGoodsRelated(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<GoodsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<List<GoodsInfo>> listBaseResult) {
                        if (listBaseResult.getErrno() == 0) {
                            // Results arriving after the page began finishing are dropped.
                            if (GoodsDetailActivity.this.isFinishing())
                                return;

                            if (listBaseResult.getData() != null && listBaseResult.getData().size() != 0) {
                                relatedLayout.setVisibility(View.VISIBLE);
                                // Appends to the adapter's own list and then refreshes it.
                                // getAdv's random jump reads this list, so it finds nothing until
                                // this request succeeds.
                                relatedGoodsAdapter.getData().addAll(listBaseResult.getData());
                                relatedGoodsAdapter.notifyDataSetChanged();
                            } else {
                                relatedLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadUtils.stopLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Attaches a listener to an already loaded reward video and shows it. As in getAdv, closing
     * the video calls goLot, and the reward-verify result is only logged.
     */
    private void play(TTRewardVideoAd ad, boolean isShowSuccessDialog) {

        //展示激励视频广告
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {

                Log.d(TAG, "onAdShow: ===================");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("看完视频可获得抢购码");
                    }
                }, 3000);
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "onAdVideoBarClick: ===================");
            }

            @Override
            public void onAdClose() {

                Log.d(TAG, "onAdClose: ===================");

                goLot(isShowSuccessDialog);

            }

            @Override
            public void onVideoComplete() {

                Log.d(TAG, "onVideoComplete: ===================");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("看完视频可获得抢购码");
                    }
                }, 3000);

            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError: ===================");

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                       int errorCode, String errorMsg) {
                Log.d(TAG, "onRewardVerify: ===================" + rewardVerify + "====" + rewardAmount + "====" + rewardName + "====" + errorCode + "====" + errorMsg);

            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo: ===================");

            }


        });
        // Shows the video in a custom scene with the label "scenes_test".
        ad.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

    }

    @Override
    public void onBackPressed() {

        // Routes the system back key through onBack, so leaving can be replaced by a dialog.
        onBack();
    }

    /**
     * Chooses how to leave by state: no detail loaded or 6 or more codes finishes at once. 1 to 5
     * codes shows the count dialog, and 0 codes shows a dialog with the goods picture and name.
     * For example, 3 codes opens GoodsDetailBackDialog2 with 3. Confirming either dialog starts
     * gotoLot and keeps the page open.
     */
    private void onBack() {

        if (detailInfo == null) {
            this.finish();
            return;
        }

        int lotNum = myLotCodeAdapter.getLotCodeNum();
        if (lotNum >= 6) {
            this.finish();
            return;
        }

        if (lotNum > 0) { // 领取1次抢购码以上
            GoodsDetailBackDialog2 dialog2 = new GoodsDetailBackDialog2(this, lotNum);
            dialog2.setOnItemClicklistener(new GoodsDetailBackDialog2.OnItemClicklistener() {
                @Override
                public void onSure() {
                    gotoLot();
                }
            });
            dialog2.show();
        } else { // 未领取1次抢购码
            GoodsDetailBackDialog dialog = new GoodsDetailBackDialog(this, detailInfo.getInfo().getPicUrl()
                    , detailInfo.getInfo().getName());
            dialog.setOnItemClicklistener(new GoodsDetailBackDialog.OnItemClicklistener() {
                @Override
                public void onSure() {
                    gotoLot();
                }
            });
            dialog.show();
        }


    }



    // 提示标签摇摆动画
    private void btnAnimat(){
        // Rotation keyframes are spread evenly over 1500 ms: 8 swings of ±5 degrees, then 16
        // zeros. With 24 values there are 23 gaps of about 65 ms, so the label moves for about 520
        // ms and then rests for about 980 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(tvBuyTips,
                "rotation",
                -5f, 5f, -5f, 5f,-5f, 5f, -5f, 5f, 0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE plays every other cycle backwards, so two rest periods meet back to back (about
        // 1960 ms still) before the swings repeat.
        rotation.setRepeatMode(ValueAnimator.REVERSE);
        rotation.setDuration(1500);
        rotation.start();
    }



    /**
     * Asks the server to spend one ad voucher. On success it always requests a code with the tip
     * dialog and refreshes the voucher count; on failure it closes the loading overlay.
     */
    private void subAdv() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .subAd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // Failure closes the overlay and shows the server's message; success
                        // leaves the overlay for goLot to close.
                        if (baseResult.getErrno() == 0) {
                            goLot(true);
                            getAdvNum();
                        } else {
                            LoadUtils.stopLoading();
                            ToastUtils.showShort(baseResult.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadUtils.stopLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取广告券数量
     */
    private void getAdvNum() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getAdNum()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<AdvInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<AdvInfo> baseResult) {
                        // Only a null data check guards this; errno is not consulted.
                        if (baseResult.getData() != null) {
                            // The button label shows the remaining count, for example "剩余3广告券" for
                            // a total of 3, and the plain label when the total is 0 or less.
                            advNum = baseResult.getData().getTotal();
                            if (advNum > 0) {
                                tvBuy.setText("剩余" + advNum + "广告券");
                            } else {
                                tvBuy.setText("广告券");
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

}
