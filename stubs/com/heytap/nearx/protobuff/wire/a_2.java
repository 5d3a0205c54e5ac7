// Stand-in for heytap's obfuscated protobuf FieldEncoding (com.heytap.nearx.protobuff.wire.a), over Square's Wire.
package com.heytap.nearx.protobuff.wire;

public enum a_2 {
    VARINT, FIXED64, LENGTH_DELIMITED, FIXED32;

    final FieldEncoding encoding = FieldEncoding.valueOf(name());

    static a_2 of(FieldEncoding e) {
        return valueOf(e.name());
    }

    public e<?> a() {
        return e.of(this, encoding.wire.rawProtoAdapter());
    }
}
