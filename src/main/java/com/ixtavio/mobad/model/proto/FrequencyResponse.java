package com.ixtavio.mobad.model.proto;

import com.heytap.nearx.protobuff.wire.a_2;
import com.heytap.nearx.protobuff.wire.b;
import com.heytap.nearx.protobuff.wire.e;
import com.heytap.nearx.protobuff.wire.f;
import com.heytap.nearx.protobuff.wire.g;

import java.io.IOException;

import okio.ByteString;

// Frequency check answer: code (0 allowed, 1035 limited) and how long it holds.
public final class FrequencyResponse extends b<FrequencyResponse, FrequencyResponse.Builder> {
    public static final e<FrequencyResponse> ADAPTER = new Adapter();
    public final Integer code;
    public final Integer expireTime;

    public FrequencyResponse(Integer code, Integer expireTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.expireTime = expireTime;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FrequencyResponse)) return false;
        FrequencyResponse o = (FrequencyResponse) other;
        return a().equals(o.a()) && com.heytap.nearx.protobuff.wire.a.b.a(code, o.code) && com.heytap.nearx.protobuff.wire.a.b.a(expireTime, o.expireTime);
    }

    @Override
    public int hashCode() {
        int h = b_3;
        if (h == 0) {
            h = a().hashCode();
            h = h * 37 + (code != null ? code.hashCode() : 0);
            h = h * 37 + (expireTime != null ? expireTime.hashCode() : 0);
            b_3 = h;
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (code != null) sb.append(", code=").append(code);
        if (expireTime != null) sb.append(", expireTime=").append(expireTime);
        return sb.replace(0, Math.min(2, sb.length()), "FrequencyResponse{").append('}').toString();
    }

    private static final class Adapter extends e<FrequencyResponse> {
        Adapter() {
            super(a_2.LENGTH_DELIMITED, FrequencyResponse.class);
        }

        @Override
        public FrequencyResponse a(f reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.a();
            for (int tag; (tag = reader.b()) != -1; ) {
                switch (tag) {
                    case 1: builder.code = e.d_3.a(reader); break;
                    case 2: builder.expireTime = e.d_3.a(reader); break;
                    default: a_2 encoding = reader.c(); builder.a(tag, encoding, encoding.a().a(reader));
                }
            }
            reader.a(token);
            return builder.b();
        }

        @Override
        public int a(FrequencyResponse value) {
            return e.d_3.a(1, value.code)
                    + e.d_3.a(2, value.expireTime)
                    + value.a().size();
        }

        @Override
        public void a(g writer, FrequencyResponse value) throws IOException {
            e.d_3.a(writer, 1, value.code);
            e.d_3.a(writer, 2, value.expireTime);
            writer.a(value.a());
        }
    }

    public static final class Builder extends b.a<FrequencyResponse, Builder> {
        public Integer code;
        public Integer expireTime;

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder expireTime(Integer expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        @Override
        public FrequencyResponse build() {
            return new FrequencyResponse(code, expireTime, a());
        }
    }
}
