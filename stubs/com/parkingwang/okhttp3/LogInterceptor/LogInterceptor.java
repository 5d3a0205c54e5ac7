// Stand-in for parkingwang's okhttp3 LogInterceptor: hands each request and its response
// (status, time, headers, body) to the Logger.
package com.parkingwang.okhttp3.LogInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LogInterceptor implements Interceptor {
    public interface Logger {
        void log(String message);
    }

    private final Logger logger;

    public LogInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url())
                .append('\n').append(request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append(buffer.readUtf8()).append('\n');
        }
        logger.log(sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        logger.log("<-- " + response.code() + ' ' + response.message() + ' ' + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)\n" + response.headers()
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
