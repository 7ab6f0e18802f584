/*
 * Retrofit converter that reads the whole response body as UTF-8 and returns it as JSON text
 * produced by fastjson.
 */
package com.network.runexception;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public final class FastJsonResponseBodyConverter implements Converter<ResponseBody, String> {

    @Override
    public String convert(ResponseBody value) throws IOException {
        BufferedSource source = Okio.buffer(value.source());
        // The full body is read before parsing, so the source can be closed even if parsing then
        // throws.
        String bufferedStr = source.readUtf8();
        source.close();
        // Parsing and then re-serializing rewrites the text through a fastjson JSONObject, so the
        // body has to parse as a JSON object.
        return JSON.parseObject(bufferedStr).toJSONString();
    }
}
