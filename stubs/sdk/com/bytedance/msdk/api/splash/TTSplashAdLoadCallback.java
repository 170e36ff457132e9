// Stand-in for Bytedance ad mediation's TTSplashAdLoadCallback, no registry serves it; written from
// the app's calls only.
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
