/*
 * Opens the in-app web page for the privacy policy or the user agreement, each a fixed page name
 * added to RetrofitUtils.baseUrl().
 */
package com.pridatra.panda.base;

import android.content.Context;

import com.pridatra.panda.activity.WebActivity;
import com.pridatra.panda.http.RetrofitUtils;

public class WebUtils {

    //隐私政策
    public static void toYinsi(Context context) {
        WebActivity.actionStart(context, RetrofitUtils.baseUrl() + "privacy.html", "隐私政策");
    }

    //用户协议
    public static void toUserXieyi(Context context) {
        WebActivity.actionStart(context, RetrofitUtils.baseUrl() + "agreement.html", "用户协议");
    }
}
