package com.elravo.sdk.common.net.request;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The body of a response, read fully. */
public class NetResponseBody implements Closeable {
    private final byte[] data;

    NetResponseBody(byte[] data) {
        this.data = data;
    }

    public byte[] bytes() throws IOException {
        return data;
    }

    public byte[] getBytes() throws IOException {
        return data;
    }

    public String string() throws IOException {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public String getString() throws IOException {
        return string();
    }

    public String readString() throws IOException {
        return string();
    }

    @Override
    public void close() throws IOException {
    }
}
