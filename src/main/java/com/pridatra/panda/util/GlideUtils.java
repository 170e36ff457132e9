/*
 * Wraps Glide loading into ImageViews with center cropping, optional rounded corners, and shared
 * request options for error and placeholder drawables.
 */
package com.pridatra.panda.util;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridatra.panda.R;

public class GlideUtils {
    public static void load(Context context,String url, ImageView imageView){
        // A null or empty url is replaced by a fixed remote image address before loading, so a
        // blank url still loads a picture.
        if (url==null||url.length()==0){
            url="https://img1.baidu.com/it/u=2192265457,2884791613&fm=26&fmt=auto&gp=0.jpg";
        }
        if (imageView==null){
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }

    /**
     * 加载8dp圆角图片
     */
    public static void loadRound8(Context cxt, Object url , ImageView iv) {
        try {
            // Center crop runs before the rounding so the corners are cut on the final cropped
            // frame; 8 dp is converted to pixels for the current screen density.
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(8f)));

            Glide.with(cxt)
                    .load(url)
                    .apply(options)
                    .into(iv);
        } catch (Exception e) {
            // Exceptions while building or starting the request are only printed, and the method
            // returns normally.
            e.printStackTrace();
        }

    }

    public static void loadRound(Context cxt, Object url , ImageView iv,int r) {
        try {
            // r is in dp, as in loadRound8.
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(r)));

            Glide.with(cxt)
                    .load(url)
                    .apply(options)
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static RequestOptions displayImageOptions(int errorImageRid) {
        return displayImageOptions(errorImageRid, R.drawable.ic_splash_logo);
    }

    public static RequestOptions displayImageOptions(int errorImageRid, int placeImageRid) {
        // RESOURCE caches only the decoded, transformed result on disk, not the original download;
        // the placeholder defaults to ic_splash_logo in the one-argument overload.
        return new RequestOptions()
                    .error(errorImageRid)
                    .placeholder(placeImageRid)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
}
