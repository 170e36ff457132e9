// Stand-in for Bytedance ad mediation's TTMediationAdSdk, no registry serves it; written from the
// app's calls only: there is no remote config to fetch, so the config counts as loaded, and a
// registered callback is told so on the main looper.
package com.bytedance.msdk.api;

import android.os.Handler;
import android.os.Looper;

public class TTMediationAdSdk {
    private TTMediationAdSdk() {
    }

    /**
     * Always true here; the SDK says whether config has loaded.
     */
    public static boolean configLoadSuccess() {
        return true;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::configLoad);
    }
}
