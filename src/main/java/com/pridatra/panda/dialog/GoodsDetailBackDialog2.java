/*
 * Reminder dialog built from the number of codes held. It shows that count and how many remain out
 * of 6, then either hands control to the listener or closes both the dialog and the Activity. The
 * Activity is kept so the close action can finish it.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.panda.R;

/**
 * Shown when leaving a goods page while holding some (1 to 5) of its 6 codes. The ll_lot action
 * dismisses and notifies the listener; the close image also finishes the Activity.
 */
public class GoodsDetailBackDialog2 extends BaseDialog {
    private int lotNum;
    Activity activity;
    OnItemClicklistener listener;

    public GoodsDetailBackDialog2(Activity context, int lotNum) {
        super(context);
        this.lotNum = lotNum;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_detail_back2);
        TextView tvContent = findViewById(R.id.tv_content);
        // With lotNum 2 the text says 2 are held and 6 - 2 = 4 more can be claimed; the 6 is fixed
        // here.
        tvContent.setText("您已领取" + lotNum + "个抢购码\n再领" + (6 - lotNum) + "个，中奖率更高！");
        findViewById(R.id.ll_lot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Without a listener this action only dismisses, so set the listener before a tap
                // to receive onSure.
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    public void setOnItemClicklistener(OnItemClicklistener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }

    public interface OnItemClicklistener {
        void onSure();
    }
}
