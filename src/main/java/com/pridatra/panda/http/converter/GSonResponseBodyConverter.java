/*
 * Turns each response body into the requested type with Gson. The whole body is read into one
 * string so it can be parsed twice: first as a plain BaseResult to check errno, then into the
 * target type. An errno of 501 starts a warning screen, but the parsed result is still returned.
 */
package com.pridatra.panda.http.converter;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.pridatra.panda.activity.WarningActivity;
import com.pridatra.panda.entity.BaseResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 *
 * @param <T> 目标
 */
final class GSonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    String TAG="GSonResponseBodyConverter";
    private final Gson gson;
    /**
     * The type the body is finally parsed into, such as BaseResult<GoodsDetailInfo>.
     */
    private final Type type;

    public GSonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body stream, so the text is kept here and both parses below read
        // it instead of the stream.
        String response = value.string();
        Log.e(TAG, "convert: "+response );
        value.close();

        // errno 501 means the login session has expired
        BaseResult result=gson.fromJson(response,BaseResult.class);
        if (result.getErrno() == 501) {
            WarningActivity.actionStart(Utils.getApp(),"登录失效，请重新登陆！");
        }
            // Runs for every errno, 501 included, so callers still receive the result.
            return gson.fromJson(response, type);
    }
}
