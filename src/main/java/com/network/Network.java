/*
 * Lazily builds one shared Retrofit implementation of IService. It uses an OkHttp client with
 * MoreBaseUrlInterceptor, posts callbacks to the Android main thread, and converts every response
 * body with FastJsonResponseBodyConverter. The accessor is synchronized, so concurrent first calls
 * still create only one instance.
 */
package com.network;

import android.os.Handler;
import android.os.Looper;

import com.network.runexception.FastJsonResponseBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class Network {
    /**
     * Created once by getServiceApi and reused for the rest of the process.
     */
    private static IService serviceApi;

    /**
     * 网络请求接口，各请求的服务器地址由 MoreBaseUrlInterceptor 按 urlName 替换
     */
    public static synchronized IService getServiceApi() {
        if (serviceApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new MoreBaseUrlInterceptor())
                    .build();
            // Requests start from the localhost base URL; the interceptor replaces scheme, host
            // and port for calls that carry urlName.
            serviceApi = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    // 回调在主线程执行
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets callers update views directly in
                            // their response callbacks.
                            handler.post(command);
                        }
                    })
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // The same converter is returned for every response type; type and
                            // annotations are ignored.
                            return new FastJsonResponseBodyConverter();
                        }
                    })
                    .build()
                    .create(IService.class);
        }
        return serviceApi;
    }
}
