// Stand-in for heytap's protobuf runtime class com.heytap.nearx.protobuff.wire.Message: a message encoded through its adapter (Square's Wire).
package com.heytap.nearx.protobuff.wire;

import java.io.IOException;
import java.io.Serializable;

import okio.Buffer;
import okio.ByteString;

public abstract class Message<M extends Message<M, B>, B extends Message.Builder<M, B>> implements Serializable {
    private final transient ProtoAdapter<M> adapter;
    private final transient ByteString unknownFields;
    protected transient int hashCode = 0;

    protected Message(ProtoAdapter<M> adapter, ByteString unknownFields) {
        this.adapter = adapter;
        this.unknownFields = unknownFields == null ? ByteString.EMPTY : unknownFields;
    }

    public final ByteString unknownFields() {
        return unknownFields;
    }

    @SuppressWarnings("unchecked")
    public final byte[] encode() {
        return adapter.encode((M) this);
    }

    public abstract static class Builder<M extends Message<M, B>, B extends Builder<M, B>> {
        private Buffer unknownBuffer;
        private ProtoWriter unknownWriter;

        public final Builder<M, B> addUnknownFields(ByteString unknownFields) {
            if (unknownFields.size() > 0) {
                if (unknownWriter == null) {
                    unknownBuffer = new Buffer();
                    unknownWriter = new ProtoWriter(unknownBuffer);
                }
                unknownBuffer.write(unknownFields);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public final Builder<M, B> addUnknownField(int tag, FieldEncoding encoding, Object value) {
            if (unknownWriter == null) {
                unknownBuffer = new Buffer();
                unknownWriter = new ProtoWriter(unknownBuffer);
            }
            try {
                ((ProtoAdapter<Object>) encoding.rawProtoAdapter()).encodeWithTag(unknownWriter, tag, value);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return this;
        }

        public final ByteString buildUnknownFields() {
            return unknownBuffer == null ? ByteString.EMPTY : unknownBuffer.readByteString();
        }

        public abstract M build();
    }
}
