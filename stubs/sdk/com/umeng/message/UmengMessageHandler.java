// Stand-in for Umeng push's UmengMessageHandler, no registry serves it (see the README); written from
// the app's calls only: the default handling logs the message. No messages arrive in this build.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static final String TAG = "UmengMessageHandler";

    /**
     * Only logs, where Umeng's default builds and shows the notification.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.i(TAG, "notification " + msg.getRaw());
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
        Log.i(TAG, "custom message " + msg.getRaw());
    }
}
