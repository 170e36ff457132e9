// Stand-in for the Agoo Xiaomi push channel, no registry serves it (see the README); written from the
// app's calls only: the registration is logged.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "register appId=" + appId);
    }
}
