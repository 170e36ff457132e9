// Stand-in for Umeng push's UMessage, no registry serves it (see the README); written from the app's
// calls only: a push message and its raw JSON payload.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw == null ? new JSONObject() : raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
