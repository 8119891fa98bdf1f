/*
 * Plugs into Retrofit as a response converter that turns every body into ApiResult, whatever
 * return type the call declares. The body is read whole and closed, then parsed with fastjson, and
 * its code field is checked. Only code 200 yields a result. Any other code throws ApiException
 * carrying the raw body, and unreadable or null JSON surfaces as IOException.
 */
package com.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.api.bean.ApiException;
import com.api.bean.ApiResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 fastjson 解析接口返回：{"code":200,"message":"...","data":{...}} 转成 ApiResult，
 * data 保持为 JSONObject(toString() 即 JSON)；code 不为 200 时抛出 ApiException
 */
public class ResponseConvertFactory extends Converter.Factory {

    public static ResponseConvertFactory create() {
        return new ResponseConvertFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, ApiResult>() {
            @Override
            public ApiResult convert(ResponseBody value) throws IOException {
                String body;
                try {
                    body = value.string();
                } finally {
                    // Closing in finally releases the body even when string() throws.
                    value.close();
                }
                JSONObject json;
                try {
                    json = JSON.parseObject(body);
                } catch (RuntimeException e) {
                    throw new IOException("bad response: " + e.getMessage());
                }
                if (json == null) {
                    throw new IOException("empty response");
                }
                // getIntValue gives 0 when code is missing, so a body without a code field also
                // ends in ApiException.
                int code = json.getIntValue("code");
                if (code != 200) {
                    throw new ApiException(body);
                }
                ApiResult result = new ApiResult();
                result.code = code;
                result.message = json.getString("message");
                // data keeps fastjson's parsed value as it is, e.g. a JSONObject for an object
                // payload.
                result.data = json.get("data");
                return result;
            }
        };
    }
}
