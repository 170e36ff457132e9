// Stand-in for Pangle's TTAdConstant, no registry serves it; written from the app's calls only.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    private TTAdConstant() {
    }

    /** Scene names passed when a reward video is shown. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
