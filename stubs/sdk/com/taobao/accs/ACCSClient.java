// Stand-in for Taobao ACCS's ACCSClient, no registry serves it (see the README); written from the
// app's calls only: init is logged; no connection is made.
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

public class ACCSClient {
    private ACCSClient() {
    }

    public static void init(Context context, AccsClientConfig config) {
        Log.i("ACCSClient", "init tag=" + config.tag + " appKey=" + config.appKey);
    }
}
