// Stand-in for OPPO/heytap's protobuf runtime class com.heytap.nearx.protobuff.wire.FieldEncoding, over Square's Wire.
package com.heytap.nearx.protobuff.wire;

public enum FieldEncoding {
    VARINT, FIXED64, LENGTH_DELIMITED, FIXED32;

    final com.squareup.wire.FieldEncoding wire = com.squareup.wire.FieldEncoding.valueOf(name());

    static FieldEncoding of(com.squareup.wire.FieldEncoding w) {
        return valueOf(w.name());
    }

    public ProtoAdapter<?> rawProtoAdapter() {
        return ProtoAdapter.of(this, wire.rawProtoAdapter());
    }
}
