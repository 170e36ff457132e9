// Stand-in for Umeng share's SHARE_MEDIA, no registry serves it (see the README); written from the
// app's calls only: the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
