package com.ixtavio.mobad.devinfo;

import com.heytap.nearx.protobuff.wire.a_2;
import com.heytap.nearx.protobuff.wire.b;
import com.heytap.nearx.protobuff.wire.e;
import com.heytap.nearx.protobuff.wire.f;
import com.heytap.nearx.protobuff.wire.g;

import java.io.IOException;

import okio.ByteString;

// Screen message: size in pixels and density dpi.
public final class DevScreen extends b<DevScreen, DevScreen.Builder> {
    public static final e<DevScreen> ADAPTER = new Adapter();
    public final Integer width;
    public final Integer height;
    public final Integer densityDpi;

    public DevScreen(Integer width, Integer height, Integer densityDpi, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DevScreen)) return false;
        DevScreen o = (DevScreen) other;
        return a().equals(o.a()) && com.heytap.nearx.protobuff.wire.a.b.a(width, o.width) && com.heytap.nearx.protobuff.wire.a.b.a(height, o.height) && com.heytap.nearx.protobuff.wire.a.b.a(densityDpi, o.densityDpi);
    }

    @Override
    public int hashCode() {
        int h = b_3;
        if (h == 0) {
            h = a().hashCode();
            h = h * 37 + (width != null ? width.hashCode() : 0);
            h = h * 37 + (height != null ? height.hashCode() : 0);
            h = h * 37 + (densityDpi != null ? densityDpi.hashCode() : 0);
            b_3 = h;
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (width != null) sb.append(", width=").append(width);
        if (height != null) sb.append(", height=").append(height);
        if (densityDpi != null) sb.append(", densityDpi=").append(densityDpi);
        return sb.replace(0, Math.min(2, sb.length()), "DevScreen{").append('}').toString();
    }

    private static final class Adapter extends e<DevScreen> {
        Adapter() {
            super(a_2.LENGTH_DELIMITED, DevScreen.class);
        }

        @Override
        public DevScreen a(f reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.a();
            for (int tag; (tag = reader.b()) != -1; ) {
                switch (tag) {
                    case 1: builder.width = e.d_3.a(reader); break;
                    case 2: builder.height = e.d_3.a(reader); break;
                    case 3: builder.densityDpi = e.d_3.a(reader); break;
                    default: a_2 encoding = reader.c(); builder.a(tag, encoding, encoding.a().a(reader));
                }
            }
            reader.a(token);
            return builder.b();
        }

        @Override
        public int a(DevScreen value) {
            return e.d_3.a(1, value.width)
                    + e.d_3.a(2, value.height)
                    + e.d_3.a(3, value.densityDpi)
                    + value.a().size();
        }

        @Override
        public void a(g writer, DevScreen value) throws IOException {
            e.d_3.a(writer, 1, value.width);
            e.d_3.a(writer, 2, value.height);
            e.d_3.a(writer, 3, value.densityDpi);
            writer.a(value.a());
        }
    }

    public static final class Builder extends b.a<DevScreen, Builder> {
        public Integer width;
        public Integer height;
        public Integer densityDpi;

        public Builder width(Integer width) {
            this.width = width;
            return this;
        }

        public Builder height(Integer height) {
            this.height = height;
            return this;
        }

        public Builder densityDpi(Integer densityDpi) {
            this.densityDpi = densityDpi;
            return this;
        }

        @Override
        public DevScreen build() {
            return new DevScreen(width, height, densityDpi, a());
        }
    }
}
