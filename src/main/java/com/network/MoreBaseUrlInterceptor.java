/*
 * Sends each request that has a urlName header to a different server. The header is removed, and
 * its first value chooses a base URL. The request keeps its path and query, and only its scheme,
 * host and port are replaced. When the backend.url system property is set, it overrides that
 * choice for every request with the header. Requests without the header go out unchanged.
 */
package com.network;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MoreBaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        List<String> headerValues = request.headers("urlName");
        // OkHttp returns an empty list for an absent header, so the size check decides which
        // branch runs.
        if (headerValues != null && headerValues.size() > 0) {
            // Removed so the routing header never reaches the server.
            builder.removeHeader("urlName");
            String headerValue = headerValues.get(0);
            HttpUrl newBaseUrl = null;
            if ("cert".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse("https://download-host.example");
            } else if ("auxiliary".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse("https://203.0.113.10");
            } else if ("signVerify".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse("https://verify-host.example");
            }
            // 设置 backend.url 时所有请求都发往该服务器（本机的后台替身）
            String backendUrl = System.getProperty("backend.url");
            if (backendUrl != null) {
                newBaseUrl = HttpUrl.parse(backendUrl);
            }
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            return chain.proceed(builder.url(newFullUrl).build());
        } else {
            return chain.proceed(request);
        }
    }
}
