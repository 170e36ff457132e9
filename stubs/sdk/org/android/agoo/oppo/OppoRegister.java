// Stand-in for the Agoo OPPO push channel, no registry serves it (see the README); written from the
// app's calls only: the registration is logged.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "register appKey=" + appKey);
    }
}
