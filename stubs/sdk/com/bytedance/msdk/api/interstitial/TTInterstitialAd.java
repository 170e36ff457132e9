// Stand-in for Bytedance ad mediation's TTInterstitialAd, no registry serves it; written from the
// app's calls only. Plain: a load succeeds at once (a null callback is allowed, for preloading);
// showAd reports shown, then closed. Callbacks are posted on the main looper.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.msdk.api.AdSlot;

public class TTInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TTInterstitialAdListener listener;

    public TTInterstitialAd(Activity activity, String adUnitId) {
    }

    /**
     * Reports a load at once and never a failure; the SDK fetches over the network and can fail.
     */
    public void loadAd(AdSlot adSlot, TTInterstitialAdLoadCallback callback) {
        if (callback != null) main.post(callback::onInterstitialLoad);
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        Log.i("TTInterstitialAd", "shown on " + activity.getClass().getSimpleName());
        main.post(() -> {
            if (listener != null) listener.onInterstitialShow();
        });
        main.post(() -> {
            if (listener != null) listener.onInterstitialClosed();
        });
    }
}
