package com.network;

import com.network.runexception.FastJsonResponseBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class Network {
    private static IService serviceApi;

    /**
     * 网络请求接口，各请求的服务器地址由 MoreBaseUrlInterceoter 按 urlName 替换
     */
    public static synchronized IService getServiceApi() {
        if (serviceApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new MoreBaseUrlInterceoter())
                    .build();
            serviceApi = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            return new FastJsonResponseBodyConverter();
                        }
                    })
                    .build()
                    .create(IService.class);
        }
        return serviceApi;
    }
}
