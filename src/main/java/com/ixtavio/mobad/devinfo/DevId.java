package com.ixtavio.mobad.devinfo;

import com.heytap.nearx.protobuff.wire.a_2;
import com.heytap.nearx.protobuff.wire.b;
import com.heytap.nearx.protobuff.wire.e;
import com.heytap.nearx.protobuff.wire.f;
import com.heytap.nearx.protobuff.wire.g;

import java.io.IOException;

import okio.ByteString;

// Device ids message: Android id and the app-scoped id.
public final class DevId extends b<DevId, DevId.Builder> {
    public static final e<DevId> ADAPTER = new Adapter();
    public final String androidId;
    public final String appScopedId;

    public DevId(String androidId, String appScopedId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.androidId = androidId;
        this.appScopedId = appScopedId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DevId)) return false;
        DevId o = (DevId) other;
        return a().equals(o.a()) && com.heytap.nearx.protobuff.wire.a.b.a(androidId, o.androidId) && com.heytap.nearx.protobuff.wire.a.b.a(appScopedId, o.appScopedId);
    }

    @Override
    public int hashCode() {
        int h = b_3;
        if (h == 0) {
            h = a().hashCode();
            h = h * 37 + (androidId != null ? androidId.hashCode() : 0);
            h = h * 37 + (appScopedId != null ? appScopedId.hashCode() : 0);
            b_3 = h;
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (androidId != null) sb.append(", androidId=").append(androidId);
        if (appScopedId != null) sb.append(", appScopedId=").append(appScopedId);
        return sb.replace(0, Math.min(2, sb.length()), "DevId{").append('}').toString();
    }

    private static final class Adapter extends e<DevId> {
        Adapter() {
            super(a_2.LENGTH_DELIMITED, DevId.class);
        }

        @Override
        public DevId a(f reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.a();
            for (int tag; (tag = reader.b()) != -1; ) {
                switch (tag) {
                    case 1: builder.androidId = e.p_3.a(reader); break;
                    case 2: builder.appScopedId = e.p_3.a(reader); break;
                    default: a_2 encoding = reader.c(); builder.a(tag, encoding, encoding.a().a(reader));
                }
            }
            reader.a(token);
            return builder.b();
        }

        @Override
        public int a(DevId value) {
            return e.p_3.a(1, value.androidId)
                    + e.p_3.a(2, value.appScopedId)
                    + value.a().size();
        }

        @Override
        public void a(g writer, DevId value) throws IOException {
            e.p_3.a(writer, 1, value.androidId);
            e.p_3.a(writer, 2, value.appScopedId);
            writer.a(value.a());
        }
    }

    public static final class Builder extends b.a<DevId, Builder> {
        public String androidId;
        public String appScopedId;

        public Builder androidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder appScopedId(String appScopedId) {
            this.appScopedId = appScopedId;
            return this;
        }

        @Override
        public DevId build() {
            return new DevId(androidId, appScopedId, a());
        }
    }
}
