/*
 * Feeds a list of image URLs to a banner: it inflates item_list_banner_goods_pic for each page and
 * loads that page's URL into its image view with GlideUtils. setNewData swaps the contents in
 * place, and getDataList exposes the same inherited list the banner reads from.
 */
package com.pridatra.panda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.panda.R;
import com.pridatra.panda.util.GlideUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class GoodsPicBannerAdapter extends BannerAdapter<String, GoodsPicBannerAdapter.BannerViewHolder> {
    private Context mContext;
    private List<String> mList;

    public GoodsPicBannerAdapter(Context context, List<String> bannerList) {
        super(bannerList);
        this.mContext = context;
        this.mList = bannerList;
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        GlideUtils.load(mContext, data, holder.img);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = BannerUtils.getView(parent, R.layout.item_list_banner_goods_pic);

        return new BannerViewHolder(view);
    }

    /**
     * Clears and refills the inherited mDatas rather than replacing it, so the banner keeps its
     * list reference; notifyDataSetChanged then redraws every page.
     */
    public void setNewData(List<String> resList) {
        this.mDatas.clear();
        this.mDatas.addAll(resList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live inherited list, so a caller's changes reach the banner without any
     * notification.
     */
    public List<String> getDataList() {
        return mDatas;
    }

    /**
     * Looks up the image view once, when the holder is created, so onBindView only loads into it.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public BannerViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img_goods);
        }
    }
}
