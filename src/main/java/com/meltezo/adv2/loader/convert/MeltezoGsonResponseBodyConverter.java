/*
 * Converts a response body into the requested type with a Gson TypeAdapter. The body is read once
 * into a string and checked against the BaseResponse envelope. It is then re-read from that
 * string's bytes, since a ResponseBody can be consumed only once.
 */
package com.meltezo.adv2.loader.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class MeltezoGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MeltezoGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, String url) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // string() consumes the body; every later step works from this copy.
        String string = value.string();
        try {
            // The exception raised for a non-success code, or for an empty body that parses to
            // null, is caught just below. Conversion therefore always goes on to the adapter.
            BaseResponse entity = gson.fromJson(string, BaseResponse.class);
            if (entity.isSuccess()) {
            } else {
                throw new RuntimeException("resultCode:" + entity.code + "\nmessage" + entity.message);
            }
        } catch (Exception e) {
            //忽略所有异常，让程序继续
        }
        MediaType contentType = value.contentType();
        Charset charset = null;
        // Uses the declared charset, or UTF-8 when the content type names none or is absent.
        if (contentType != null) {
            charset = contentType.charset(Charset.forName("UTF-8"));
        } else {
            charset = Charset.forName("UTF-8");
        }

        InputStream inputStream = new ByteArrayInputStream(string.getBytes());
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {

            // Adapter errors propagate to Retrofit, and the body is closed either way.
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
