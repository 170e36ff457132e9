/*
 * Shows a full-screen red packet result: the user's avatar, the packet amount, a highlighted
 * message with the extra cash and the lot code, the withdrawable amount and the extra amount. The
 * next button asks the server for the packet's work type and, depending on the answer, either
 * opens GuideLotDialog or starts a WeChat share, closing this dialog in those cases and on
 * failure. A reward-ad path calls updateRedpackge when the ad closes, which can replace
 * redpakegeInfo and redraw the same views through initData. Network results are observed on the
 * main thread, so the view updates inside the observers run there.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.App;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.ShareToWxUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RedPackgeProgressDialog extends BaseDialog{
    TextView tvMoney1,tvMoney2,tvMoney3,tvMoney4;
    ImageView imgHead;
    RedpakegeInfo redpakegeInfo;
    /**
     * Kept as an Activity, separate from getContext(), because it is what GuideLotDialog and
     * AdvUtils.getRewardAdv receive.
     */
    Activity context;
    private String TAG = "RedPackgeProgressDialog";

    private boolean isFirst = true;
    /**
     * Comes from the caller, not from redpakegeInfo, so a refresh through updateRedpackge keeps
     * showing the same code.
     */
    private String lotCode;
    public RedPackgeProgressDialog(Activity context, RedpakegeInfo redpakegeInfo,String lotCode) {
        super(context);
        this.lotCode = lotCode;
        this.redpakegeInfo = redpakegeInfo;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packge_progress);
        // initView must run after setContentView because it looks its views up in that layout and
        // then fills them through initData.
        initView();


    }

    private void initView() {
        tvMoney1 = findViewById(R.id.tv_money);
        tvMoney2 = findViewById(R.id.tv_money2);
        tvMoney3 = findViewById(R.id.tv_money3);
        tvMoney4 = findViewById(R.id.tv_money4);
        imgHead = findViewById(R.id.img_head);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRedpackgeWrokType();
            }
        });

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initData();
    }
    /**
     * Asks for the work type of this packet by its id. Errno 0 with data 1 opens GuideLotDialog
     * with mode 0 and the same id; data 2 stores the id in App.shareRpkId before starting a WeChat
     * share. Both of these, a non-zero errno and a network error dismiss this dialog, but errno 0
     * with any other value leaves it open with no message.
     */
    private void getRedpackgeWrokType() {
        RetrofitUtils.getInstance().get(ApiImService.class).getWrokType(redpakegeInfo.getRpkId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Integer> baseResult) {
                        if (baseResult.getErrno() == 0){
                            if(baseResult.getData() == 1 ){
                                GuideLotDialog guideLotDialog = new GuideLotDialog(context, 0,redpakegeInfo.getRpkId());
                                guideLotDialog.show();
                                dismiss();
                            }else if (baseResult.getData() == 2){
                                App.shareRpkId = redpakegeInfo.getRpkId();
                                new ShareToWxUtils(getContext()).toShare();
                                dismiss();
                            }
                        }else {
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
     * Fills every view from redpakegeInfo and lotCode. It runs from initView and again after
     * updateRedpackge swaps in new data, and rerunning it only resets text and reloads the avatar.
     */
    private void initData(){
        GlideUtils.load(getContext(), UserInfoCache.getInstance().getUserInfo().getAvatar(),imgHead);
        tvMoney1.setText(PandaUtils.get2Money(redpakegeInfo.getMoney()) +"元");
        // In SpanUtils, setForegroundColor styles the piece appended just before it, so only the
        // extra cash, the lot code and "10点" turn red (#FFFF4747) while the rest keeps the view's
        // own color.
        tvMoney2.setText(new SpanUtils()
                .append("恭喜您成功获得")
                .append(PandaUtils.get2Money(redpakegeInfo.getExMoney())+"元")
                .setForegroundColor(Color.parseColor("#FFFF4747"))
                .append("现金和抢购码:")
                .append(lotCode)
                .setForegroundColor(Color.parseColor("#FFFF4747"))
                .append(",明天上午")
                .append("10点")
                .setForegroundColor(Color.parseColor("#FFFF4747"))
                .append("开奖！")
                .create()
        );
        tvMoney3.setText(PandaUtils.formatMoney(redpakegeInfo.getWdMoney())+"元");
        tvMoney4.setText("+"+PandaUtils.get2Money(redpakegeInfo.getExMoney()) +"元");
    }

    /**
     * Makes the window fill the screen in both directions, centered, with the decor padding
     * cleared so the layout reaches the edges, and applies the BottomAnim animation style.
     */
    @Override
    public void init(Context context) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }



    /**
     * Sends addRedMoney for this packet with 1 as the second argument. On errno 0 the returned
     * data replaces redpakegeInfo and initData redraws the views, unless that data carries a
     * non-empty message. A non-zero errno shows the server's errmsg after the failure text, and a
     * network error shows only the failure text.
     */
    private void updateRedpackge() {
        RetrofitUtils.getInstance().get(ApiImService.class).addRedMoney( redpakegeInfo.getRpkId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> baseResult) {
                        if (baseResult.getErrno() == 0){
                            if(baseResult.getData().getMsg() != null
                                    && baseResult.getData().getMsg().length()>0){
                                // keep the current data when the server returns a message
                            }else {
                                redpakegeInfo = baseResult.getData();
                                initData();
                            }
                        }else {
                            ToastUtils.showShort("请求失败！"+baseResult.getErrmsg());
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
     * Requests a reward ad through AdvUtils with the Activity. Ad start and video completion each
     * schedule the same hint toast 3000 ms later, a load error shows the message from the ad
     * library, and closing the ad triggers updateRedpackge, so new data arrives only after the ad
     * is gone.
     */
    private void toSeeAdv() {
        AdvUtils.getInstance().getRewardAdv(context, new AdvUtils.OnAdvListener() {
            @Override
            public void onAdLoad() {

            }

            @Override
            public void loadSuccess(View v) {

            }

            @Override
            public void loadError(String msg) {
                ToastUtils.showShort("广告加载失败"+ msg);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onAdShow: ===================");
                // new Handler() binds to the looper of the thread running this callback, and the
                // toast is posted there after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort("看完视频可获得抢购码");
                    }
                }, 3000);

            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose: ===================");
                updateRedpackge();
            }

            @Override
            public void onAdStart() {
                Log.d(TAG, "onAdShow: ===================");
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
     * Returns true, whereas SignDialog returns false.
     */
    @Override
    public boolean isCancelAble() {
        return true;
    }

}
