// Stand-in for the Agoo Huawei push channel, no registry serves it (see the README); written from the
// app's calls only: the registration is logged.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register " + application.getPackageName());
    }
}
