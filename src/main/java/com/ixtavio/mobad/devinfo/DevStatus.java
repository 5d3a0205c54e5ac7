package com.ixtavio.mobad.devinfo;

import com.heytap.nearx.protobuff.wire.a_2;
import com.heytap.nearx.protobuff.wire.b;
import com.heytap.nearx.protobuff.wire.e;
import com.heytap.nearx.protobuff.wire.f;
import com.heytap.nearx.protobuff.wire.g;

import java.io.IOException;

import okio.ByteString;

// Device status message: network type (ConnectivityManager type, -1 none) and language.
public final class DevStatus extends b<DevStatus, DevStatus.Builder> {
    public static final e<DevStatus> ADAPTER = new Adapter();
    public final Integer netType;
    public final String language;

    public DevStatus(Integer netType, String language, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.netType = netType;
        this.language = language;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DevStatus)) return false;
        DevStatus o = (DevStatus) other;
        return a().equals(o.a()) && com.heytap.nearx.protobuff.wire.a.b.a(netType, o.netType) && com.heytap.nearx.protobuff.wire.a.b.a(language, o.language);
    }

    @Override
    public int hashCode() {
        int h = b_3;
        if (h == 0) {
            h = a().hashCode();
            h = h * 37 + (netType != null ? netType.hashCode() : 0);
            h = h * 37 + (language != null ? language.hashCode() : 0);
            b_3 = h;
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (netType != null) sb.append(", netType=").append(netType);
        if (language != null) sb.append(", language=").append(language);
        return sb.replace(0, Math.min(2, sb.length()), "DevStatus{").append('}').toString();
    }

    private static final class Adapter extends e<DevStatus> {
        Adapter() {
            super(a_2.LENGTH_DELIMITED, DevStatus.class);
        }

        @Override
        public DevStatus a(f reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.a();
            for (int tag; (tag = reader.b()) != -1; ) {
                switch (tag) {
                    case 1: builder.netType = e.d_3.a(reader); break;
                    case 2: builder.language = e.p_3.a(reader); break;
                    default: a_2 encoding = reader.c(); builder.a(tag, encoding, encoding.a().a(reader));
                }
            }
            reader.a(token);
            return builder.b();
        }

        @Override
        public int a(DevStatus value) {
            return e.d_3.a(1, value.netType)
                    + e.p_3.a(2, value.language)
                    + value.a().size();
        }

        @Override
        public void a(g writer, DevStatus value) throws IOException {
            e.d_3.a(writer, 1, value.netType);
            e.p_3.a(writer, 2, value.language);
            writer.a(value.a());
        }
    }

    public static final class Builder extends b.a<DevStatus, Builder> {
        public Integer netType;
        public String language;

        public Builder netType(Integer netType) {
            this.netType = netType;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public DevStatus build() {
            return new DevStatus(netType, language, a());
        }
    }
}
