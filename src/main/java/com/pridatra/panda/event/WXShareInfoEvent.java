/*
 * Carries one int result code, set by the constructor; no setter changes it later.
 */
package com.pridatra.panda.event;

public class WXShareInfoEvent {
    private int resultCode = 0;

    public WXShareInfoEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
