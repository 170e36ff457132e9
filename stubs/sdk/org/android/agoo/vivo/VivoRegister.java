// Stand-in for the Agoo vivo push channel, no registry serves it (see the README); written from the
// app's calls only: the registration is logged.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
        Log.i("VivoRegister", "register " + context.getPackageName());
    }
}
