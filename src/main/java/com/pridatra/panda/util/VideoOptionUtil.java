/*
 * Builds the TTVideoOption for interstitial video ads, with sound muted and the AdMob app volume
 * at zero.
 */
package com.pridatra.panda.util;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video settings for the interstitial ads: muted.
 */
public class VideoOptionUtil {
    public static TTVideoOption getTTVideoOption() {
        return new TTVideoOption.Builder()
                .setMuted(true)
                .setAdmobAppVolume(0f)
                .build();
    }
}
