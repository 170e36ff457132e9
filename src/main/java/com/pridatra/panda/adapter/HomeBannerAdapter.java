/*
 * Drives the home banner from BannerInfo entries: it inflates item_list_banner_home for each page
 * and loads each entry's URL as a rounded image. As in GoodsPicBannerAdapter, setNewData refills
 * the inherited data list in place and notifies, and getDataList hands out that same live list.
 */
package com.pridatra.panda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.panda.R;
import com.pridatra.panda.entity.BannerInfo;
import com.pridatra.panda.util.GlideUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<BannerInfo, HomeBannerAdapter.BannerViewHolder> {
    private Context mContext;
    private List<BannerInfo> mList;

    public HomeBannerAdapter(Context context, List<BannerInfo> bannerList) {
        super(bannerList);
        this.mContext = context;
        this.mList = bannerList;
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerInfo bannerInfo, int position, int size) {
        // The 4 is passed to GlideUtils.loadRound as its rounding argument.
        GlideUtils.loadRound(mContext, bannerInfo.getUrl(), holder.img, 4);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = BannerUtils.getView(parent, R.layout.item_list_banner_home);
        return new BannerViewHolder(view);
    }

    /**
     * Refills the inherited list in place so the banner keeps its reference, then redraws all
     * pages.
     */
    public void setNewData(List<BannerInfo> resList) {
        this.mDatas.clear();
        this.mDatas.addAll(resList);
        notifyDataSetChanged();
    }

    /**
     * The returned list is the banner's own data, so edits to it change what the banner reads.
     */
    public List<BannerInfo> getDataList() {
        return mDatas;
    }

    /**
     * Holds the image view found once at creation for reuse on every bind.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public BannerViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img_goods);
        }
    }
}
