/*
 * Shows a full-screen red packet dialog with a pulsing open image. Tapping the image disables it
 * and requests the user's red packet. On success the result goes to a new RedPackgeMoneyDialog and
 * is posted on the default EventBus, and this dialog closes. Any failure shows a toast and also
 * closes it.
 */
package com.pridatra.panda.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 默认红包弹窗
 */
public class MainRedPackgeDialog extends BaseDialog {

    /**
     * The Activity is kept to build RedPackgeMoneyDialog from the network callback.
     */
    Activity context;

    public MainRedPackgeDialog(Activity context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_red_packge);
        initView();
    }

    private void initView() {
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView imgOpen = findViewById(R.id.img_open);
        imgOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One request per dialog: every answer closes it, so the image stays off.
                v.setEnabled(false);
                getRedpackge();
            }
        });

        // Pulses the open image between scale 1.0 and 1.1 on both axes, reversing each second and
        // repeating without end.
        ObjectAnimator animX = ObjectAnimator.ofFloat(imgOpen,
                "scaleX", 1.0f, 1.1f);
        animX.setRepeatCount(ValueAnimator.INFINITE);
        animX.setRepeatMode(ValueAnimator.REVERSE);
        animX.setDuration(1000);
        animX.start();
        ObjectAnimator animY = ObjectAnimator.ofFloat(imgOpen,
                "scaleY", 1.0f, 1.1f);
        animY.setRepeatCount(ValueAnimator.INFINITE);
        animY.setRepeatMode(ValueAnimator.REVERSE);
        animY.setDuration(1000);
        animY.start();
    }

    @Override
    public void init(Context context) {
        // Fills the whole screen in both directions, centered, with the BottomAnim animation and
        // no decor padding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置为居中
        window.getDecorView().setPadding(0, 0, 0, 0);  //消除边距

        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;        //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;     //高度
        window.setAttributes(lp);
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }


    /**
     * Results are observed on the main thread, so the dialogs and the EventBus post happen on that
     * thread.
     */
    private void getRedpackge() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            // The money dialog is shown before this one is dismissed, so the two
                            // screens follow each other directly.
                            RedPackgeMoneyDialog dialog = new RedPackgeMoneyDialog(context, baseResult.getData());
                            dialog.show();
                            dismiss();
                            // The same RedpakegeInfo object goes to the default EventBus, reaching
                            // any subscriber for that type.
                            EventBus.getDefault().post(baseResult.getData());
                        } else {
                            // A nonzero errno closes the dialog just like a transport error. The
                            // open image stays disabled, so each dialog sends at most one request.
                            ToastUtils.showShort("请求失败！");
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");
                        dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
