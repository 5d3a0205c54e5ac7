// Stand-in for heytap's protobuf runtime class com.heytap.nearx.protobuff.wire.ProtoAdapter: an adapter of Square's Wire taking heytap readers and writers.
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;

public abstract class ProtoAdapter<E> extends com.squareup.wire.ProtoAdapter<E> {
    public static final ProtoAdapter<Boolean> BOOL = of(FieldEncoding.VARINT, com.squareup.wire.ProtoAdapter.BOOL);
    public static final ProtoAdapter<Integer> d_3 = of(FieldEncoding.VARINT, com.squareup.wire.ProtoAdapter.INT32);
    public static final ProtoAdapter<String> STRING = of(FieldEncoding.LENGTH_DELIMITED, com.squareup.wire.ProtoAdapter.STRING);

    public ProtoAdapter(FieldEncoding encoding, Class<?> type) {
        super(encoding.wire, type);
    }

    static <T> ProtoAdapter<T> of(FieldEncoding encoding, com.squareup.wire.ProtoAdapter<T> w) {
        return new ProtoAdapter<T>(encoding, Object.class) {
            @Override
            public int encodedSize(T value) {
                return w.encodedSize(value);
            }

            @Override
            public void encode(ProtoWriter writer, T value) throws IOException {
                w.encode(writer.wire, value);
            }

            @Override
            public T decode(ProtoReader reader) throws IOException {
                return w.decode(reader.wire);
            }
        };
    }

    public abstract void encode(ProtoWriter writer, E value) throws IOException;

    public abstract E decode(ProtoReader reader) throws IOException;

    public void encodeWithTag(ProtoWriter writer, int tag, E value) throws IOException {
        encodeWithTag(writer.wire, tag, value);
    }

    @Override
    public void encode(com.squareup.wire.ProtoWriter writer, E value) throws IOException {
        encode(new ProtoWriter(writer), value);
    }

    @Override
    public E decode(com.squareup.wire.ProtoReader reader) throws IOException {
        return decode(new ProtoReader(reader));
    }

    @Override
    public E redact(E value) {
        return value;
    }
}
