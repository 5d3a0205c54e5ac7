package com.elravo.adn.huichuan.net;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Huichuan wire frame: a 16-byte header ("HC", version 1, flags, body length big-endian, 8 zero bytes) then the UTF-8 JSON body. */
public final class HcResponseCodec {
    public static final int HEADER_SIZE = 16;

    private HcResponseCodec() {}

    public static byte[] encodeHeader(byte[] body, boolean encrypted) {
        return ByteBuffer.allocate(HEADER_SIZE).put((byte) 'H').put((byte) 'C').put((byte) 1).put((byte) 0).putInt(body.length).array();
    }

    public static byte[] encodeBody(byte[] body, boolean encrypted) {
        return body;
    }

    /** The JSON text of a framed message, or null when the frame is not valid. */
    public static String decode(byte[] data) {
        if (data == null || data.length < HEADER_SIZE || data[0] != 'H' || data[1] != 'C') return null;
        int length = ByteBuffer.wrap(data, 4, 4).getInt();
        if (length < 0 || length > data.length - HEADER_SIZE) return null;
        return new String(data, HEADER_SIZE, length, StandardCharsets.UTF_8);
    }
}
