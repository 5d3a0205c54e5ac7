// Stand-in for heytap's obfuscated protobuf Message (com.heytap.nearx.protobuff.wire.b) and its Builder (b.a).
package com.heytap.nearx.protobuff.wire;

import okio.ByteString;

public abstract class b<M extends b<M, B>, B extends b.a<M, B>> extends Message<M, B> {
    protected transient int b_3 = 0;

    protected b(e<M> adapter, ByteString unknownFields) {
        super(adapter, unknownFields);
    }

    public final ByteString a() {
        return unknownFields();
    }

    public final byte[] b() {
        return encode();
    }

    public abstract static class a<M extends b<M, B>, B extends a<M, B>> extends Message.Builder<M, B> {
        public final a<M, B> a(int tag, a_2 encoding, Object value) {
            addUnknownField(tag, encoding.encoding, value);
            return this;
        }

        public final a<M, B> a(ByteString unknownFields) {
            addUnknownFields(unknownFields);
            return this;
        }

        public final ByteString a() {
            return buildUnknownFields();
        }

        public final M b() {
            return build();
        }
    }
}
