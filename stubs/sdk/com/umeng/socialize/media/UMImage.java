// Stand-in for Umeng share's UMImage, no registry serves it (see the README); written from the app's
// calls only: an image given by a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
