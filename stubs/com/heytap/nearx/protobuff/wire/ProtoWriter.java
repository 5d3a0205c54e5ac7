// Stand-in for heytap's protobuf runtime class com.heytap.nearx.protobuff.wire.ProtoWriter, over Square's Wire writer.
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

public class ProtoWriter {
    final com.squareup.wire.ProtoWriter wire;

    public ProtoWriter(BufferedSink sink) {
        this(new com.squareup.wire.ProtoWriter(sink));
    }

    ProtoWriter(com.squareup.wire.ProtoWriter wire) {
        this.wire = wire;
    }

    public void writeBytes(ByteString value) throws IOException {
        wire.writeBytes(value);
    }
}
