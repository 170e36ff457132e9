/*
 * Shows a sign-in reward dialog built from a SignInfo.SignEntity, with two ways to claim: a plain
 * claim, or a claim after watching a reward ad. Both buttons end in signIn, which sends an
 * isDouble flag to ApiImService.signIn on an IO thread and handles the BaseResult on the main
 * thread. The ad path calls signIn(true) only once AdvUtils reports the ad closed. If the ad fails
 * to load, the dialog shows the message and stays open. The entity is read when the views are
 * filled and again when the success message is built, so the points shown before and after
 * claiming come from the same numbers.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.SignInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SignDialog2 extends BaseDialog {

    /**
     * Reward amounts for this sign-in; read in initView and again in signIn's success handler, so
     * it must be non-null for the dialog's whole life.
     */
    SignInfo.SignEntity signEntity;
    TextView tvRmb, tvNum, tvNum2;

    /**
     * Kept apart from the dialog's own context because AdvUtils.getRewardAdv takes an Activity.
     */
    Activity activity;

    public SignDialog2(Activity activity, SignInfo.SignEntity signEntity) {
        super(activity);
        this.activity = activity;
        this.signEntity = signEntity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign2);
        initView();
    }

    private void initView() {
        Button btnNormal = findViewById(R.id.btn_get_normal);
        Button btnAd = findViewById(R.id.btn_get_ad);
        tvRmb = findViewById(R.id.tv_rmb);
        tvNum = findViewById(R.id.tv_num);
        tvNum2 = findViewById(R.id.tv_num2);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The cash line is set only when the cash amount is positive; otherwise tvRmb keeps
        // whatever text the layout gives it.
        if (signEntity.getSigninAddRmb() > 0) {
            tvRmb.setText("获得" + signEntity.getSigninAddRmb() + "元现金红包");
        }

        tvNum.setText(signEntity.getSigninAddGrades() + " 积分");
        // The second figure is the ad reward, ten times the base grades; e.g. 5 grades shows 5 and
        // 50. This multiplier must match the one in signIn's success handler.
        tvNum2.setText(signEntity.getSigninAddGrades() * 10 + " 积分");

        btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(false);
            }
        });
        btnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onAdClose leads to the doubled claim; the other ad callbacks are left
                // empty, so closing the ad is what counts as having watched it.
                AdvUtils.getInstance().getRewardAdv(activity, new AdvUtils.OnAdvListener() {
                    @Override
                    public void onAdLoad() {

                    }

                    @Override
                    public void loadSuccess(View expressView) {

                    }

                    @Override
                    public void onAdStart() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onAdClose() {
                        signIn(true);
                    }

                    @Override
                    public void loadError(String msg) {
                        // A failed ad load reports the message and does not fall back to a normal
                        // claim.
                        ToastUtils.showShort(msg);
                    }
                });
            }
        });
    }

    @Override
    public void init(Context mContext) {
        // Centers the window with no decor padding and sizes it to its content, the same window
        // setup the other dialogs here use.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public boolean isCancelAble() {
        // Returns false, so the dialog reports itself as not cancelable; the close image is the
        // way to leave without claiming.
        return false;
    }

    private void signIn(boolean isDouble) {
        Map<String, String> map = new HashMap<>();
        // The flag is sent as the string "true" or "false" in the request map.
        map.put("isDouble", "" + isDouble);

        RetrofitUtils.getInstance().get(ApiImService.class)
                .signIn(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // Errno 0 is the only success value; any other errno, and any error from
                        // the request, shows the same failure message and keeps the dialog open so
                        // the user can retry.
                        if (baseResult.getErrno() == 0) {
                            dismiss();
                            int jifen = signEntity.getSigninAddGrades();
                            // The message recomputes the points locally rather than reading them
                            // from the response; e.g. 5 grades with isDouble true gives 50.
                            if (isDouble)
                                jifen *= 10;
                            if (signEntity.getSigninAddRmb() > 0) {
                                ToastUtils.showShort("签到成功！恭喜获得(" + jifen + ")积分和(" + signEntity.getSigninAddRmb() + ")元现金红包");
                            } else {
                                ToastUtils.showShort("签到成功！恭喜获得(" + jifen + ")积分");
                            }
                        } else {
                            ToastUtils.showShort("签到失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("签到失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
