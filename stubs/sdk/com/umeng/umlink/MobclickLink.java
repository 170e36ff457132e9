// Stand-in for Umeng link's MobclickLink, no registry serves it (see the README); written from the
// app's calls only. Plain: there are no install parameters (empty map, empty uri); a link uri is
// reported back as its path and query parameters. Callbacks are posted on the main looper.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {
    private MobclickLink() {
    }

    public static void getInstallParams(Context context, boolean clipboardEnabled, UMLinkListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInstall(new HashMap<>(), Uri.EMPTY));
        }
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) return;
        HashMap<String, String> query = new HashMap<>();
        String path = "";
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) query.put(name, uri.getQueryParameter(name));
            path = uri.getPath() == null ? "" : uri.getPath();
        }
        final String p = path;
        new Handler(Looper.getMainLooper()).post(() -> listener.onLink(p, query));
    }
}
