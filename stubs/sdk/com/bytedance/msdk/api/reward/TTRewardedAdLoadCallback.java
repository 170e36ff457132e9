// Stand-in for Bytedance ad mediation's TTRewardedAdLoadCallback, no registry serves it; written from
// the app's calls only.
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onRewardVideoLoadFail(AdError adError);
}
