/*
 * Handles taps on the settings screen through one onClick that branches on the view id: back, the
 * agreement and privacy web pages, account cancellation, and logout. Logout asks for confirmation
 * first. Only a confirm calls the logout request, and both its answer and its error lead to
 * toLogin.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.base.WebUtils;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Settings: the agreement and privacy pages, account cancellation and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTranslate();
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_user_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_yinsi).setOnClickListener(this);
        findViewById(R.id.tv_cancellation).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five views registered in onCreate. A new clickable item needs
        // both a registration there and a branch here.
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_user_xieyi) {
            WebUtils.toUserXieyi(mContext);
        } else if (id == R.id.tv_yinsi) {
            WebUtils.toYinsi(mContext);
        } else if (id == R.id.tv_cancellation) {
            CancellationActivity.actionStart(mContext);
        } else if (id == R.id.btn_logout) {
            // Nothing is sent until the user confirms, and cancelling does nothing.
            SimpleTipsDialog dialog = new SimpleTipsDialog(mContext, "取消", "退出", "确定退出登录吗？");
            dialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                @Override
                public void onConfirm() {
                    logout();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    /**
     * The local session is cleared whatever the server answers.
     */
    private void logout() {
        // Neither the body nor the errno of the answer is read.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        toLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        toLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Order matters here. The cached user is cleared before the login screen starts, and
     * finishOtherActivities then closes every other activity, this one included, leaving login as
     * the only screen.
     */
    private void toLogin() {
        UserInfoCache.getInstance().logOut();
        LoginActivity.actionStart(mContext);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }
}
