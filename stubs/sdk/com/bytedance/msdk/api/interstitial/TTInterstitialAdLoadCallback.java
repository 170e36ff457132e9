// Stand-in for Bytedance ad mediation's TTInterstitialAdLoadCallback, no registry serves it; written
// from the app's calls only.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoadFail(AdError adError);

    void onInterstitialLoad();
}
