package com.ixtavio.mobad.service.request;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okio.BufferedSource;
import okio.Okio;

// Posts a protobuf body to the ad server and parses the answer with the caller's parser.
public final class RequestSender {
    private RequestSender() {
    }

    public interface Parser {
        Object parse(BufferedSource source) throws IOException;
    }

    public static final class Result {
        public final int code;
        public final Object data;

        public Result(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

    public static Result send(Context context, String url, byte[] body, Parser parser) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            if (code != 200) return new Result(code, null);
            try (InputStream in = conn.getInputStream(); BufferedSource source = Okio.buffer(Okio.source(in))) {
                return new Result(code, parser.parse(source));
            }
        } catch (IOException e) {
            return new Result(-1, null);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
