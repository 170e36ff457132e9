/*
 * Signs a user in with a phone number and a one-time SMS code. Tapping the send button requests a
 * code for the typed number; on success it starts a 60-second countdown that keeps the button
 * disabled until it ends. Tapping the bind area posts the number and code together; a zero errno
 * stores the returned token, invite code and user record in UserInfoCache, posts CloseLoginEvent,
 * opens MainActivity and closes this screen. Any nonzero errno shows the server's message, and a
 * transport failure shows the exception message. The countdown timer is the only state the two
 * requests share.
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
import com.pridatra.panda.entity.LoginInfo;
import com.pridatra.panda.event.CloseLoginEvent;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginByPhoneActivity extends BaseActivity {
    EditText etCode;
    TextView tvSendCode;
    LinearLayout llBand;
    EditText etPhone;
    /**
     * Built on the first successful code send and reused afterwards, so later sends restart the
     * same timer; null until then.
     */
    CountDownTimer countDownTimer;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginByPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        initTranslate();
        initView();
    }

    private void initView() {
        etCode = findViewById(R.id.et_code);
        etPhone = findViewById(R.id.et_phone);
        tvSendCode = findViewById(R.id.tv_send_code);
        llBand = findViewById(R.id.ll_band);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsgCode();
            }
        });
        llBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginByPhone();
            }
        });
    }

    private void startDownTime() {
        if (countDownTimer == null) {
            // Runs for 60 seconds with a tick every second.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows whole seconds left, rounded up: with 59,400 ms remaining,
                            // 59,400 / 1000 = 59, plus 1 gives "60", so the label counts 60 down
                            // to 1.
                            tvSendCode.setText(millisUntilFinished / 1000 + 1 + "");
                        }
                    });
                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
     * 使用手机号和验证码登录
     */
    private void loginByPhone() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        // The server expects the keys "code" and "mobile". Neither field is checked here, so empty
        // text is sent as is.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", phone);

        RetrofitUtils.getInstance().get(ApiImService.class).loginByPhone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<LoginInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<LoginInfo> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            ToastUtils.showShort("登陆成功！");
                            // The token, invite code and user record all come from the same
                            // response and must all be stored before MainActivity starts, since
                            // the next screen may read them from the cache.
                            UserInfoCache.getInstance().setToken(baseResult.getData().getToken());
                            UserInfoCache.getInstance().setInviteCode(baseResult.getData().getUserInfo().getInviteCode());
                            UserInfoCache.getInstance().saveUserInfo(baseResult.getData().getUserInfo().getUser());
                            // Posted before this screen finishes so that any other login screen
                            // still open can close itself.
                            EventBus.getDefault().post(new CloseLoginEvent());
                            MainActivity.actionStart(mContext);
                            finish();
                        } else {
                            ToastUtils.showShort(baseResult.getErrmsg());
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
     * 发送验证码
     */
    private void sendMsgCode() {
        String phone = etPhone.getText().toString();

        RetrofitUtils.getInstance().get(ApiImService.class).regCaptcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // The countdown starts only after the server accepts the request. A
                        // rejected number leaves the button enabled so the user can retry at once.
                        if (baseResult.getErrno() == 0) {
                            startDownTime();
                            // Disabled here rather than when tapped, so a failed request never
                            // locks the button.
                            tvSendCode.setEnabled(false);
                        } else {
                            ToastUtils.showShort(baseResult.getErrmsg());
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

    private void delayFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that the timer does not touch the label of a destroyed screen.
        // The timer is null when no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
