// Stand-in for Taobao Agoo's TaobaoRegister, no registry serves it (see the README); written from the
// app's calls only: the config tag is logged.
package com.taobao.agoo;

import android.content.Context;
import android.util.Log;

public class TaobaoRegister {
    private TaobaoRegister() {
    }

    public static void setAccsConfigTag(Context context, String tag) {
        Log.i("TaobaoRegister", "accs config tag " + tag);
    }
}
