/*
 * Shows an item's picture and name and offers two exits. The ll_lot area closes the dialog and
 * calls the optional OnItemClicklistener, while the close icon closes the dialog and also finishes
 * the host activity. A back press or an outside tap cancels the dialog without running either
 * handler.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.panda.R;
import com.pridatra.panda.util.GlideUtils;

public class GoodsDetailBackDialog extends BaseDialog {
        private String  imgUrl,goodsName;
        private TextView tvGoodsName;
        ImageView imgGoods;
         LinearLayout llLot;
    Activity activity;
        OnItemClicklistener listener;
    /**
     * Takes an Activity rather than a plain Context so the close icon can finish it.
     */
    public GoodsDetailBackDialog(Activity context, String  imgUrl,String  goodsName) {
        super(context);
        this.imgUrl=imgUrl;
        this.goodsName=goodsName;
        this.activity=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_detail_back);
        initView();
    }

    private void initView() {
        tvGoodsName=findViewById(R.id.tv_goods_name);
        imgGoods=findViewById(R.id.img_goods);
        llLot=findViewById(R.id.ll_lot);
        llLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a missing listener is
                // skipped without error.
                dismiss();
                if (listener!=null){
                    listener.onSure();
                }
            }
        });

        // The image is loaded through GlideUtils from the constructor's URL with a value of 12,
        // and the name is set directly from the constructor argument.
        GlideUtils.loadRound(getContext(),imgUrl,imgGoods,12);
        tvGoodsName.setText(goodsName);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Finishing the activity also closes the page behind the dialog, unlike
                // cancelling, which leaves that page open.
                activity.finish();
            }
        });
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

    public void setOnItemClicklistener(OnItemClicklistener listener){
        this.listener=listener;
    }

    @Override
    public boolean isCancelAble() {
        // Returning true lets a back press or an outside tap close the dialog without finishing
        // the activity.
        return true;
    }

    public interface OnItemClicklistener{
        void onSure();

    }
}
