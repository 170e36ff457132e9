/*
 * Shows a guided lottery dialog. On open it loads a goods item and shows it, and a pulsing lot
 * button plays a reward ad. When that ad closes, the dialog sends two requests: one adds to red
 * packet rpkId and one gets a lot code for the shown goods. The fields goodsId, the two success
 * flags, redpakegeInfo and lotCode are shared between the network callbacks and toNex. toNex moves
 * on only after both requests have succeeded, then opens a follow-up dialog chosen by type.
 */
package com.pridatra.panda.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.pridatra.panda.util.GlideUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 引导强制抽奖
 */
public class GuideLotDialog extends BaseDialog {

    ImageView imgGoods;
    ImageView imgClose;
    TextView tvgoodsName;
    TextView tvGoodsPrice;
    TextView tvNums;
    TextView tvChange;
    TextView tvLot;
    /**
     * 0 leads toNex to RedPackgeProgressDialog; any other value leads to ShareTaskDialog and a
     * toast.
     */
    private int type = 0;
    /**
     * Sent as the first argument of addRedMoney in updateRedpackge.
     */
    private int rpkId = 0;
    /**
     * Stays 0 until the first goods response reaches initData. The first getGoodsGuide call
     * therefore sends 0, and each later call and lotCode send the id of the goods on screen.
     */
    private int goodsId = 0;
    /**
     * Each flag is set true only by its request's success handler and is never reset while the
     * dialog lives.
     */
    private boolean isAddRpkSuccess;
    private boolean isLotSuccess;
    /**
     * String form of the Integer returned by the lotCode request, shown in the toast or passed to
     * RedPackgeProgressDialog.
     */
    private String lotCode;
    private RedpakegeInfo redpakegeInfo;
    /**
     * The Activity is kept because the reward ad call and both follow-up dialogs take it.
     */
    Activity context;

    public GuideLotDialog(Activity context, int type, int rpkId) {
        super(context);
        this.type = type;
        this.rpkId = rpkId;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_lot);
        initView();
    }

    private void initView() {
        imgGoods = findViewById(R.id.img_goods);
        imgClose = findViewById(R.id.img_close);
        tvgoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvNums = findViewById(R.id.tv_nums);
        tvChange = findViewById(R.id.tv_change);
        tvLot = findViewById(R.id.tv_lot);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads another goods item, sending the current goodsId.
                getGoodsInfo();
            }
        });
        tvLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of all the ad callbacks, only onAdClose does anything, so the requests go out
                // only after an ad has been closed.
                AdvUtils.getInstance().getRewardAdv(context, new AdvUtils.OnAdvListener() {
                    @Override
                    public void loadSuccess(View adView) {

                    }

                    @Override
                    public void onAdLoad() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onAdClose() {
                        // Both requests are sent at once and may finish in either order; toNex
                        // waits for both. A tap after a failure sends only the one that failed.
                        if (!isAddRpkSuccess) {
                            updateRedpackge();
                        }
                        if (!isLotSuccess) {
                            goLot();
                        }
                    }

                    @Override
                    public void onAdStart() {

                    }

                    @Override
                    public void loadError(String message) {

                    }
                });
            }
        });
        // After 1.5 seconds the close button is dimmed to 60% opacity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imgClose.setAlpha(0.6f);
            }
        }, 1500);

        // Each scale animator goes from 1.0 to 1.1 and back once per second, forever. Both start
        // together with equal durations, so the button pulses evenly.
        ObjectAnimator animX = ObjectAnimator.ofFloat(tvLot,
                "scaleX", 1.0f, 1.1f);
        animX.setRepeatCount(ValueAnimator.INFINITE);
        animX.setRepeatMode(ValueAnimator.REVERSE);
        animX.setDuration(1000);
        animX.start();
        ObjectAnimator animY = ObjectAnimator.ofFloat(tvLot,
                "scaleY", 1.0f, 1.1f);
        animY.setRepeatCount(ValueAnimator.INFINITE);
        animY.setRepeatMode(ValueAnimator.REVERSE);
        animY.setDuration(1000);
        animY.start();

        // The first fetch runs with goodsId still 0.
        getGoodsInfo();
    }

    /**
     * Called from both success handlers, so the handler that finishes first returns here. For
     * example, if the lot code arrives first, isLotSuccess is true but isAddRpkSuccess is false,
     * so it returns. When addRedMoney succeeds, both flags are true and the flow continues.
     */
    private void toNex() {
        if (!isAddRpkSuccess || !isLotSuccess) {
            return;
        }
        // The dialog is dismissed before the next dialog is built from redpakegeInfo and lotCode.
        dismiss();
        if (type == 0) {
            RedPackgeProgressDialog progressDialog = new RedPackgeProgressDialog(context, redpakegeInfo, lotCode);
            progressDialog.show();
        } else {
            ShareTaskDialog shareTaskDialog = new ShareTaskDialog(context);
            ToastUtils.showLong("恭喜您获得抢购码:" + lotCode+",\n明天上午10点准时开奖！");
            shareTaskDialog.show();
        }

    }

    @Override
    public void init(Context context) {
        // Centers a wrap-content window with the BottomAnim animation and no decor padding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置为居中
        window.getDecorView().setPadding(0, 0, 0, 0);  //消除边距

        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;        //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度
        window.setAttributes(lp);
    }


    @Override
    public boolean isCancelAble() {
        return true;
    }

    /**
     * Adds to red packet rpkId with a fixed second argument of 1. The returned info is kept for
     * RedPackgeProgressDialog. A failure only shows a toast and leaves isAddRpkSuccess false, so
     * toNex does not continue until a later tap sends it again.
     */
    private void updateRedpackge() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .addRedMoney(rpkId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            redpakegeInfo = baseResult.getData();
                            isAddRpkSuccess = true;
                            toNex();
                        } else {
                            ToastUtils.showShort("请求失败！" + baseResult.getErrmsg());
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
     * Any errno other than 0, or a transport error, shows a toast and closes the dialog, since the
     * dialog has nothing to show without goods. On success, initData fills the views and updates
     * goodsId.
     */
    private void getGoodsInfo() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getGoodsGuide(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<GoodsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<GoodsInfo> goodsInfoBaseResult) {
                        if (goodsInfoBaseResult.getErrno() == 0) {
                            initData(goodsInfoBaseResult.getData());
                        } else {
                            ToastUtils.showShort("请求失败！");
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");
                        dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the goodsId loaded at that moment. On errno 0 it stores the code and calls toNex.
     * Otherwise it shows the server's errmsg, or the net_error text plus the exception message,
     * and leaves isLotSuccess false so the next ad close sends it again.
     */
    private void goLot() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .lotCode(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Integer> t) {
                        if (t.getErrno() == 0) {
                            isLotSuccess = true;
                            // An Integer such as 123456 becomes the string "123456".
                            lotCode = "" + String.valueOf(t.getData());
                            toNex();
                        } else {
                            ToastUtils.showShort(t.getErrmsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(StringUtils.getString(R.string.net_error) + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The goods id is stored last, so a lot code request made after this answer uses this item.
     */
    private void initData(GoodsInfo goodsInfo) {
        tvgoodsName.setText(goodsInfo.getName());
        tvGoodsPrice.setText(goodsInfo.getCounterPrice());
        tvNums.setText("累计" + goodsInfo.getLotNum() + "人参与抢购");
        // Loads the picture with rounded corners of radius 12.
        GlideUtils.loadRound(context, goodsInfo.getPicUrl(), imgGoods, 12);
        goodsId = goodsInfo.getId();
    }
}
