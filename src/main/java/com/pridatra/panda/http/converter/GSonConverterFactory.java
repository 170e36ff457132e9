/*
 * Plugs Gson into Retrofit in both directions. Every request body is serialized with the one
 * shared Gson and sent as UTF-8 application/json. Every response body goes to
 * GSonResponseBodyConverter together with the target type.
 */
package com.pridatra.panda.http.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求体转为 JSON，响应交给 GSonResponseBodyConverter（登录失效处理）
 */
public final class GSonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private final Gson gson = new Gson();

    public static GSonConverterFactory create() {
        return new GSonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GSonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                // The value is serialized with the declared parameter type, not its runtime class,
                // so generic type arguments such as a Map's are kept.
                return RequestBody.create(JSON, gson.toJson(value, type));
            }
        };
    }
}
