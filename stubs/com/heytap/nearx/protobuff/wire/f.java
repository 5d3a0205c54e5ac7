// Stand-in for heytap's obfuscated protobuf ProtoReader (com.heytap.nearx.protobuff.wire.f).
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSource;

public class f extends ProtoReader {
    public f(BufferedSource source) {
        super(source);
    }

    f(com.squareup.wire.ProtoReader wire) {
        super(wire);
    }

    static f of(ProtoReader r) {
        return r instanceof f ? (f) r : new f(r.wire);
    }

    public long a() throws IOException {
        return beginMessage();
    }

    public int b() throws IOException {
        return nextTag();
    }

    public void a(long token) throws IOException {
        endMessage(token);
    }

    public a_2 c() {
        return a_2.of(peekFieldEncoding());
    }
}
