// Stand-in for heytap's obfuscated protobuf Internal (com.heytap.nearx.protobuff.wire.a.b).
package com.heytap.nearx.protobuff.wire.a;

import com.heytap.nearx.protobuff.wire.internal.Internal;

public final class b {
    private b() {
    }

    public static boolean a(Object x, Object y) {
        return Internal.equals(x, y);
    }
}
