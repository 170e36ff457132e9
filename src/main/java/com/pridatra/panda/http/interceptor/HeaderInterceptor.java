/*
 * Adds a fixed set of headers to every outgoing OkHttp request before passing it down the chain.
 * These are the stored login token under key, channel and device tags, the device id and the app's
 * version name.
 */
package com.pridatra.panda.http.interceptor;

import com.blankj.utilcode.util.AppUtils;
import com.pridatra.panda.base.App;
import com.pridatra.panda.util.UserInfoCache;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Copies the URL unchanged, so the request keeps its original address.
        HttpUrl url = originalRequest.url().newBuilder().build();
        Request.Builder builder = originalRequest.newBuilder();
        // addHeader appends rather than replaces, so a header already present on the request, such
        // as content-type, ends up with two values.
        builder
                .addHeader("content-type","application/json;charset=UTF-8")
                .addHeader("key",UserInfoCache.getInstance().getToken())
                .addHeader("channelid","com.lanyang.cddMall")
                .addHeader("channel","vivo")
                .addHeader("device","Android")
                .addHeader("deviceId", App.deviceId)
                .addHeader("IDFA","")
                .addHeader("version", AppUtils.getAppVersionName())
                .method(originalRequest.method(), originalRequest.body()).url(url);

        return chain.proceed(builder.build());
    }
}
