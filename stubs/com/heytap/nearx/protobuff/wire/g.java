// Stand-in for heytap's obfuscated protobuf ProtoWriter (com.heytap.nearx.protobuff.wire.g).
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

public class g extends ProtoWriter {
    public g(BufferedSink sink) {
        super(sink);
    }

    g(com.squareup.wire.ProtoWriter wire) {
        super(wire);
    }

    static g of(ProtoWriter w) {
        return w instanceof g ? (g) w : new g(w.wire);
    }

    public void a(ByteString value) throws IOException {
        writeBytes(value);
    }
}
