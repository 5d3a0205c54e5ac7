/*
 * Holds a required refresh flag and an optional position-id string as an immutable Wire protobuf
 * message. Instances come from the nested Builder, whose build() rejects a missing flag, or from
 * the constructor directly. The shared ADAPTER always writes the flag and writes the string only
 * when it is set. Decoding fills a Builder tag by tag, so the same required check applies to
 * parsed bytes, and unknown tags are kept and written out again.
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

public final class BottomAdConfig extends Message<com.ixtavio.mobad.config.BottomAdConfig, com.ixtavio.mobad.config.BottomAdConfig.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<com.ixtavio.mobad.config.BottomAdConfig> ADAPTER = new BottomAdConfigAdapter();

    /**
     * The decoder and build() never use this default; a missing flag makes build() throw instead
     * of falling back to false.
     */
    public static final Boolean DEFAULT_IS_REFRESH_BOTTOM_AD = false;

    /**
     * Required: equals, hashCode, toString and the adapter all use it without a null check.
     */
    @WireField(
            adapter = "",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Boolean isRefreshBottomAd;

    /**
     * Optional: null means tag 2 is absent, and each use guards against it.
     */
    @WireField(
            adapter = "",
            tag = 2
    )
    public final String bottomReqAdPosId;

    /**
     * No validation, so this skips the check in Builder.build(). Precondition: isRefreshBottomAd
     * must be non-null, or equals and hashCode throw NullPointerException.
     */
    public BottomAdConfig(Boolean isRefreshBottomAd, String bottomReqAdPosId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.isRefreshBottomAd = isRefreshBottomAd;
        this.bottomReqAdPosId = bottomReqAdPosId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof com.ixtavio.mobad.config.BottomAdConfig)) return false;
        com.ixtavio.mobad.config.BottomAdConfig o = (com.ixtavio.mobad.config.BottomAdConfig) other;
        // The required flag is compared with equals directly, while the optional string goes
        // through the null-tolerant Internal.equals.
        return unknownFields().equals(o.unknownFields())
                && isRefreshBottomAd.equals(o.isRefreshBottomAd)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(bottomReqAdPosId, o.bottomReqAdPosId);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited field, where 0 means not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + isRefreshBottomAd.hashCode();
            result = result * 37 + (bottomReqAdPosId != null ? bottomReqAdPosId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With isRefreshBottomAd true and no id this builds ", isRefreshBottomAd=true", and
        // replacing the leading ", " returns "BottomAdConfig{isRefreshBottomAd=true}".
        builder.append(", isRefreshBottomAd=").append(isRefreshBottomAd);
        if (bottomReqAdPosId != null) builder.append(", bottomReqAdPosId=").append(bottomReqAdPosId);
        return builder.replace(0, 2, "BottomAdConfig{").append('}').toString();
    }

    private static final class BottomAdConfigAdapter extends ProtoAdapter<com.ixtavio.mobad.config.BottomAdConfig> {
        BottomAdConfigAdapter() {
            // LENGTH_DELIMITED because an embedded message is written with a length prefix.
            super(FieldEncoding.LENGTH_DELIMITED, com.ixtavio.mobad.config.BottomAdConfig.class);
        }

        @Override
        public int encodedSize(com.ixtavio.mobad.config.BottomAdConfig value) {
            // Counts the same bytes encode writes; with the flag set, no id and no unknown fields
            // it returns 2, one key byte plus one value byte for the bool on tag 1.
            return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isRefreshBottomAd)
                    + (value.bottomReqAdPosId != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.bottomReqAdPosId) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, com.ixtavio.mobad.config.BottomAdConfig value) throws IOException {
            // The required flag is written even when false, so a decoder always sees tag 1.
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isRefreshBottomAd);
            if (value.bottomReqAdPosId != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.bottomReqAdPosId);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public com.ixtavio.mobad.config.BottomAdConfig decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token links this beginMessage to the endMessage after the loop.
            long token = reader.beginMessage();
            // Reads tags until nextTag returns -1; a repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.isRefreshBottomAd(ProtoAdapter.BOOL.decode(reader)); break;
                    case 2: builder.bottomReqAdPosId(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Unrecognised tags are kept as unknown fields in their original wire
                        // encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // Throws when tag 1 was missing from the input.
            return builder.build();
        }
    }

    /**
     * Mutable staging object whose setters return this and accept null.
     */
    public static final class Builder extends Message.Builder<com.ixtavio.mobad.config.BottomAdConfig, Builder> {
        public Boolean isRefreshBottomAd;
        public String bottomReqAdPosId;

        public Builder isRefreshBottomAd(Boolean isRefreshBottomAd) {
            this.isRefreshBottomAd = isRefreshBottomAd;
            return this;
        }

        public Builder bottomReqAdPosId(String bottomReqAdPosId) {
            this.bottomReqAdPosId = bottomReqAdPosId;
            return this;
        }

        @Override
        public com.ixtavio.mobad.config.BottomAdConfig build() {
            // Rejects an unset flag before any message is constructed.
            if (isRefreshBottomAd == null) {
                throw com.heytap.nearx.protobuff.wire.internal.Internal.missingRequiredFields(new Object[]{});
            }
            // buildUnknownFields turns the tags added with addUnknownField into the ByteString
            // kept on the message.
            return new com.ixtavio.mobad.config.BottomAdConfig(isRefreshBottomAd, bottomReqAdPosId, super.buildUnknownFields());
        }
    }
}
