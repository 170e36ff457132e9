/*
 * Binds a mobile number to the signed-in account in two steps. Tapping the send-code label asks
 * the captcha endpoint to send a code to the typed number. Only when the server answers with errno
 * 0 does a 60-second countdown start and the label become disabled. Tapping the bind row sends the
 * code and number together; on success the cached UserInfo gets the new mobile and the screen
 * closes one second later. The countdownTimer field is shared by startDownTime and onDestroy,
 * which cancels it.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.UserInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity {

    EditText etCode;
    EditText etPhone;
    TextView tvSendCode;
    LinearLayout llBand;

    /**
     * Created lazily on the first successful code request and reused for later sends; null until
     * then.
     */
    CountDownTimer countDownTimer;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_phone);
        initTranslate();
        etCode = findViewById(R.id.et_code);
        etPhone = findViewById(R.id.et_phone);
        tvSendCode = findViewById(R.id.tv_send_code);
        llBand = findViewById(R.id.ll_band);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsgCode();
            }
        });

        llBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
    }


    /**
     * Builds the timer only once, so a later successful send just restarts the same 60-second,
     * 1-second-interval timer.
     */
    private void startDownTime() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adding 1 makes the label count 60 down to 1 rather than 59 to 0; for
                            // example 59400 ms left gives 59 + 1 = 60, and 400 ms left gives 0 + 1
                            // = 1.
                            tvSendCode.setText((millisUntilFinished / 1000 + 1) + "");
                        }
                    });
                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the label and re-enables it, undoing the disable that
                            // sendMsgCode applied after a successful request.
                            tvSendCode.setText("发送验证码");
                            tvSendCode.setEnabled(true);
                        }
                    });
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Sends the phone and code exactly as typed, with no local checks; the server's errno alone
     * decides success, and any other errno shows the server's errmsg.
     */
    private void bindPhone() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("mobile", phone);
        RetrofitUtils.getInstance().get(ApiImService.class)
                .bindPhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult result) {
                        if (result.getErrno() == 0) {
                            ToastUtils.showShort("绑定手机号成功！");
                            // Writes the bound number into the cached profile and saves it, so the
                            // locally stored user info matches the server.
                            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                            userInfo.setMobile(phone);
                            UserInfoCache.getInstance().saveUserInfo(userInfo);
                            // The close is delayed one second instead of calling finish directly,
                            // so the success toast appears while this screen is still showing.
                            delayFinish();
                        } else {
                            ToastUtils.showShort(result.getErrmsg());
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
     * A failed request, whether by non-zero errno or a network error, leaves the label enabled, so
     * the user can tap it again at once.
     */
    private void sendMsgCode() {
        String phone = etPhone.getText().toString();
        RetrofitUtils.getInstance().get(ApiImService.class)
                .captcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult result) {
                        if (result.getErrno() == 0) {
                            // The countdown starts before the label is disabled; both happen on
                            // the main thread because of observeOn.
                            startDownTime();
                            tvSendCode.setEnabled(false);
                        } else {
                            ToastUtils.showShort(result.getErrmsg());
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
     * The no-argument Handler binds to the calling thread's looper; here that is the main thread,
     * because this is only reached from onNext.
     */
    private void delayFinish(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Cancelling stops ticks from updating tvSendCode after destruction; the delayed finish posted
     * by delayFinish is not removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
