/*
 * Runs the app's main screen, where four fragments sit in a ViewPager and bottom text tabs switch
 * between them, and a floating red-packet frame shows a money balance. onCreate registers with
 * EventBus, wires the tabs and starts four tasks: the version check, the delayed invite prompt,
 * the one-time install-link lookup and the sign-in check. Red-packet work is a has-packet request
 * followed by a packet fetch, and the "AndOpen" chain then chooses a dialog and may lead to
 * converGold. The redpakegeInfo field is shared by that chain, the RedpakegeInfo event handler and
 * converGold, and onDestroy undoes the EventBus registration.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.ViewStatePagerAdapter;
import com.pridatra.panda.base.App;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.GuideLotDialog;
import com.pridatra.panda.dialog.MainRedPackgeDialog;
import com.pridatra.panda.dialog.RedPackgeGuideDialog;
import com.pridatra.panda.dialog.RedPackgeLotDialog;
import com.pridatra.panda.dialog.SignDialog;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.dialog.UploadDialog;
import com.pridatra.panda.dialog.WithDrawDialog;
import com.pridatra.panda.dialog.WriteInviteCodeDialog;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.entity.SignInfo;
import com.pridatra.panda.entity.UpdateInfo;
import com.pridatra.panda.event.LogoutEvent;
import com.pridatra.panda.event.WXShareInfoEvent;
import com.pridatra.panda.fragment.HomeFragment;
import com.pridatra.panda.fragment.MessageFragment;
import com.pridatra.panda.fragment.MineFragment;
import com.pridatra.panda.fragment.ShowFragment;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.UserInfoCache;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    ViewPager viewPager;
    ViewStatePagerAdapter pagerAdapter;
    TextView tvMine, tvMessage, tvShow, tvHome,tvMoney;
    FrameLayout frameRdp;
    /**
     * Window in milliseconds within which a second back press really exits; see onBackPressed.
     */
    private static final int TIME_EXIT = 2000;
    /**
     * Time of the last back press that only showed the toast; it starts at 0, so the first press
     * can never exit.
     */
    private long mBackPressed;
    /**
     * Last packet data received; stays null until getRedpackgeAndOpen succeeds or a RedpakegeInfo
     * event arrives.
     */
    private RedpakegeInfo redpakegeInfo;
    /**
     * Kept as a field so onDestroy can remove the delayed invite check that checkInvite posts on
     * it.
     */
    private final Handler handler = new Handler();

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any request starts, so the onEvent handlers can receive events until
        // onDestroy unregisters them.
        EventBus.getDefault().register(this);
        initTranslate();
        viewPager = findViewById(R.id.viewpager);
        tvHome = findViewById(R.id.tv_home);
        tvShow = findViewById(R.id.tv_show);
        tvMessage = findViewById(R.id.tv_message);
        tvMine = findViewById(R.id.tv_mine);
        frameRdp = findViewById(R.id.frame_rdp);
        tvMoney=findViewById(R.id.tv_money);
        // The order of this list fixes the page indices 0 to 3 that selectPosition and the tab
        // listeners rely on.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(HomeFragment.getInstance());
        list.add(ShowFragment.getInstance());
        list.add(MessageFragment.getInstance());
        list.add(MineFragment.getInstance());
        pagerAdapter = new ViewStatePagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        // With four pages the farthest page is three away, so a limit of 4 keeps every fragment
        // alive and tab switches never rebuild one.
        viewPager.setOffscreenPageLimit(4);
        // Tab states start out matching page 0, which the ViewPager shows first.
        tvMine.setSelected(false);
        tvMessage.setSelected(false);
        tvShow.setSelected(false);
        tvHome.setSelected(true);
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(0);
            }
        });
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(1);
            }
        });
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(2);
                // The process-wide flag limits the interstitial ad to the first tap on this tab;
                // later taps only switch pages.
                if (!App.isOpenLotShow) {
                    App.isOpenLotShow = true;
                    AdvUtils.getInstance().getInsertAdv(MainActivity.this);
                }
            }
        });
        tvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(3);
                // Same once-per-process rule as the message tab, tracked by its own flag.
                if (!App.isMineShow) {
                    App.isMineShow = true;
                    AdvUtils.getInstance().getInsertAdv(MainActivity.this);

                }
            }
        });
        // Tapping the floating frame runs the check-then-open chain and logs an analytics event.
        frameRdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRedpackgeAndOpen();
                MobclickAgent.onEvent(mContext,"rpk_minFrame");
            }
        });
        // These four calls start separate work whose replies come back on the main thread in no
        // fixed order, so their dialogs can appear in any order.
        checkVersion();
        checkInvite();
        getInstallInfo();
        sign();

    }

    /**
     * 签到
     */
    private void sign() {
        // Skipped entirely while App.isCheck is set; otherwise the dialog appears only for errno 0
        // with isSign true, and network errors are ignored.
        if (App.isCheck) {
            return;
        }
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getSignInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<SignInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<SignInfo> signInfoBaseResult) {
                        if (signInfoBaseResult.getErrno() == 0) {
                            if (signInfoBaseResult.getData().isSign()) {
                                new SignDialog(MainActivity.this, signInfoBaseResult.getData()).show();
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

    /**
     * 检查绑定邀请码弹窗
     */
    private void checkInvite() {
        // The no-argument Handler, made with the activity, posts to the main thread's looper, so
        // the dialog is built there after 2000 ms; onDestroy drops it if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The prompt appears only while the invite flag is false and no invite code is
                // stored, so a user who already has a code never sees it.
                boolean flag = UserInfoCache.getInstance().getInviteFlag();//判断是否弹出过写邀请码
                String curInvite = UserInfoCache.getInstance().getInviteCode();
                if (!flag) {
                    if (curInvite == null || curInvite.length() == 0) {
                        new WriteInviteCodeDialog(mContext).show();
                    }
                }
            }
        }, 2000);

    }

    /**
     * 获取拉新信息
     */
    private void getInstallInfo() {
        // FIRST_HOME defaults to true, so the lookup runs on the first start; the flag is cleared
        // as soon as the request is issued, so a lookup that fails is not tried again.
        boolean first = SPUtils.getInstance().getBoolean("FIRST_HOME", true);
        if (first) {
            MobclickLink.getInstallParams(MainActivity.this, true, umlinkAdapter);
            SPUtils.getInstance().put("FIRST_HOME", false);
        }

    }

    /**
     * 绑定邀请码
     */
    private void bindInvite(String inviteCode) {
        // The request is sent only when the given invite code is non-empty; the response and
        // errors are not examined.
        if (inviteCode != null && inviteCode.length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("inviteCode", inviteCode);
            RetrofitUtils.getInstance().get(ApiImService.class)
                    .bindInviter(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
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

    /**
     * Shows the update dialog when errno is 0 and isUpdate is non-zero; errors and other errno
     * values are ignored.
     */
    private void checkVersion() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getVersionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<UpdateInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UpdateInfo> updateInfoBaseResult) {
                        if (updateInfoBaseResult.getErrno() == 0) {
                            if (updateInfoBaseResult.getData().getIsUpdate() != 0) {
                                new UploadDialog(MainActivity.this, updateInfoBaseResult.getData()).show();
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

    /**
     * Public entry point that only delegates to checkRedpackge.
     */
    public void initRedpackge() {
        checkRedpackge();
    }

    /**
     * Both branches make the floating frame visible; when a packet exists only its amount is
     * fetched into tvMoney, otherwise MainRedPackgeDialog is shown.
     */
    private void checkRedpackge() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .hasRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Boolean> resultBaseResult) {
                        if (resultBaseResult.getErrno() == 0 && resultBaseResult.getData()) {
                            frameRdp.setVisibility(View.VISIBLE);
                            getRedpackge();
                        } else {
                            frameRdp.setVisibility(View.VISIBLE);
                            new MainRedPackgeDialog(MainActivity.this).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike checkRedpackge it leaves the frame's visibility alone and, when a packet exists, goes
     * on to the fetch that chooses a dialog.
     */
    private void checkRedpackgeAndOpen() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .hasRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Boolean> resultBaseResult) {
                        if (resultBaseResult.getErrno() == 0 && resultBaseResult.getData()) {
                            getRedpackgeAndOpen();
                        } else {
                            new MainRedPackgeDialog(MainActivity.this).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Updates only the money text; it does not store the reply in redpakegeInfo, so converGold
     * still uses the last value set elsewhere.
     */
    private void getRedpackge() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> resultBaseResult) {
                        if (resultBaseResult.getErrno() == 0) {
                            tvMoney.setText("¥" + PandaUtils.get2Money(resultBaseResult.getData().getMoney()));
                        } else {
                            ToastUtils.showShort("请求失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Stores the packet, refreshes the money text, then picks one dialog in this order: a pending
     * coin or gold conversion, then a fully withdrawn balance, then leftover coin or gold, then
     * the guide dialog.
     */
    private void getRedpackgeAndOpen() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> resultBaseResult) {
                        if (resultBaseResult.getErrno() == 0) {
                            redpakegeInfo=resultBaseResult.getData();
                            tvMoney.setText("¥" + PandaUtils.get2Money(resultBaseResult.getData().getMoney()));
                            if (redpakegeInfo.isCoinConversion()||redpakegeInfo.isGoldConversion()) {
                                // Offers the conversion; confirming calls converGold with the
                                // packet just stored, and cancelling does nothing.
                                SimpleTipsDialog tipsDialog = new SimpleTipsDialog(mContext, "立即兑换", "马上兑换，立即提现");
                                tipsDialog.show();
                                tipsDialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        converGold();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }else{
                                // Both amounts go through get2Money2 before the exact comparison,
                                // so only values that become equal after it count as fully
                                // withdrawn.
                                if(PandaUtils.get2Money2(redpakegeInfo.getWdMoney())==PandaUtils.get2Money2(redpakegeInfo.getMoney())){
                                    new WithDrawDialog(MainActivity.this).show();
                                }else{
                                    // For example, coin 0 and gold 0 with no conversion pending
                                    // and differing amounts reaches RedPackgeGuideDialog; coin 5
                                    // would show RedPackgeLotDialog instead.
                                    if(redpakegeInfo.getCoin()>0||redpakegeInfo.getGold()>0){
                                        new RedPackgeLotDialog(MainActivity.this,redpakegeInfo).show();
                                    }else{
                                        new RedPackgeGuideDialog(MainActivity.this,redpakegeInfo).show();
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort("请求失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 转换红包
     */
    private void converGold() {
        // Reads redpakegeInfo, which is set only by getRedpackgeAndOpen or the RedpakegeInfo event;
        // this is reached from the confirm button offered in getRedpackgeAndOpen.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .converGold(redpakegeInfo.getRpkId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> redpakegeInfoBaseResult) {
                        if (redpakegeInfoBaseResult.getErrno() == 0) {
                            tvMoney.setText("¥" + PandaUtils.get2Money(redpakegeInfoBaseResult.getData().getMoney()));
                            ToastUtils.showShort("兑换成功！");
                        } else {
                            ToastUtils.showShort("请求失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Marks exactly one tab selected for positions 0 to 3, while any other value leaves all four
     * unselected; passing false to setCurrentItem jumps without a scroll animation.
     */
    public void selectPosition(int position) {
        tvMine.setSelected(position == 3);
        tvMessage.setSelected(position == 2);
        tvShow.setSelected(position == 1);
        tvHome.setSelected(position == 0);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Runs on the main thread and replaces redpakegeInfo, so a later converGold uses this event's
     * rpkId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedpakegeInfo event) {
        redpakegeInfo =event;
        tvMoney.setText("¥" + PandaUtils.get2Money(redpakegeInfo.getMoney()));
    }

    @Override
    public void initTranslate() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .statusBarColor(R.color.translate)
                .statusBarDarkFont(true, 0.2f)
                .init();

    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 exits
        // because 12000 > 11500, while one at 12500 shows the toast again and stores 12500.
        if (mBackPressed + TIME_EXIT > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            ToastUtils.showShort("再点击一次返回键退出程序!");
        }

        mBackPressed = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending invite check first, so it cannot build a dialog on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Has no thread mode, so EventBus calls it on the posting thread; any logout event closes this
     * screen.
     */
    @Subscribe
    public void onEvent(LogoutEvent logoutEvent) {
        finish();
    }

    @Subscribe
    public void onEvent(WXShareInfoEvent event) {
        // A resultCode of ERR_OK with a non-zero shareRpkId shows the dialog; resetting to 0 stops
        // a later share event from showing it again for the same id.
        if (event.getResultCode() == BaseResp.ErrCode.ERR_OK && App.shareRpkId != 0) {
            new GuideLotDialog(this, 1, App.shareRpkId).show();
            App.shareRpkId = 0;
        }
    }

    /**
     * Listener passed both to the install-params lookup and to handleUMLinkURI, so link results
     * from either path come back through onLink.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String s, HashMap<String, String> map) {
            if (!s.isEmpty()) {

            }
            // Missing keys default to "", and bindInvite skips an empty code, so a map without
            // inviteCode binds nothing unless the self-invite branch applies.
            if (!map.isEmpty()) {
                String usrid = map.getOrDefault("usrid", "");
                String inviteCode = map.getOrDefault("inviteCode", "");
                // Example: usrid "42" with inviteCode "ABCD" binds "4SK3" when the current user's
                // id is 42 and binds "ABCD" when it is 7.
                if (usrid.equals("" + UserInfoCache.getInstance().getUserInfo().getId())) { //自己给自己拉新
                    bindInvite("4SK3");
                } else {
                    bindInvite(inviteCode);
                }
            } else {
                // An empty parameter map falls back to the fixed code.
                bindInvite("4SK3");
            }
        }

        @Override
        public void onInstall(HashMap<String, String> map, Uri uri) {
            // The fixed code is bound only when both the map and the URI are empty; a non-empty
            // map with an empty URI is only logged and binds nothing.
            if (map.isEmpty() && uri.toString().isEmpty()) {
                Log.d("TAG============", "onInstall: ===========没有匹配到新装参数======");
                bindInvite("4SK3");
            } else {
                if (!map.isEmpty()) {
                    Log.d("TAG============", "onInstall: =================" + map.toString());
                }
                // The URI goes back to the same listener so its parameters arrive through onLink,
                // which does the binding.
                if (!uri.toString().isEmpty()) {
                    //重新传递新装参数
                    MobclickLink.handleUMLinkURI(mContext, uri, umlinkAdapter);
                }
            }
        }

        @Override
        public void onError(String s) {
            // A failed lookup still binds the fixed code.
            Log.d("TAG============", "onInstall: ===========发生网络错误或超时等异常======");
            bindInvite("4SK3");
        }
    };

}
