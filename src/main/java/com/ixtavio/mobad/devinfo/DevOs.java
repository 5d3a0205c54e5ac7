package com.ixtavio.mobad.devinfo;

import com.heytap.nearx.protobuff.wire.a_2;
import com.heytap.nearx.protobuff.wire.b;
import com.heytap.nearx.protobuff.wire.e;
import com.heytap.nearx.protobuff.wire.f;
import com.heytap.nearx.protobuff.wire.g;

import java.io.IOException;

import okio.ByteString;

// Operating system message: Android release and API level.
public final class DevOs extends b<DevOs, DevOs.Builder> {
    public static final e<DevOs> ADAPTER = new Adapter();
    public final String osVersion;
    public final Integer apiLevel;

    public DevOs(String osVersion, Integer apiLevel, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.osVersion = osVersion;
        this.apiLevel = apiLevel;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DevOs)) return false;
        DevOs o = (DevOs) other;
        return a().equals(o.a()) && com.heytap.nearx.protobuff.wire.a.b.a(osVersion, o.osVersion) && com.heytap.nearx.protobuff.wire.a.b.a(apiLevel, o.apiLevel);
    }

    @Override
    public int hashCode() {
        int h = b_3;
        if (h == 0) {
            h = a().hashCode();
            h = h * 37 + (osVersion != null ? osVersion.hashCode() : 0);
            h = h * 37 + (apiLevel != null ? apiLevel.hashCode() : 0);
            b_3 = h;
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (osVersion != null) sb.append(", osVersion=").append(osVersion);
        if (apiLevel != null) sb.append(", apiLevel=").append(apiLevel);
        return sb.replace(0, Math.min(2, sb.length()), "DevOs{").append('}').toString();
    }

    private static final class Adapter extends e<DevOs> {
        Adapter() {
            super(a_2.LENGTH_DELIMITED, DevOs.class);
        }

        @Override
        public DevOs a(f reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.a();
            for (int tag; (tag = reader.b()) != -1; ) {
                switch (tag) {
                    case 1: builder.osVersion = e.p_3.a(reader); break;
                    case 2: builder.apiLevel = e.d_3.a(reader); break;
                    default: a_2 encoding = reader.c(); builder.a(tag, encoding, encoding.a().a(reader));
                }
            }
            reader.a(token);
            return builder.b();
        }

        @Override
        public int a(DevOs value) {
            return e.p_3.a(1, value.osVersion)
                    + e.d_3.a(2, value.apiLevel)
                    + value.a().size();
        }

        @Override
        public void a(g writer, DevOs value) throws IOException {
            e.p_3.a(writer, 1, value.osVersion);
            e.d_3.a(writer, 2, value.apiLevel);
            writer.a(value.a());
        }
    }

    public static final class Builder extends b.a<DevOs, Builder> {
        public String osVersion;
        public Integer apiLevel;

        public Builder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder apiLevel(Integer apiLevel) {
            this.apiLevel = apiLevel;
            return this;
        }

        @Override
        public DevOs build() {
            return new DevOs(osVersion, apiLevel, a());
        }
    }
}
