// Stand-in for Bytedance ad mediation's TTVideoOption, no registry serves it; written from the app's
// calls only: video settings the stand-in ads accept and ignore.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private TTVideoOption() {
    }

    /**
     * Setters drop their values, unlike the SDK's builder.
     */
    public static class Builder {
        public Builder setMuted(boolean muted) { return this; }
        public Builder setAdmobAppVolume(float volume) { return this; }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}
