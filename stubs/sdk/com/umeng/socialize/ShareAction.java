// Stand-in for Umeng share's ShareAction, no registry serves it (see the README); written from the
// app's calls only. Plain: open() reports what a device without WeChat gives: onStart, then onError
// with a Throwable saying WeChat is not installed, posted on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    /**
     * Keeps just the first platform, and open() shares to it at once, whereas Umeng's open() shows
     * a board of all listed platforms.
     */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        if (platforms != null && platforms.length > 0) platform = platforms[0];
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Log.i("ShareAction", "share " + platform + " " + media + ": WeChat is not installed");
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> l.onStart(p));
        main.post(() -> l.onError(p, new Throwable("未安装微信，无法分享")));
    }
}
