/*
 * Holds four integer settings as an immutable Wire protobuf message, with tag 1 required and tags
 * 2 to 4 optional. The nested Builder collects values, and build() checks the required field
 * before creating the message. The shared ADAPTER converts between the message and its wire bytes.
 * Decoding fills a Builder, so the same required check applies to parsed input, and tags the
 * adapter does not know are kept as unknown fields and written back on encode.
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

/**
 * Equality and hashing include the unknown fields carried over from decoding, so two messages with
 * the same four values but different unknown bytes are not equal.
 */
public final class AdConfig2 extends Message<com.ixtavio.mobad.config.AdConfig2, com.ixtavio.mobad.config.AdConfig2.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Passed to the base class by the constructor, so every instance encodes through this one
     * adapter.
     */
    public static final ProtoAdapter<com.ixtavio.mobad.config.AdConfig2> ADAPTER = new AdConfigAdapter();

    /**
     * The decoder and build() never apply these DEFAULT_ constants, so an absent optional field
     * stays null rather than taking its default.
     */
    public static final Integer DEFAULT_CONCURRENT_TIMEOUT = 0;

    public static final Integer DEFAULT_SYNC_PRIORITY_TIMEOUT = 0;

    public static final Integer DEFAULT_SHAKE_SENSOR_TIME = 0;

    public static final Integer DEFAULT_SHAKE_SENSOR_DIFF = 0;

    /**
     * Required: build() throws while it is unset, and equals, hashCode, toString and the adapter
     * all use it without a null check.
     */
    @WireField(
            adapter = "",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Integer concurrentTimeout;

    /**
     * Optional tags 2 to 4 may be null, meaning absent on the wire, and every use below guards
     * them against null.
     */
    @WireField(
            adapter = "",
            tag = 2
    )
    public final Integer syncPriorityTimeout;

    @WireField(
            adapter = "",
            tag = 3
    )
    public final Integer shakeSensorTime;

    @WireField(
            adapter = "",
            tag = 4
    )
    public final Integer shakeSensorDiff;

    /**
     * Stores values as given with no validation, so calling this directly skips the check in
     * Builder.build(). Precondition: concurrentTimeout must be non-null, or equals and hashCode
     * throw NullPointerException.
     */
    public AdConfig2(Integer concurrentTimeout, Integer syncPriorityTimeout, Integer shakeSensorTime, Integer shakeSensorDiff, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.concurrentTimeout = concurrentTimeout;
        this.syncPriorityTimeout = syncPriorityTimeout;
        this.shakeSensorTime = shakeSensorTime;
        this.shakeSensorDiff = shakeSensorDiff;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof com.ixtavio.mobad.config.AdConfig2)) return false;
        com.ixtavio.mobad.config.AdConfig2 o = (com.ixtavio.mobad.config.AdConfig2) other;
        // Internal.equals treats two nulls as equal, which lets the optional fields be compared
        // when either side is absent.
        return unknownFields().equals(o.unknownFields())
                && concurrentTimeout.equals(o.concurrentTimeout)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(syncPriorityTimeout, o.syncPriorityTimeout)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(shakeSensorTime, o.shakeSensorTime)
                && com.heytap.nearx.protobuff.wire.internal.Internal.equals(shakeSensorDiff, o.shakeSensorDiff);
    }

    @Override
    public int hashCode() {
        // hashCode is the field inherited from Message and acts as a cache, with 0 meaning not yet
        // computed; a message whose hash really is 0 recomputes it on each call, which gives the
        // same result because every field is final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, using 0 for an absent
            // optional field, so the order of fields affects the result.
            result = result * 37 + concurrentTimeout.hashCode();
            result = result * 37 + (syncPriorityTimeout != null ? syncPriorityTimeout.hashCode() : 0);
            result = result * 37 + (shakeSensorTime != null ? shakeSensorTime.hashCode() : 0);
            result = result * 37 + (shakeSensorDiff != null ? shakeSensorDiff.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every part starts with ", ", and replace(0, 2, ...) swaps the first one for the label;
        // with concurrentTimeout 5 and the rest null this builds ", concurrentTimeout=5" and
        // returns "AdConfig{concurrentTimeout=5}".
        builder.append(", concurrentTimeout=").append(concurrentTimeout);
        if (syncPriorityTimeout != null) builder.append(", syncPriorityTimeout=").append(syncPriorityTimeout);
        if (shakeSensorTime != null) builder.append(", shakeSensorTime=").append(shakeSensorTime);
        if (shakeSensorDiff != null) builder.append(", shakeSensorDiff=").append(shakeSensorDiff);
        return builder.replace(0, 2, "AdConfig{").append('}').toString();
    }

    private static final class AdConfigAdapter extends ProtoAdapter<com.ixtavio.mobad.config.AdConfig2> {
        AdConfigAdapter() {
            // LENGTH_DELIMITED because an embedded protobuf message is written as a length prefix
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, com.ixtavio.mobad.config.AdConfig2.class);
        }

        @Override
        public int encodedSize(com.ixtavio.mobad.config.AdConfig2 value) {
            // Must count exactly the bytes encode writes, under the same null checks, because the
            // length prefix for an embedded message is taken from this value; unknown fields add
            // their raw byte length.
            return ProtoAdapter.d_3.encodedSizeWithTag(1, value.concurrentTimeout)
                    + (value.syncPriorityTimeout != null ? ProtoAdapter.d_3.encodedSizeWithTag(2, value.syncPriorityTimeout) : 0)
                    + (value.shakeSensorTime != null ? ProtoAdapter.d_3.encodedSizeWithTag(3, value.shakeSensorTime) : 0)
                    + (value.shakeSensorDiff != null ? ProtoAdapter.d_3.encodedSizeWithTag(4, value.shakeSensorDiff) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, com.ixtavio.mobad.config.AdConfig2 value) throws IOException {
            // Tag 1 is written unconditionally because it is required, and unknown fields go after
            // all known tags.
            ProtoAdapter.d_3.encodeWithTag(writer, 1, value.concurrentTimeout);
            if (value.syncPriorityTimeout != null) ProtoAdapter.d_3.encodeWithTag(writer, 2, value.syncPriorityTimeout);
            if (value.shakeSensorTime != null) ProtoAdapter.d_3.encodeWithTag(writer, 3, value.shakeSensorTime);
            if (value.shakeSensorDiff != null) ProtoAdapter.d_3.encodeWithTag(writer, 4, value.shakeSensorDiff);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public com.ixtavio.mobad.config.AdConfig2 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage to close this message, so
            // the two calls stay paired around the loop.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up; a tag seen twice
            // overwrites the earlier value in the builder.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.concurrentTimeout(ProtoAdapter.d_3.decode(reader)); break;
                    case 2: builder.syncPriorityTimeout(ProtoAdapter.d_3.decode(reader)); break;
                    case 3: builder.shakeSensorTime(ProtoAdapter.d_3.decode(reader)); break;
                    case 4: builder.shakeSensorDiff(ProtoAdapter.d_3.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read with the raw adapter for its wire encoding
                        // and kept, so it survives a decode and re-encode round trip.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // Throws when tag 1 never appeared in the input, so bytes without concurrentTimeout
            // fail to decode.
            return builder.build();
        }
    }

    /**
     * Mutable staging object: setters return this for chaining and accept null, which clears an
     * earlier value.
     */
    public static final class Builder extends Message.Builder<com.ixtavio.mobad.config.AdConfig2, Builder> {
        public Integer concurrentTimeout;
        public Integer syncPriorityTimeout;
        public Integer shakeSensorTime;
        public Integer shakeSensorDiff;

        public Builder concurrentTimeout(Integer concurrentTimeout) {
            this.concurrentTimeout = concurrentTimeout;
            return this;
        }

        public Builder syncPriorityTimeout(Integer syncPriorityTimeout) {
            this.syncPriorityTimeout = syncPriorityTimeout;
            return this;
        }

        public Builder shakeSensorTime(Integer shakeSensorTime) {
            this.shakeSensorTime = shakeSensorTime;
            return this;
        }

        public Builder shakeSensorDiff(Integer shakeSensorDiff) {
            this.shakeSensorDiff = shakeSensorDiff;
            return this;
        }

        @Override
        public com.ixtavio.mobad.config.AdConfig2 build() {
            // Rejects a builder whose required field is unset, before any message is created.
            if (concurrentTimeout == null) {
                throw com.heytap.nearx.protobuff.wire.internal.Internal.missingRequiredFields(new Object[]{});
            }
            // buildUnknownFields gathers the tags added with addUnknownField into the ByteString
            // stored on the message.
            return new com.ixtavio.mobad.config.AdConfig2(concurrentTimeout, syncPriorityTimeout, shakeSensorTime, shakeSensorDiff, super.buildUnknownFields());
        }
    }
}
