// Stand-in for Bytedance ad mediation's TTRewardAd, no registry serves it; written from the app's
// calls only. Plain: a load succeeds at once (loaded, then cached; a null callback is allowed, for
// preloading); showRewardAd reports shown, reward verified, video complete, then closed. Callbacks
// are posted on the main looper, so the code after the ad runs.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

import java.util.Collections;
import java.util.List;

public class TTRewardAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean ready;

    public TTRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Every load succeeds at once, even with no callback; the SDK's load can fail.
     */
    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        ready = true;
        if (callback == null) return;
        main.post(callback::onRewardVideoAdLoad);
        main.post(callback::onRewardVideoCached);
    }

    public boolean isReady() {
        return ready;
    }

    /** Describes the loads made, for the app's log lines. */
    public List<String> getAdLoadInfoList() {
        return Collections.singletonList("stand-in " + adUnitId + (ready ? " loaded" : " not loaded"));
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        ready = false;
        if (listener == null) return;
        main.post(listener::onRewardedAdShow);
        // Every show grants the reward here, unlike the SDK.
        main.post(() -> listener.onRewardVerify(new RewardItem()));
        main.post(listener::onVideoComplete);
        main.post(listener::onRewardedAdClosed);
    }
}
