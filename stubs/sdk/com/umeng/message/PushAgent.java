// Stand-in for Umeng push's PushAgent, no registry serves it (see the README); written from the app's
// calls only. Plain: settings and handlers are kept and logged; register reports a device token made
// once for this install (a UUID kept in SharedPreferences); setAlias reports success. Callbacks are
// posted on the main looper.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    /**
     * Only logged; Umeng uses this package to find its resources when it differs from the app's
     * package.
     */
    public void setResourcePackageName(String packageName) {
        Log.i(TAG, "resource package " + packageName);
    }

    /**
     * Only logged; Umeng's setting caps how many of its notifications stay shown at once.
     */
    public void setDisplayNotificationNumber(int number) {
        Log.i(TAG, "display notification number " + number);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        Log.i(TAG, "registered, device token " + token);
        final String deviceToken = token;
        if (callback != null) main.post(() -> callback.onSuccess(deviceToken));
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        Log.i(TAG, "alias " + type + "=" + alias);
        if (callback != null) main.post(() -> callback.onMessage(true, "alias " + type + "=" + alias + " set"));
    }
}
