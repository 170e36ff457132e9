/*
 * Binds feed posts: the author's avatar and name, the text, the address, a like checkbox, an
 * optional goods block for a won item, and an optional three-column photo grid. Taps on the like
 * box and the goods block are registered as child clicks for the adapter's owner to handle. Photo
 * taps open LookPhotoActivity at the tapped index and log a "moments_pic" event through
 * MobclickAgent.
 */
package com.pridatra.panda.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.LookPhotoActivity;
import com.pridatra.panda.entity.DynamicInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowAdapter extends BaseQuickAdapter<DynamicInfo, BaseViewHolder> {
    public ShowAdapter(List<DynamicInfo> data) {
        super(R.layout.item_list_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo item) {
        GlideUtils.load(mContext, item.getUserHead(), helper.getView(R.id.img_head));
        // Rows without goods hide the goods block, which a reused row may still fill from another
        // post; the rest of the post is bound as for any row.
        helper.setGone(R.id.good_layout, item.getLitemallGoods() != null);
        if (item.getLitemallGoods() != null) {
            GlideUtils.load(mContext, item.getLitemallGoods().getPicUrl(), helper.getView(R.id.img_goods));
            helper.setText(R.id.tv_goods_price, "¥" + item.getLitemallGoods().getCounterPrice())
                    .setText(R.id.tv_no, item.getLotDate() + "期中奖")
                    .setText(R.id.tv_goods_name, item.getLitemallGoods().getName())
                    .setText(R.id.tv_no2, item.getCode().toString());
        }
        // These child clicks are registered on every bind, also when the goods block is gone.
        helper.addOnClickListener(R.id.tv_zan,R.id.good_layout);
        helper.setText(R.id.tv_name, item.getUserName())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_addr, item.getAddr());
        // Both the count and the checked state are set on every bind, so a recycled checkbox
        // always shows this post's values.
        CheckBox tvZan = helper.getView(R.id.tv_zan);
        tvZan.setText(item.getParseCount()+"");
        tvZan.setChecked(item.getParse());

        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // A null or empty pics string hides the grid. The previous adapter stays attached but is
        // not shown.
        if (item.getPics() == null || item.getPics().length() == 0) {
            recyclerView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            // PandaUtils.getGoodsPhoto turns the pics string into the string list for the grid.
            // The layout manager and the adapter are new on every bind.
            ShowGoodsPhotoAdapter photoAdapter = new ShowGoodsPhotoAdapter(PandaUtils.getGoodsPhoto(item.getPics()));
            photoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The photo screen receives the grid's full list and the tapped position.
                    LookPhotoActivity.actionStart(mContext, photoAdapter.getData(), position);
                    MobclickAgent.onEvent(mContext,"moments_pic");
                }
            });
            recyclerView.setAdapter(photoAdapter);
        }
    }
}
