/*
 * Retrofit converter factory that uses one Gson instance for both request and response bodies, and
 * also carries an OkHttp interceptor. The interceptor writes each request's host and path into the
 * factory's url field. responseBodyConverter passes the value held at that moment to each response
 * converter it creates. The interceptor only sees traffic if the client was built with it.
 */
package com.meltezo.adv2.loader.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Description : 自定义Retrofit Converter Factory
 */
public final class MeltezoGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * An inner, non-static class, so intercept can write the enclosing factory's url field.
     */
    private CustomIntercepter CustomIntercepter = new CustomIntercepter();

    public CustomIntercepter getCustomIntercepter() {
        return CustomIntercepter;
    }

    public static MeltezoGsonConverterFactory create() {

        // A default Gson with no custom adapters.
        return create(new Gson());
    }

    public static MeltezoGsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new MeltezoGsonConverterFactory(gson);
    }

    private MeltezoGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public class CustomIntercepter implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Scheme, port and query are dropped. A request with host h, path /a/b and any query
            // is recorded as h/a/b.
            URL url = new URL(request.url().toString());
            // 记录当前请求的host + path
            MeltezoGsonConverterFactory.this.url = url.getHost() + url.getPath();
            return chain.proceed(request);
        }
    }

    /**
     * Written by the interceptor while requests run and read when response converters are created.
     * It is null until the first request passes through.
     */
    private String url;

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Retrofit asks for this converter when it sets up a service method. The url passed is the
        // last one recorded at that moment and may still be null.
        return new MeltezoGsonResponseBodyConverter<>(gson, adapter, url);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MeltezoGsonRequestBodyConverter<>(gson, adapter);
    }
}
