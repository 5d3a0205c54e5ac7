// Stand-in for heytap's protobuf runtime class com.heytap.nearx.protobuff.wire.internal.Internal, over Square's Wire.
package com.heytap.nearx.protobuff.wire.internal;

public final class Internal {
    private Internal() {
    }

    public static boolean equals(Object a, Object b) {
        return com.squareup.wire.internal.Internal.equals(a, b);
    }

    public static IllegalStateException missingRequiredFields(Object... fieldsAndNames) {
        return com.squareup.wire.internal.Internal.missingRequiredFields(fieldsAndNames);
    }
}
