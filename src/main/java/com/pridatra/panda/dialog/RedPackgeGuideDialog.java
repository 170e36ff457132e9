/*
 * Shows how much is still missing before the withdrawal threshold, then asks the server which
 * follow-up applies to this red packet. The amounts come straight from the RedpakegeInfo passed
 * in. getRedpackgeWrokType runs once the views are bound and, on an answer of 1 or 2, sets type
 * and the button label. The button reads type at the moment of the tap: 1 opens GuideLotDialog, 2
 * records the packet id on App and starts a WeChat share. A failed answer, or one with a non-zero
 * errno, shows a toast and closes the dialog.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.App;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.ShareToWxUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RedPackgeGuideDialog extends BaseDialog {

    private String TAG = "RedPackgeGuideDialog";
    /**
     * The Activity is kept for the analytics events and as the owner of the GuideLotDialog opened
     * from the button.
     */
    Activity context;
    TextView         tvMoney;
    TextView         tvMoney2;
    TextView         tvMoneyNeed;
    Button           btnNext;
    RedpakegeInfo    redpakegeInfo;

    private int type = 1;//1 参与抢购  2 邀请好友助力

    public RedPackgeGuideDialog(Activity context,RedpakegeInfo redpakegeInfo) {
        super(context);
        this.context = context;
        this.redpakegeInfo = redpakegeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packge_guide);
        initView();
    }

    private void initView() {
        this.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                MobclickAgent.onEvent(context,"rpk_close");
            }
        });
        tvMoney  = findViewById(R.id.tv_money);
        tvMoney2  = findViewById(R.id.tv_money2);
        tvMoneyNeed  = findViewById(R.id.tv_money_need);
        btnNext  = findViewById(R.id.btn_submit);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                MobclickAgent.onEvent(context,"rpk_shared");

                // Until getRedpackgeWrokType answers, type keeps its default of 1, so an early tap
                // goes to GuideLotDialog.
                if (type == 1){
                    new GuideLotDialog(context,0,redpakegeInfo.getRpkId()).show();

                    dismiss();
                }else{
                    // The packet id is written to the static App.shareRpkId before sharing starts;
                    // this dialog never reads it back.
                    App.shareRpkId = redpakegeInfo.getRpkId();
                    toShare();
                }

            }
        });
        // The shortfall is the withdrawal threshold minus the current balance, passed through
        // PandaUtils.get2Money2; with wdMoney 30 and money 29.5 the subtraction gives 0.5, and the
        // double is printed with its own toString, as in 仅差0.5元.
        double needMoney = PandaUtils.get2Money2(redpakegeInfo.getWdMoney() - redpakegeInfo.getMoney());
        // SpanUtils applies each setForegroundColor to the piece appended just before it, so only
        // the shortfall and the threshold amount are drawn in gold; the fixed words keep the
        // layout's colour.
        tvMoney.setText(new SpanUtils().append( "仅差").append(needMoney + "元"
                ).setForegroundColor(Color.parseColor("#FFFFD74C")).append("提现").append(PandaUtils.formatMoney(redpakegeInfo.getWdMoney()) + "元").setForegroundColor(Color.parseColor("#FFFFD74C")).append("到支付宝").create());
        // The 0.7 font proportion applies only to the 元 suffix, so the balance figure is drawn
        // larger than its unit.
        tvMoney2.setText(new SpanUtils().append(PandaUtils.get2Money(redpakegeInfo.getMoney())).append("元").setFontProportion(0.7f).create());
        tvMoneyNeed.setText(PandaUtils.get2Money(redpakegeInfo.getWdMoney()) + "元");

        // This second setText replaces the threshold text from the line above, so the view is left
        // showing the shortfall.
        tvMoneyNeed.setText("仅差"+needMoney+"元");

        // Called last so that btnNext is already bound when the answer arrives; until then the
        // button keeps its label from the layout.
        getRedpackgeWrokType();
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }

    @Override
    public void init(Context context) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The request runs on the IO scheduler and its result is handled on the main thread, where
     * views may be touched. With errno 0, data other than 1 or 2 changes nothing, so type stays 1
     * and the layout label stays.
     */
    private void getRedpackgeWrokType(){
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getWrokType(redpakegeInfo.getRpkId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseResult<Integer> baseResult) {
                        // A non-zero errno is handled like a network failure: toast, then close.
                        if (baseResult.getErrno() == 0){
                            if (baseResult.getData() == 1){
                                btnNext.setText("领现金并参与抢购");
                                type = 1;
                            }else if(baseResult.getData() == 2){
                                type = 2;
                                btnNext.setText("领现金并邀好友助力");
                            }
                        }else{
                            ToastUtils.showShort("请求失败！");
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort("请求失败！");
                        dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void toShare() {
        ShareToWxUtils shareToWxUtils = new ShareToWxUtils(getContext());
        shareToWxUtils.toShare();
    }
}
