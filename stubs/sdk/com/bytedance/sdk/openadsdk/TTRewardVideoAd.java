// Stand-in for Pangle's TTRewardVideoAd, no registry serves it; written from the app's calls only.
// Plain: showing reports shown, reward verified, video complete, then closed, posted on the main
// looper, so the code after the ad runs.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(l::onAdShow);
        // Always verified, with amount 0, empty name and no error; Pangle passes the actual reward
        // and error.
        main.post(() -> l.onRewardVerify(true, 0, "", 0, ""));
        main.post(l::onVideoComplete);
        main.post(l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
