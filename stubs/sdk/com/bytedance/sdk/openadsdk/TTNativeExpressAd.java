// Stand-in for Pangle's TTNativeExpressAd, no registry serves it; written from the app's calls only.
// Plain: the ad view is a small "广告" label; no video plays, so the video listener is kept but never
// called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private TextView view;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    /**
     * Drops the listener, so no video callback ever arrives; Pangle keeps it and reports playback.
     */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void render() {
        getExpressAdView();
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new TextView(context);
            view.setText("广告");
            view.setTextSize(12);
            view.setTextColor(0xFF999999);
            view.setGravity(Gravity.CENTER);
        }
        return view;
    }

    public interface ExpressVideoAdListener {
        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onClickRetry();

        void onProgressUpdate(long current, long duration);

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad();
    }
}
