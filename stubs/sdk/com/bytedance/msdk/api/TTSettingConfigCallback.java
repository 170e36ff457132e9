// Stand-in for Bytedance ad mediation's TTSettingConfigCallback, no registry serves it; written from
// the app's calls only: told when the mediation config is ready.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
