/*
 * Handles sign-in by phone number or WeChat, and both paths are gated on the agreement checkbox.
 * The phone path hands the entered number to InputCodeActivity. The WeChat path sends an auth
 * request through the WeChat SDK; this class takes the response as an EventBus SendAuth.Resp, and
 * toLogin exchanges its code with the server. On success, the token, invite code and user are
 * cached, MainActivity opens and this screen finishes. EventBus registration lasts from onCreate
 * to onDestroy, which also lets a CloseLoginEvent finish the screen.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.base.WebUtils;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.LoginInfo;
import com.pridatra.panda.entity.LoginWxReq;
import com.pridatra.panda.event.CloseLoginEvent;
import com.pridatra.panda.event.LogoutEvent;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    EditText etPhone;
    Button btnLogin;
    ImageView imgWechat;
    CheckBox tvProvider;

    private IWXAPI api;
    /**
     * Authorization code from the latest successful WeChat response; it is set just before toLogin
     * reads it.
     */
    private String wxCode = "";

    /**
     * Posts LogoutEvent before launching, so every entry through this method announces a logout to
     * subscribers first.
     */
    public static void actionStart(Context context) {
        EventBus.getDefault().post(new LogoutEvent());
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);

        initTranslate();
        etPhone = findViewById(R.id.et_phone);
        btnLogin = findViewById(R.id.btn_login);
        imgWechat = findViewById(R.id.img_wechat);
        tvProvider = findViewById(R.id.tv_provider);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 selects the phone path in handlerLogin; 1 is WeChat.
                handlerLogin(2);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Full opacity only at exactly 11 characters. The button stays enabled either way,
                // so the length is signalled only visually.
                if (etPhone.getText().toString().length() == 11) {
                    btnLogin.setEnabled(true);
                    btnLogin.setAlpha(1.0f);
                } else {
                    btnLogin.setEnabled(true);
                    btnLogin.setAlpha(0.4f);
                }
            }
        });

        imgWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlerLogin(1);
            }
        });
        // Builds the agreement text with two red, non-underlined links that open the user
        // agreement and privacy pages.
        SpanUtils.with(tvProvider)
                .append("确认登录即代表您已阅读并同意 ")
                .append(" 《用户协议》").setForegroundColor(Color.parseColor("#F54A45"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebUtils.toUserXieyi(mContext);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                })
                .append("  和  ")
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#F54A45"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebUtils.toYinsi(mContext);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                })
                .create();

            // initWxLogin runs 200 ms after onCreate. regToWx uses the api it creates, so both the
            // WeChat icon's visibility and api depend on this delayed call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initWxLogin();
                }
            }, 200);
    }

    private void initWxLogin() {
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        // The WeChat button is hidden when the WeChat app is not installed, so that path is
        // offered only on devices that have it.
        if (api.isWXAppInstalled()) {
            imgWechat.setVisibility(View.VISIBLE);
        } else {
            imgWechat.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the app id, then sends a SendAuth request with scope snsapi_userinfo. No result is
     * returned here; this class handles the response in onEvent(SendAuth.Resp).
     */
    private void regToWx() {
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        api.sendReq(req);
    }

    private void handlerLogin(int type) {
        // Nothing proceeds until the checkbox is ticked, and agreement is recorded in
        // UserInfoCache before either path starts.
        if (!tvProvider.isChecked()) {
            ToastUtils.showShort("请同意用户协议！");
            return;
        }
        UserInfoCache.getInstance().setUserAggre(true);
        if (type == 1) {
            regToWx();
            MobclickAgent.onEvent(this,"login_wechat_btn");
        } else {
            MobclickAgent.onEvent(this,"login_phone_btn");
            // The phone text is passed on as typed; no length check is made on this path.
            InputCodeActivity.actionStart(mContext, etPhone.getText().toString());
        }
    }

    private void toLogin() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .loginByWx(new LoginWxReq(wxCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<LoginInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResult<LoginInfo> result) {
                        Log.d("TAG", "onNext: ======================获取微信登陆成功");
                        if (result.getErrno() == 0) {
                            // isRegister picks the analytics event: __register for a new account
                            // and __login otherwise, both tagged with the user id.
                            if (result.getData().isRegister()){
                                Map map = new HashMap();
                                map.put("userid", result.getData().getUserInfo().getUser().getId());
                                MobclickAgent.onEvent(mContext,"__register", map);

                            }else {
                                Map map = new HashMap();
                                map.put("userid", result.getData().getUserInfo().getUser().getId());
                                MobclickAgent.onEvent(mContext,"__login", map);
                            }

                            // The token, invite code and user are cached before MainActivity
                            // starts, so the next screen finds the session ready; finish then
                            // removes the login screen from the back stack.
                            UserInfoCache.getInstance().setToken(result.getData().getToken());
                            UserInfoCache.getInstance().setInviteCode(result.getData().getUserInfo().getInviteCode());
                            UserInfoCache.getInstance().saveUserInfo(result.getData().getUserInfo().getUser());
                            MainActivity.actionStart(mContext);
                            finish();
                        } else {
                            ToastUtils.showShort("登录失败：" + result.getErrmsg());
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseLoginEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendAuth.Resp response) {
        // Any code other than cancel or OK falls to default and shows the failure toast. Only
        // ERR_OK stores the code and starts the server login.
        switch (response.errCode) {
            default:
                ToastUtils.showShort("授权失败！");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort("授权取消！");
                break;
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showShort("授权成功！");
                wxCode = response.code;
                toLogin();
                break;
        }
    }
}
