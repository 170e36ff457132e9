// Stand-in for Umeng push's UmengNotificationClickHandler, no registry serves it (see the README);
// written from the app's calls only: the default handling logs the click. No messages arrive in this
// build.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    private static final String TAG = "UmengNotificationClick";

    public void openActivity(Context context, UMessage msg) {
        Log.i(TAG, "openActivity " + msg.getRaw());
    }

    /**
     * Only logs, where Umeng's default starts the app's launch activity.
     */
    public void launchApp(Context context, UMessage msg) {
        Log.i(TAG, "launchApp " + msg.getRaw());
    }

    public void dismissNotification(Context context, UMessage msg) {
        Log.i(TAG, "dismissNotification " + msg.getRaw());
    }
}
