// Stand-in for heytap's protobuf runtime class com.heytap.nearx.protobuff.wire.ProtoReader, over Square's Wire reader.
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSource;

public class ProtoReader {
    final com.squareup.wire.ProtoReader wire;

    public ProtoReader(BufferedSource source) {
        this(new com.squareup.wire.ProtoReader(source));
    }

    ProtoReader(com.squareup.wire.ProtoReader wire) {
        this.wire = wire;
    }

    public long beginMessage() throws IOException {
        return wire.beginMessage();
    }

    public int nextTag() throws IOException {
        return wire.nextTag();
    }

    public void endMessage(long token) throws IOException {
        wire.endMessage(token);
    }

    public FieldEncoding peekFieldEncoding() {
        return FieldEncoding.of(wire.peekFieldEncoding());
    }
}
