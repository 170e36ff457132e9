// Stand-in for Bytedance ad mediation's AdError, no registry serves it; written from the app's calls
// only: a code and a message read by the failure callbacks.
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
