// Stand-in for Bytedance ad mediation's AdSlot, no registry serves it; written from the app's calls
// only: the builder accepts the request settings the app passes; the stand-in ads need none of them.
package com.bytedance.msdk.api;

import java.util.Map;

public class AdSlot {
    private AdSlot() {
    }

    /**
     * Setters drop their values and build gives an empty slot; the SDK's builder keeps them.
     */
    public static class Builder {
        public Builder setImageAdSize(int width, int height) { return this; }
        public Builder setAdStyleType(int type) { return this; }
        public Builder setTTVideoOption(TTVideoOption option) { return this; }
        public Builder setDownloadType(int type) { return this; }
        public Builder setSplashButtonType(int type) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setCustomData(Map<String, String> data) { return this; }
        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
