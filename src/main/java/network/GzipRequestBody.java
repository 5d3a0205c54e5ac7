/*
 * Wraps another request body so its bytes are gzip-compressed as they are written, keeping the
 * wrapped body's media type.
 */
package network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

//request gzip 压缩request body。
public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override public final MediaType contentType() {
        return delegate.contentType();
    }

    @Override public final void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        delegate.writeTo(gzipSink);
        // Closing finishes the gzip stream and writes its trailer; without it the compressed
        // output would be incomplete.
        gzipSink.close();
    }

    // The compressed length is not known before writing.
    @Override
    public final long contentLength() {
        return -1L;
    }
}
