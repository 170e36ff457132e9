/*
 * Holds the Umeng app key, message secret and channel, plus per-vendor ids, keys and secrets, as
 * constants that the push setup reads.
 */
package com.pridatra.panda.push;

public class PushConstants {

    public final static String APP_KEY = "YOUR_UMENG_APP_KEY";
    public final static String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    /**
     * Given as the channel to both UMConfigure.preInit and UMConfigure.init.
     */
    public final static String CHANNEL = "vivo";

    public final static String VIVO_ID = "YOUR_VIVO_APP_ID"; //appID里的id
    public final static String VIVO_KEY = "YOUR_VIVO_APP_KEY"; //appKey
    public final static String VIVO_SECRET = "YOUR_VIVO_APP_SECRET"; // appSecret
    public final static String MI_ID = "YOUR_MI_APP_ID";
    public final static String MI_KEY = "YOUR_MI_APP_KEY";
    public final static String MI_APPSECRET = "YOUR_MI_APP_SECRET";
    public final static String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public final static String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    public final static String huawei_ID = "YOUR_HUAWEI_APP_ID";

}
