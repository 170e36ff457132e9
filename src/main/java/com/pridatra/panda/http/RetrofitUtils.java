/*
 * Builds one shared Retrofit: its OkHttp client adds headers through HeaderInterceptor and times
 * out after 15 seconds, bodies pass through GSonConverterFactory, and calls can return RxJava 2
 * types. getInstance rebuilds it whenever baseUrl() no longer matches the address it was built
 * with, and get creates service proxies from the current instance.
 */
package com.pridatra.panda.http;

import com.pridatra.panda.http.converter.GSonConverterFactory;
import com.pridatra.panda.http.interceptor.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {
    private static RetrofitUtils instance;
    private final Retrofit retrofit;

    private RetrofitUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GSonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitUtils getInstance() {
        // A change of panda.baseUrl after the first call replaces the instance, but services
        // created earlier by get stay bound to the old address.
        if (instance == null || !instance.retrofit.baseUrl().toString().equals(baseUrl())) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    /**
     * 服务器地址：系统属性 panda.baseUrl，否则 BaseUrl.baseUrl
     */
    public static String baseUrl() {
        return System.getProperty("panda.baseUrl", BaseUrl.baseUrl);
    }

    public <T> T get(Class<T> service) {
        return retrofit.create(service);
    }
}
