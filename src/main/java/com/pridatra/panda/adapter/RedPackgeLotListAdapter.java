package com.pridatra.panda.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.RedPackgeLotInfo;

import java.util.List;

/**
 * Binds one cell of the red-packet lot grid; cell text size and colours follow the item's position
 * and checked flag.
 */
public class RedPackgeLotListAdapter extends BaseQuickAdapter<RedPackgeLotInfo, BaseViewHolder> {
    /** The pulse of the view that shows position 5, kept so that it runs once and can be stopped. */
    private ObjectAnimator scaleX, scaleY;

    public RedPackgeLotListAdapter(List<RedPackgeLotInfo> data) {
        super(R.layout.item_red_packge_lot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPackgeLotInfo item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
        // An image resource of 0 means the item has no head image, so the view is hidden instead
        // of loaded.
        if (item.getImgRes() != 0) {
            helper.setImageResource(R.id.img_head, item.getImgRes());
            helper.setVisible(R.id.img_head,true);
        } else {
            helper.setGone(R.id.img_head,false);

        }


        // The item at position 5 gets a larger label and a pulsing scale animation
        if (helper.getAdapterPosition() == 5) {
            // Both text sizes are set explicitly because recycled cells keep the size from their
            // previous binding.
            tvName.setTextSize(16);

            // A rebind of the pulsing view keeps its pulse; another view takes the pulse over.
            if (scaleX == null || scaleX.getTarget() != helper.itemView) {
                stopPulse();
                scaleX = ObjectAnimator.ofFloat(helper.itemView, "scaleX", 1.0F, 1.1F);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleX.setDuration(1000);
                scaleX.start();
                scaleY = ObjectAnimator.ofFloat(helper.itemView, "scaleY", 1.0F, 1.1F);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setDuration(1000);
                scaleY.start();
            }
        } else {
            tvName.setTextSize(10);
            // The pulsing view, reused for another cell, stops pulsing.
            if (scaleX != null && scaleX.getTarget() == helper.itemView) {
                stopPulse();
            }
        }
        // Checked cells use the red background with white text; all others use the white
        // background with orange text.
        if (item.isCheck()) {
            helper.itemView.setBackgroundResource(R.drawable.bg_red_packge_lot);
            tvName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            helper.itemView.setBackgroundResource(R.drawable.bg_corn_white_8);
            tvName.setTextColor(Color.parseColor("#ffb341"));
        }
    }

    /** Stops the pulse, if one runs, and puts its view back to full size; also when the grid closes. */
    public void stopPulse() {
        if (scaleX == null) {
            return;
        }
        scaleX.cancel();
        scaleY.cancel();
        ((View) scaleX.getTarget()).setScaleX(1.0F);
        ((View) scaleX.getTarget()).setScaleY(1.0F);
        scaleX = scaleY = null;
    }
}
