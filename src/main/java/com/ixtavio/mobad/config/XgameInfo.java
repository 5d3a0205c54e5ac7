/*
 * Carries an installed flag and two version strings as an immutable Wire protobuf message in which
 * all three tags are optional. The nested Builder collects values and build() creates the message
 * without checks, so any field may be null. The shared ADAPTER sizes and writes only the set
 * fields, decodes by filling a Builder one tag at a time, and stores tags it does not know as
 * unknown fields that are written back on encode.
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

public final class XgameInfo extends Message<com.ixtavio.mobad.config.XgameInfo, com.ixtavio.mobad.config.XgameInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<com.ixtavio.mobad.config.XgameInfo> ADAPTER = new XgameInfoAdapter();

    /**
     * Not applied by the decoder or build(); an absent installed stays null rather than becoming
     * false.
     */
    public static final Boolean DEFAULT_INSTALLED = false;

    /**
     * All three fields are optional, and null means absent; false is still written, so a decoded
     * false differs from a missing flag.
     */
    @WireField(
            adapter = "",
            tag = 1
    )
    public final Boolean installed;

    @WireField(
            adapter = "",
            tag = 2
    )
    public final String version;

    @WireField(
            adapter = "",
            tag = 3
    )
    public final String sdkVersion;

    /**
     * No validation, so any mix of null fields is a valid instance.
     */
    public XgameInfo(Boolean installed, String version, String sdkVersion, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.installed = installed;
        this.version = version;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof com.ixtavio.mobad.config.XgameInfo)) return false;
        com.ixtavio.mobad.config.XgameInfo o = (com.ixtavio.mobad.config.XgameInfo) other;
        // Internal.equals treats two nulls as equal and a null against a value as different.
        return unknownFields().equals(o.unknownFields())
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(installed, o.installed)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(version, o.version)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(sdkVersion, o.sdkVersion);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the field inherited from Message, with 0 meaning not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // With all three fields null the folding gives unknownHash * 37 * 37 * 37, that is
            // unknownHash * 50653.
            result = result * 37 + (installed != null ? installed.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each part starts with ", " for the replace below; with installed false and version "1.0"
        // the result is "XgameInfo{installed=false, version=1.0}", and with every field null the
        // empty builder becomes "XgameInfo{}".
        if (installed != null) builder.append(", installed=").append(installed);
        if (version != null) builder.append(", version=").append(version);
        if (sdkVersion != null) builder.append(", sdkVersion=").append(sdkVersion);
        return builder.replace(0, 2, "XgameInfo{").append('}').toString();
    }

    private static final class XgameInfoAdapter extends ProtoAdapter<com.ixtavio.mobad.config.XgameInfo> {
        XgameInfoAdapter() {
            // LENGTH_DELIMITED because an embedded message is written with a length prefix.
            super(FieldEncoding.LENGTH_DELIMITED, com.ixtavio.mobad.config.XgameInfo.class);
        }

        @Override
        public int encodedSize(com.ixtavio.mobad.config.XgameInfo value) {
            // Uses the same null checks as encode so the computed size equals the bytes written.
            return (value.installed != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.installed) : 0)
                    + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.version) : 0)
                    + (value.sdkVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdkVersion) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, com.ixtavio.mobad.config.XgameInfo value) throws IOException {
            // Each set field is written under its own tag, and unknown fields follow them all.
            if (value.installed != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.installed);
            if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version);
            if (value.sdkVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdkVersion);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public com.ixtavio.mobad.config.XgameInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token pairs this beginMessage with the endMessage after the loop.
            long token = reader.beginMessage();
            // Loops until nextTag returns -1; a repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.installed(ProtoAdapter.BOOL.decode(reader)); break;
                    case 2: builder.version(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.sdkVersion(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Unrecognised tags are read with the raw adapter for their wire encoding
                        // and kept for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // Cannot fail on missing tags, so empty input yields an instance with every field
            // null.
            return builder.build();
        }
    }

    /**
     * Mutable staging object whose setters return this for chaining and accept null.
     */
    public static final class Builder extends Message.Builder<com.ixtavio.mobad.config.XgameInfo, Builder> {
        public Boolean installed;
        public String version;
        public String sdkVersion;

        public Builder installed(Boolean installed) {
            this.installed = installed;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public com.ixtavio.mobad.config.XgameInfo build() {
            // buildUnknownFields packs the tags added through addUnknownField into the ByteString
            // stored on the message.
            return new com.ixtavio.mobad.config.XgameInfo(installed, version, sdkVersion, super.buildUnknownFields());
        }
    }
}
