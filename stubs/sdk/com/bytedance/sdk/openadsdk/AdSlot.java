// Stand-in for Pangle's AdSlot, no registry serves it; written from the app's calls only: the
// builder keeps the ad count; the other settings are accepted and ignored.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final int adCount;

    private AdSlot(int adCount) {
        this.adCount = adCount;
    }

    public static class Builder {
        private int adCount = 1;

        /**
         * These drop their values; Pangle's builder keeps them for the request.
         */
        public Builder setCodeId(String codeId) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) { return this; }

        public Builder setAdCount(int count) {
            adCount = Math.max(1, count);
            return this;
        }

        public AdSlot build() {
            return new AdSlot(adCount);
        }
    }
}
