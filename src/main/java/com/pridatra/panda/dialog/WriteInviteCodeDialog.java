/*
 * Dialog with a code field, a close image and a confirm button. Confirm trims the input and
 * rejects an empty code with a toast. It then either passes the code to the listener or sends it
 * in a one-entry map under the key inviteCode on an I/O thread, handling the answer on the main
 * thread. The listener must be set before confirm is tapped, and on the listener path the dialog
 * never dismisses itself.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the inviter's code. With a listener set, the code goes to the listener and the caller
 * binds it; without one, the dialog binds it itself and closes on success. Showing it records the
 * invite flag, so the home screen does not ask again.
 */
public class WriteInviteCodeDialog extends BaseDialog {
    private EditText etCode;
    private OnSelectListener listener;

    public WriteInviteCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_write_invite_code);
        // The flag is written when the dialog is first built, before any code is entered, so
        // closing it without binding still counts as having asked.
        UserInfoCache.getInstance().setInviteFlag(true);
        etCode = findViewById(R.id.et_code);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so " AB12 " is sent as "AB12" and a
                // field of only spaces counts as empty.
                String code = etCode.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtils.showShort("请输入邀请码！");
                    return;
                }
                if (listener != null) {
                    // On this path the dialog stays open, and the caller decides when to dismiss
                    // it.
                    listener.onSelect(code);
                } else {
                    bindInviter(code);
                }
            }
        });
    }

    /**
     * On failure the dialog stays open so another code can be entered.
     */
    private void bindInviter(String inviteCode) {
        Map<String, String> map = new HashMap<>();
        map.put("inviteCode", inviteCode);
        RetrofitUtils.getInstance().get(ApiImService.class)
                .bindInviter(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    // The subscription is not kept, so dismissing does not stop an answer that is
                    // still on its way.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // Success closes the dialog; a non-zero errno shows the server's message,
                        // and a request error shows a fixed toast.
                        if (baseResult.getErrno() == 0) {
                            ToastUtils.showShort("邀请人绑定成功！");
                            dismiss();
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

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }

    public interface OnSelectListener {
        void onSelect(String inviteCode);
    }
}
