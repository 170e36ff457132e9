/*
 * Bottom-sheet dialog that shows the user's red packet balance and withdrawal amount, checks that
 * an account and a real name are cached, and submits a withdrawal request. On creation it
 * registers with EventBus, binds its views and fetches the red packet info. That response fills
 * redpakegeInfo, the balance label and a one-item amount grid, and the withdraw button reads the
 * same field. When the balance is short, the tip dialog starts a chain of requests (packet check,
 * reload, optional conversion) that opens a follow-up dialog chosen from the result. Network calls
 * run on the io scheduler and deliver results on the main thread, where every UI change happens.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.WithDrawModifyActivity;
import com.pridatra.panda.activity.WithDrawRecordActivity;
import com.pridatra.panda.adapter.WithDrawAdapter;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.entity.WithDrawInfo;
import com.pridatra.panda.event.WithDrawInfoModifyEvent;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithDrawDialog extends BaseDialog {


    private LinearLayout btnWithDraw;
    private RecyclerView recyclerView;
    WithDrawAdapter adapter;
    private TextView tvAccount, tvMoney, tvRecord;
    private ImageView imgHead;
    /**
     * Red packet data from the last successful getMyRedPakage or converGold response. It is null
     * until the first load succeeds, and the withdraw button returns early while it is null.
     */
    RedpakegeInfo redpakegeInfo;
    /**
     * Kept as an Activity because the follow-up dialogs opened from the request chain are built
     * with it rather than with getContext().
     */
    private Activity activity;

    public WithDrawDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_draw);
        // Registered before initView so that WithDrawInfoModifyEvent can refresh the account
        // label. onStop unregisters, so events arrive only between these two calls.
        EventBus.getDefault().register(this);
        initView();

    }

    private void initView() {
        btnWithDraw = findViewById(R.id.tv_with_draw);
        recyclerView = findViewById(R.id.recyclerview);
        tvAccount = findViewById(R.id.tv_account);
        tvMoney = findViewById(R.id.tv_money);
        tvRecord = findViewById(R.id.tv_record);
        imgHead = findViewById(R.id.img_head);

        String account = UserInfoCache.getInstance().getZfbAccount();
        // A null or empty cached account leaves the layout's default text in place. Otherwise the
        // label shows the account, a tab and an edit prompt.
        if (account != null && account.length() > 0) {
            tvAccount.setText(account + "\t修改");
        }
        GlideUtils.load(getContext(), UserInfoCache.getInstance().getUserInfo().getAvatar(), imgHead);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Starts empty; getRedPackge later supplies the single amount item.
        adapter = new WithDrawAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every item is unchecked, then the tapped one is checked, and a
                // full refresh redraws all cells. With the one item that getRedPackge adds, a tap
                // keeps it checked.
                for (int i = 0; i < WithDrawDialog.this.adapter.getData().size(); i++) {
                    WithDrawDialog.this.adapter.getItem(i).setChecked(false);
                }
                WithDrawDialog.this.adapter.getItem(position).setChecked(true);
                WithDrawDialog.this.adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawDialog.this.dismiss();
            }
        });

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawRecordActivity.actionStart(getContext());
            }
        });

        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the account label opens the account editing screen, the same target as
                // the confirm button of the missing-account tip.
                WithDrawModifyActivity.actionStart(getContext());
            }
        });
        btnWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = UserInfoCache.getInstance().getRealName();
                String zfbAccount = UserInfoCache.getInstance().getZfbAccount();
                // The real name and the account must both be non-empty. If either is missing, a
                // two-button tip offers to open the modify screen and the withdrawal stops here.
                if (realName == null || realName.length() == 0 || zfbAccount == null || zfbAccount.length() == 0) {
                    SimpleTipsDialog tipsDialog = new SimpleTipsDialog(getContext(),
                            "取消",
                            "立即添加",
                            "您未添加支付宝账号，需绑定有效支付宝账号和真实姓名，否则会导致打款失败。\n" +
                                    "若长时间未打款请联系客服！“我的->联系客服->提供账号ID”。\n" +
                                    "注意：我司不保存您的支付宝账号和真实姓名，请放心使用");
                    tipsDialog.show();
                    tipsDialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                        @Override
                        public void onConfirm() {
                            WithDrawModifyActivity.actionStart(getContext());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                // red packet info not loaded yet
                if (redpakegeInfo == null) {
                    return;
                }
                // Both sides go through PandaUtils.get2Money2 before the comparison, the same test
                // getRedpackgeAndOpen uses. Equal values count as enough.
                if (PandaUtils.get2Money2(redpakegeInfo.getMoney()) >= PandaUtils.get2Money2(redpakegeInfo.getWdMoney())) {
                    withDraw();
                } else {
                    // The shortfall is wdMoney minus money, formatted by get2Money. For example,
                    // money 2 and wdMoney 5 give get2Money(3) in the message.
                    String str = "还差" + PandaUtils.get2Money(redpakegeInfo.getWdMoney() - redpakegeInfo.getMoney()) + "元即可提现,赶紧来参加赚现金吧～";

                    SimpleTipsDialog tipsDialog = new SimpleTipsDialog(getContext(), "我要现金", str);
                    tipsDialog.show();
                    tipsDialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming starts the chain that checks for a red packet and opens
                            // whichever dialog fits the result.
                            checkRedpackgeAndOpen();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }
        });
        // Runs last in initView so that the adapter and tvMoney already exist when the response
        // arrives.
        getRedPackge();

    }

    @Override
    public void init(Context context) {
        // Turns the window into a full-width bottom sheet with a slide animation and no decor
        // padding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        // The height is two thirds of the screen. For a 1920-pixel screen, 1920 / 3.0 * 2.0 gives
        // 1280.
        lp.height = (int) (ScreenUtils.getScreenHeight() / 3.0f * 2.0f);
        window.setAttributes(lp);
    }

    private void getRedPackge() {
        RetrofitUtils.getInstance().get(ApiImService.class).getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> data) {
                        // Only errno 0 counts as success. Any other value shows the server message
                        // in a toast and leaves redpakegeInfo unchanged.
                        if (data.getErrno() == 0) {
                            redpakegeInfo = data.getData();
                            tvMoney.setText(PandaUtils.get2Money(redpakegeInfo.getMoney()) + "元");
                            List<WithDrawInfo> infoList = new ArrayList<>();
                            // The grid gets exactly one item, the wdMoney value passed through
                            // get1Money. It is created checked so it shows as selected.
                            infoList.add(new WithDrawInfo(PandaUtils.get1Money(redpakegeInfo.getWdMoney()), true));
                            adapter.setNewData(infoList);
                        } else {
                            ToastUtils.showShort("请求失败！" + data.getErrmsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only shows a toast. redpakegeInfo stays as it was, so before
                        // any success the withdraw button keeps returning early.
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Called only from the withdraw button, after it has checked the cached name, the account and
     * a non-null redpakegeInfo, so rpkId is read here without a null check.
     */
    private void withDraw() {
        String account = UserInfoCache.getInstance().getZfbAccount();
        String realName = UserInfoCache.getInstance().getRealName();
        // Request body: the cached account and real name, a fixed accountType, and the packet's
        // rpkId.
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("accountType", "2");
        map.put("name", realName);
        map.put("rpkId", redpakegeInfo.getRpkId());
        RetrofitUtils.getInstance().get(ApiImService.class).withDraw(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult data) {
                        // Success and failure each show a one-button result dialog whose confirm
                        // also closes this withdraw dialog.
                        if (data.getErrno() == 0) {
                            SimpleTipsDialog dialog=new SimpleTipsDialog(getContext(),"知道了","申请提现成功。我司会尽快核实并打款，若长时间未打款请联系客服！“我的->联系客服->提供账号ID:xxx");
                            dialog.show();
                            dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                @Override
                                public void onConfirm() {
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            SimpleTipsDialog dialog=new SimpleTipsDialog(getContext(),"知道了","提现失败，请联系客服！“我的->联系客服->提供账号ID::xxx");
                            dialog.show();
                            dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                @Override
                                public void onConfirm() {
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error only shows a toast; this dialog stays open, so the
                        // user can tap withdraw again.
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WithDrawInfoModifyEvent event) {
        String account = UserInfoCache.getInstance().getZfbAccount();
        if (account != null && account.length() > 0) {
            if (tvAccount != null) {
                tvAccount.setText(account + "\t修改");
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * First step of the shortfall chain: asks the server whether a red packet is available.
     */
    private void checkRedpackgeAndOpen() {

        RetrofitUtils.getInstance().get(ApiImService.class).hasRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Boolean> data) {
                        // Only errno 0 with a true payload goes on to reload and open. A false
                        // payload or any non-zero errno opens MainRedPackgeDialog instead of a
                        // toast.
                        if (data.getErrno() == 0 && data.getData()) {
                            //有红包
                            getRedpackgeAndOpen();
                        } else {
                            //没有红包
                            MainRedPackgeDialog redPackgeDialog = new MainRedPackgeDialog(activity);
                            redPackgeDialog.show();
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
     * Reloads the red packet info and picks the next step, in this order: conversion offer, a
     * balance at or above the threshold, lottery, then the task guide.
     */
    private void getRedpackgeAndOpen() {
        RetrofitUtils.getInstance().get(ApiImService.class).getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> data) {
                        if (data.getErrno() == 0) {
                            redpakegeInfo = data.getData();
                            // This path formats the balance with a ¥ prefix, unlike the suffix
                            // form set by getRedPackge.
                            tvMoney.setText("¥" + PandaUtils.get2Money(data.getData().getMoney()));
                            // Either conversion flag takes priority over the other branches, and
                            // only confirming the offer runs converGold.
                            if (redpakegeInfo.isCoinConversion() || redpakegeInfo.isGoldConversion()) {
                                SimpleTipsDialog dialog = new SimpleTipsDialog(activity, "立即兑换",
                                        "马上兑换，立即提现");
                                dialog.show();
                                dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        converGold();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                // A balance at or above wdMoney after get2Money2, as the withdraw
                                // button compares it, opens a new WithDrawDialog.
                                if (PandaUtils.get2Money2(redpakegeInfo.getMoney()) >= PandaUtils.get2Money2(redpakegeInfo.getWdMoney())){
                                    // The new dialog is separate from this one, which stays shown.
                                    // The return skips the lottery and guide checks.
                                    new WithDrawDialog(activity).show();
                                    return;
                                }
                                // With a balance still short, any positive coin or gold count
                                // opens the lottery dialog; otherwise the guide dialog opens. Both
                                // receive the fresh info.
                                if (redpakegeInfo.getCoin() > 0 || redpakegeInfo.getGold() > 0) {//有抽奖机会
                                    RedPackgeLotDialog redPackgeLotDialog = new RedPackgeLotDialog(activity, redpakegeInfo);
                                    redPackgeLotDialog.show();
                                } else {//做任务
                                    RedPackgeGuideDialog redPackgeGuideDialog = new RedPackgeGuideDialog(activity, redpakegeInfo);
                                    redPackgeGuideDialog.show();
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
     * Converts using the rpkId currently held. On success the converted info is kept and the
     * balance label changes, so the withdraw button checks the new balance.
     */
    private void converGold() {
        // rpkId comes from the info held now, so this call must follow a successful load.
        // getRedpackgeAndOpen reaches it only after setting redpakegeInfo.
        RetrofitUtils.getInstance().get(ApiImService.class).converGold(redpakegeInfo.getRpkId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> data) {
                        if (data.getErrno() == 0) {
                            redpakegeInfo = data.getData();
                            tvMoney.setText("¥" + PandaUtils.get2Money(data.getData().getMoney()));
                            ToastUtils.showShort("兑换成功！");
                        } else {
                            // On a failure or an error, redpakegeInfo and the balance label keep
                            // their old values.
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

    @Override
    public boolean isCancelAble() {
        // Returns false. In this class, the close icon and the confirm buttons of the withdrawal
        // result dialogs are what dismiss it.
        return false;
    }
}
