package com.elravo.sdk.common.net.request;

/** A request body: its bytes and content type. */
public final class RequestBody {
    final MediaType contentType;
    final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(contentType, content == null ? new byte[0] : content);
    }
}
