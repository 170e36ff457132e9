/*
 * Two-button dialog. Cancel only dismisses. Confirm sends the request on an I/O thread and handles
 * the answer on the main thread. A non-zero errno shows the server's errmsg, and a request error
 * shows a fixed toast; in both cases the dialog stays open so the user can try again or back out.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.LoginActivity;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Last confirmation before the account is cancelled. Confirming cancels the account on the server,
 * clears the cached user and leaves only the login screen.
 */
public class CancellationDialog extends BaseDialog {

    public CancellationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancellation);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancellation();
            }
        });
    }

    private void cancellation() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .cancellation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    // The subscription is not kept, so dismissing the dialog does not stop a
                    // request already sent; its answer still arrives and is handled.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.getErrno() == 0) {
                            ToastUtils.showShort("账号已注销！");
                            dismiss();
                            UserInfoCache.getInstance().logOut();
                            // Login starts before the others are finished, so
                            // finishOtherActivities keeps it and closes everything else, leaving
                            // login as the only screen.
                            LoginActivity.actionStart(getContext());
                            ActivityUtils.finishOtherActivities(LoginActivity.class);
                        } else {
                            ToastUtils.showShort(baseResult.getErrmsg());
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
        return true;
    }
}
