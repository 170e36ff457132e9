/*
 * Both buttons dismiss first. Share then asks the server for the user's red packet on an I/O
 * thread and, back on the main thread, starts a share through ShareToWxUtils with the kept
 * Activity. The share starts whatever the request returns, so a failed fetch never blocks it.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pridatra.panda.R;
import com.pridatra.panda.base.App;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.ShareToWxUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shown after a share task paid off: offers to share again. The red packet id is fetched and kept
 * in App.shareRpkId first, so the next successful share counts for the task again.
 */
public class ShareTaskDialog extends BaseDialog {
    /**
     * The share helper is built from this Activity, not the dialog's context, and the Activity
     * outlives the dismissed dialog while the request runs.
     */
    private Activity activity;

    public ShareTaskDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_task);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, so the answer arrives after it is
                // gone and only the Activity field is used afterwards.
                dismiss();
                shareAgain();
            }
        });
    }

    private void shareAgain() {
        RetrofitUtils.getInstance().get(ApiImService.class).getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> baseResult) {
                        // A non-zero errno or null data leaves App.shareRpkId at its earlier
                        // value, which may still be the default 0, and the share goes ahead
                        // anyway.
                        if (baseResult.getErrno() == 0 && baseResult.getData() != null) {
                            App.shareRpkId = baseResult.getData().getRpkId();
                        }
                        new ShareToWxUtils(activity).toShare();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new ShareToWxUtils(activity).toShare();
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
