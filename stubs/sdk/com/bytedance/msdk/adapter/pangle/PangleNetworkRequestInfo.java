// Stand-in for Bytedance ad mediation's Pangle request info, no registry serves it; written from the
// app's calls only: holds the app id and slot id handed to a splash load.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public final String appId;
    public final String codeId;

    public PangleNetworkRequestInfo(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }
}
