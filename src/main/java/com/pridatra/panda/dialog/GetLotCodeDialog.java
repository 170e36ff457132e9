/*
 * Shows a code formatted by PandaUtils.formatCode, a fixed line of text with one highlighted
 * segment, and a button that pulses in size. The close icon and the pulsing button each dismiss
 * the dialog and log a MobclickAgent event, and the button also calls the optional
 * OnSelectListener. The dialog cannot be cancelled by a back press or an outside tap, so inside it
 * only those two views close it. The pulse animators start in initView and are cancelled in
 * onStop.
 */
package com.pridatra.panda.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.util.PandaUtils;
import com.umeng.analytics.MobclickAgent;

public class GetLotCodeDialog extends BaseDialog {
        private String code,change;
        private ImageView imgClose;
        private TextView tvChange;
        private TextView tvCode;
        private LinearLayout llGet;
        private OnSelectListener listener;
        private ObjectAnimator objectAnimatorX, objectAnimatorY;
    public GetLotCodeDialog(Context context,String code,String change) {
        super(context);
        this.code=code;
        this.change=change;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_lot_code);
        initView();
    }

    private void initView() {
        tvChange=findViewById(R.id.tv_change);
        tvCode=findViewById(R.id.tv_code);
        imgClose=findViewById(R.id.img_close);
        llGet=findViewById(R.id.ll_get);

        // The code shown is the formatted value from PandaUtils.formatCode, not the raw string
        // passed to the constructor.
        tvCode.setText(PandaUtils.formatCode(code));
        SpanUtils spanUtils = new SpanUtils();

        // In SpanUtils a style setter applies to the piece appended just before it. Only the
        // second segment is coloured, and the text before and after keeps the default colour.
        tvChange.setText(spanUtils.append("明日").append("10点").setForegroundColor(Color.parseColor("#F54A45")).append("开奖，不容错过哟！").create());
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Each button logs its own event id, so the analytics can tell a close from a
                // press on the main button.
                MobclickAgent.onEvent(getContext(), "googdsDetail_GetCode_CloseBtn");
            }
        });

        llGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MobclickAgent.onEvent(getContext(), "googdsDetail_GetCode_MoreBtn");
                // The listener is optional, and the event is logged whether or not one is set.
                if (listener!=null){
                    listener.onSelect();
                }
            }
        });


        // The X and Y animators pulse the button between scale 1 and 1.1. Each leg takes 1000 ms,
        // so one full pulse takes 2 s, repeated until the dialog goes. Both start together with
        // equal durations, so the scaling stays uniform.
        objectAnimatorX = ObjectAnimator.ofFloat(llGet, "scaleX", 1,
                1.1F );

        objectAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
        // REVERSE plays every other run backwards, so the button shrinks back smoothly instead of
        // snapping to scale 1.
        objectAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);

        objectAnimatorX.setDuration(1000);
        objectAnimatorX.start();
        objectAnimatorY = ObjectAnimator.ofFloat(llGet, "scaleY", 1,
                1.1F );

        objectAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);

        objectAnimatorY.setDuration(1000);
        objectAnimatorY.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs when the dialog is dismissed. Cancelling here ends both endlessly repeating
        // animators so they stop driving the button once the dialog is gone.
        objectAnimatorX.cancel();
        objectAnimatorY.cancel();
    }

    @Override
    public void init(Context context) {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.listener=listener;
    }

    @Override
    public boolean isCancelAble() {
        return false;
    }

    public interface OnSelectListener{
        void onSelect();
    }
}
