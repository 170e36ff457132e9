// Stand-in for Umeng common's UMUtils, no registry serves it (see the README); written from the app's
// calls only: tells whether this is the app's main process.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class UMUtils {
    private UMUtils() {
    }

    public static boolean isMainProgress(Context context) {
        // Below API 28 every process passes, unlike Umeng's check.
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        return name == null || name.equals(context.getPackageName());
    }
}
