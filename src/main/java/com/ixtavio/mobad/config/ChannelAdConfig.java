/*
 * Wraps a single required integer, cacheInternal, as an immutable Wire protobuf message. The
 * nested Builder sets it, and build() refuses to create a message while it is null. The shared
 * ADAPTER always writes tag 1 and decodes through a Builder, so input lacking tag 1 fails. Any
 * other tags are kept as unknown fields and written back on encode.
 */
package com.ixtavio.mobad.config;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.Message;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;
import com.heytap.nearx.protobuff.wire.WireField;

import java.io.IOException;

import okio.ByteString;

public final class ChannelAdConfig extends Message<com.ixtavio.mobad.config.ChannelAdConfig, com.ixtavio.mobad.config.ChannelAdConfig.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<com.ixtavio.mobad.config.ChannelAdConfig> ADAPTER = new ChannelAdConfigAdapter();

    /**
     * Never applied by the decoder or build(); a missing value makes build() throw rather than use
     * 0.
     */
    public static final Integer DEFAULT_CACHE_INTERNAL = 0;

    /**
     * Required: every use below dereferences it without a null check.
     */
    @WireField(
            adapter = "",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Integer cacheInternal;

    /**
     * Precondition: cacheInternal must be non-null, since this constructor does not repeat the
     * check in Builder.build().
     */
    public ChannelAdConfig(Integer cacheInternal, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cacheInternal = cacheInternal;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof com.ixtavio.mobad.config.ChannelAdConfig)) return false;
        com.ixtavio.mobad.config.ChannelAdConfig o = (com.ixtavio.mobad.config.ChannelAdConfig) other;
        // Two messages match only when both the unknown bytes and cacheInternal are equal.
        return unknownFields().equals(o.unknownFields())
                && cacheInternal.equals(o.cacheInternal);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited field; 0 means not yet computed, so a true hash of 0 is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + cacheInternal.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With cacheInternal 30 this builds ", cacheInternal=30", and replacing the leading ", "
        // returns "ChannelAdConfig{cacheInternal=30}".
        builder.append(", cacheInternal=").append(cacheInternal);
        return builder.replace(0, 2, "ChannelAdConfig{").append('}').toString();
    }

    private static final class ChannelAdConfigAdapter extends ProtoAdapter<com.ixtavio.mobad.config.ChannelAdConfig> {
        ChannelAdConfigAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, com.ixtavio.mobad.config.ChannelAdConfig.class);
        }

        @Override
        public int encodedSize(com.ixtavio.mobad.config.ChannelAdConfig value) {
            // Tag 1 is always counted because it is always written, plus the raw length of the
            // unknown fields.
            return ProtoAdapter.d_3.encodedSizeWithTag(1, value.cacheInternal)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, com.ixtavio.mobad.config.ChannelAdConfig value) throws IOException {
            // Unknown fields are written after tag 1, matching the size computed above.
            ProtoAdapter.d_3.encodeWithTag(writer, 1, value.cacheInternal);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public com.ixtavio.mobad.config.ChannelAdConfig decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token ties beginMessage to endMessage so the reader closes exactly this message.
            long token = reader.beginMessage();
            // Reads until nextTag returns -1; a repeated tag 1 keeps the last value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.cacheInternal(ProtoAdapter.d_3.decode(reader)); break;
                    default: {
                        // Tags other than 1 are stored with their wire encoding so re-encoding
                        // reproduces them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // Throws when tag 1 never appeared.
            return builder.build();
        }
    }

    /**
     * Mutable staging object; the setter returns this and accepts null.
     */
    public static final class Builder extends Message.Builder<com.ixtavio.mobad.config.ChannelAdConfig, Builder> {
        public Integer cacheInternal;

        public Builder cacheInternal(Integer cacheInternal) {
            this.cacheInternal = cacheInternal;
            return this;
        }

        @Override
        public com.ixtavio.mobad.config.ChannelAdConfig build() {
            // Blocks creation of a message whose only field is unset.
            if (cacheInternal == null) {
                throw com.heytap.nearx.protobuff.wire.internal.Internal.missingRequiredFields(new Object[]{});
            }
            return new com.ixtavio.mobad.config.ChannelAdConfig(cacheInternal, super.buildUnknownFields());
        }
    }
}
