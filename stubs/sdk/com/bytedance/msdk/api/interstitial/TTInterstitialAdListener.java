// Stand-in for Bytedance ad mediation's TTInterstitialAdListener, no registry serves it; written from
// the app's calls only.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdListener {
    void onInterstitialShowFail(AdError adError);

    void onInterstitialShow();

    void onInterstitialClosed();

    void onInterstitialAdClick();

    void onAdLeftApplication();

    void onAdOpened();
}
