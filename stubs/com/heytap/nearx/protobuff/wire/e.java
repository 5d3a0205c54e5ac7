// Stand-in for heytap's obfuscated protobuf ProtoAdapter (com.heytap.nearx.protobuff.wire.e), over Square's Wire.
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSource;

public abstract class e<E> extends ProtoAdapter<E> {
    public static final e<Boolean> c_3 = of(a_2.VARINT, com.squareup.wire.ProtoAdapter.BOOL);
    public static final e<Integer> d_3 = of(a_2.VARINT, com.squareup.wire.ProtoAdapter.INT32);
    public static final e<Long> i_3 = of(a_2.VARINT, com.squareup.wire.ProtoAdapter.INT64);
    public static final e<Double> o_3 = of(a_2.FIXED64, com.squareup.wire.ProtoAdapter.DOUBLE);
    public static final e<String> p_3 = of(a_2.LENGTH_DELIMITED, com.squareup.wire.ProtoAdapter.STRING);

    public e(a_2 encoding, Class<?> type) {
        super(encoding.encoding, type);
    }

    static <T> e<T> of(a_2 encoding, com.squareup.wire.ProtoAdapter<T> w) {
        return new e<T>(encoding, Object.class) {
            @Override
            public T a(f reader) throws IOException {
                return w.decode(reader.wire);
            }

            @Override
            public int a(T value) {
                return w.encodedSize(value);
            }

            @Override
            public void a(g writer, T value) throws IOException {
                w.encode(writer.wire, value);
            }
        };
    }

    public abstract E a(f reader) throws IOException;

    public abstract int a(E value);

    public abstract void a(g writer, E value) throws IOException;

    public int a(int tag, E value) {
        return encodedSizeWithTag(tag, value);
    }

    public void a(g writer, int tag, E value) throws IOException {
        encodeWithTag(writer, tag, value);
    }

    public E a(BufferedSource source) throws IOException {
        return decode(source);
    }

    @Override
    public final int encodedSize(E value) {
        return a(value);
    }

    @Override
    public final void encode(ProtoWriter writer, E value) throws IOException {
        a(g.of(writer), value);
    }

    @Override
    public final E decode(ProtoReader reader) throws IOException {
        return a(f.of(reader));
    }
}
