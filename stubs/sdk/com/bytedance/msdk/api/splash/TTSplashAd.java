// Stand-in for Bytedance ad mediation's TTSplashAd, no registry serves it; written from the app's
// calls only. Plain: a load succeeds at once; showAd puts a small "广告" label in the container,
// reports shown, then removes the label and reports dismissed. Every callback is posted on the main
// looper, so the code after the ad runs.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdSlot;

public class TTSplashAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores slot, request info and timeout and always succeeds at once, so load failures and
     * timeouts never come; the SDK's load can fail or time out.
     */
    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo info, TTSplashAdLoadCallback callback, int timeoutMs) {
        if (callback != null) main.post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        TextView label = new TextView(activity);
        label.setText("广告");
        label.setGravity(Gravity.CENTER);
        if (container != null) container.addView(label);
        main.post(() -> {
            if (listener != null) listener.onAdShow();
        });
        main.post(() -> {
            if (container != null) container.removeView(label);
            if (listener != null) listener.onAdDismiss();
        });
    }
}
