/*
 * Holds a package name and version code as an immutable Wire protobuf message in which both tags
 * are optional. The nested Builder gathers values and build() creates the message without any
 * check, so either field may be null. The shared ADAPTER sizes and writes only the fields that are
 * set, decodes by filling a Builder tag by tag, and keeps unrecognised tags as unknown fields so
 * they are written back on encode.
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

public final class ApkInfo extends Message<com.ixtavio.mobad.config.ApkInfo, com.ixtavio.mobad.config.ApkInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<com.ixtavio.mobad.config.ApkInfo> ADAPTER = new ApkInfoAdapter();

    /**
     * Not applied by the decoder or build(); an absent versionCode stays null.
     */
    public static final Integer DEFAULT_VERSION_CODE = 0;

    /**
     * Both fields are optional: null means the tag is absent and is neither sized nor written.
     */
    @WireField(
            adapter = "",
            tag = 1
    )
    public final String packageName;

    @WireField(
            adapter = "",
            tag = 2
    )
    public final Integer versionCode;

    /**
     * No validation here, so any combination of null fields is a valid instance.
     */
    public ApkInfo(String packageName, Integer versionCode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof com.ixtavio.mobad.config.ApkInfo)) return false;
        com.ixtavio.mobad.config.ApkInfo o = (com.ixtavio.mobad.config.ApkInfo) other;
        // Internal.equals treats two nulls as equal, so absent fields on both sides compare as
        // equal.
        return unknownFields().equals(o.unknownFields())
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(packageName, o.packageName)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(versionCode, o.versionCode);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the field inherited from Message, with 0 meaning not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // With both fields null the folding gives unknownHash * 37 * 37, that is unknownHash *
            // 1369.
            result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
            result = result * 37 + (versionCode != null ? versionCode.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (packageName != null) builder.append("").append(packageName);
        if (versionCode != null) builder.append("").append(versionCode);
        return builder.replace(0, 2, "ApkInfo{").append('}').toString();
    }

    private static final class ApkInfoAdapter extends ProtoAdapter<com.ixtavio.mobad.config.ApkInfo> {
        ApkInfoAdapter() {
            // LENGTH_DELIMITED because an embedded message is written as a length prefix followed
            // by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, com.ixtavio.mobad.config.ApkInfo.class);
        }

        @Override
        public int encodedSize(com.ixtavio.mobad.config.ApkInfo value) {
            // Must match encode byte for byte under the same null checks, since the length prefix
            // of an embedded message comes from this value.
            return (value.packageName != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName) : 0)
                    + (value.versionCode != null ? ProtoAdapter.d_3.encodedSizeWithTag(2, value.versionCode) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, com.ixtavio.mobad.config.ApkInfo value) throws IOException {
            // Tag 1 is written as a length-prefixed UTF-8 string, and unknown fields follow every
            // known tag.
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName);
            if (value.versionCode != null) ProtoAdapter.d_3.encodeWithTag(writer, 2, value.versionCode);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public com.ixtavio.mobad.config.ApkInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage share this token and must stay paired around the tag
            // loop.
            long token = reader.beginMessage();
            // Loops until nextTag returns -1 at the end of this message; a repeated tag overwrites
            // the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.versionCode(ProtoAdapter.d_3.decode(reader)); break;
                    default: {
                        // Unknown tags are read with the raw adapter for their wire encoding and
                        // kept for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // build() has no required fields to check, so empty input decodes to an instance with
            // both fields null.
            return builder.build();
        }
    }

    /**
     * Mutable staging object whose setters return this for chaining and accept null.
     */
    public static final class Builder extends Message.Builder<com.ixtavio.mobad.config.ApkInfo, Builder> {
        public String packageName;
        public Integer versionCode;

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder versionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        @Override
        public com.ixtavio.mobad.config.ApkInfo build() {
            // buildUnknownFields collects the tags added through addUnknownField into one
            // ByteString.
            return new com.ixtavio.mobad.config.ApkInfo(packageName, versionCode, super.buildUnknownFields());
        }
    }
}
