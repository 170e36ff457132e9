/*
 * Shows the phone number being verified, requests an SMS code for it, and logs the user in once
 * the code widget reports a full code. A countdown shared through App.lastCodeTime paces resends:
 * each tick writes the remaining milliseconds there, and a new code is sent on opening only when
 * it holds exactly 60 000, so reopening the screen mid-countdown resumes the old countdown. On a
 * successful login the token, invite code and user go into UserInfoCache, a CloseLoginEvent is
 * posted, MainActivity is started and this screen finishes.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.App;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.LoginInfo;
import com.pridatra.panda.event.CloseLoginEvent;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;
import com.pridatra.panda.widget.VerificationCodeView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InputCodeActivity extends BaseActivity {


    TextView tvPhone;
    TextView tvRetry;
    VerificationCodeView inputCode;

    /**
     * Number being verified, read from the "phone" extra in onCreate and sent with both the code
     * request and the login request.
     */
    private String phone;

    /**
     * The number travels under the "phone" key that onCreate reads back.
     */
    public static void actionStart(Context context, String phone) {
        Intent intent = new Intent(context, InputCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        initTranslate();
        phone = getIntent().getStringExtra("phone");
        tvPhone = findViewById(R.id.tv_phone);
        tvRetry = findViewById(R.id.tv_retry);
        inputCode = findViewById(R.id.mVerificationCodeView);

        tvPhone.setText("+86  " + phone);

        // The timer counts from the duration captured when the field was built, so a visit that
        // begins with 35 000 ms left counts down 35 seconds.
        countDownTimer.start();
        // App.lastCodeTime is reset to 60 000 after onFinish and after a login, so it equals that
        // value only when no earlier countdown is still pending; with, say, 35 000 left, the timer
        // resumes and no new SMS is sent.
        if (App.lastCodeTime == 60 * 1000) {
            sendMsgCode();
        }

        // The widget hands the whole code here and login starts at once; partial input does
        // nothing.
        inputCode.setOnVerificationCodeCompleteListener(new VerificationCodeView.OnVerificationCodeCompleteListener() {
            @Override
            public void verificationCodeComplete(String code) {
                login(code);
            }

            @Override
            public void verificationCodeIncomplete(String code) {
            }
        });
        // A resend restarts the countdown and requests a new code immediately; the ticks keep the
        // button disabled while the countdown runs.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.start();
                sendMsgCode();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendMsgCode() {
        // Requests a code for phone. Errno 0 means the server accepted the request; otherwise the
        // server's errmsg is shown. The countdown is left to the callers, which start it before
        // calling.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .regCaptcha(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.getErrno() == 0) {
                            ToastUtils.showShort("验证码发送成功，请注意查收");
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
     * 登陆
     */
    private void login(String vcodeStr) {
        // The entered code is sent under "code" and the number under "mobile".
        Map<String, String> map = new HashMap<>();
        map.put("code", vcodeStr);
        map.put("mobile", phone);
        RetrofitUtils.getInstance().get(ApiImService.class)
                .loginByPhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<LoginInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<LoginInfo> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            // isRegister decides which analytics event is sent: "__register" for a
                            // new account, "__login" otherwise, each tagged with the user id.
                            if (baseResult.getData().isRegister()) {
                                Map map = new HashMap<>();
                                map.put("userid", baseResult.getData().getUserInfo().getUser().getId());
                                //友盟发送注册统计
                                MobclickAgent.onEvent(mContext, "__register",map);
                            }else{
                                Map map = new HashMap<>();
                                map.put("userid", baseResult.getData().getUserInfo().getUser().getId());
                                //友盟发送登录统计
                                MobclickAgent.onEvent(mContext, "__login",map);
                            }

                            ToastUtils.showShort("登陆成功！");
                            // Stops the countdown and resets it, so a later visit to this screen
                            // requests a fresh code.
                            countDownTimer.cancel();
                            App.lastCodeTime = 60 * 1000;
                            // Session data is written to UserInfoCache before MainActivity is
                            // launched. CloseLoginEvent goes to every EventBus subscriber
                            // registered for it.
                            UserInfoCache.getInstance().setToken(baseResult.getData().getToken());
                            UserInfoCache.getInstance().setInviteCode(baseResult.getData().getUserInfo().getInviteCode());
                            UserInfoCache.getInstance().saveUserInfo(baseResult.getData().getUserInfo().getUser());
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
     * The duration is read from App.lastCodeTime once, when the activity object is constructed,
     * and the timer ticks every second; both the first start and later resends count from that
     * value.
     */
    CountDownTimer countDownTimer = new CountDownTimer(App.lastCodeTime, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Storing the remaining time in the shared App field is what lets a later instance
            // resume this countdown instead of sending a new code.
            App.lastCodeTime = millisUntilFinished;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvRetry.setText("重新发送(" + millisUntilFinished / 1000 + ")秒");
                    tvRetry.setEnabled(false);
                }
            });
        }

        @Override
        public void onFinish() {
            tvRetry.setText("重新发送");
            tvRetry.setEnabled(true);
            // Resetting to a full 60 000 ms makes the next visit send a code and count a whole
            // minute again.
            App.lastCodeTime = 60 * 1000;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating this destroyed screen. App.lastCodeTime keeps its
        // last remaining value, so the next visit resumes from there.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
