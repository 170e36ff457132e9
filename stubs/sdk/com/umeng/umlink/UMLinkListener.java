// Stand-in for Umeng link's UMLinkListener, no registry serves it (see the README); written from the
// app's calls only.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query);

    void onInstall(HashMap<String, String> installParams, Uri uri);

    void onError(String error);
}
