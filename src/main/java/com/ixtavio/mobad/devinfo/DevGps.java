/*
 * Holds one location reading as an immutable message of five optional fields: two Double
 * coordinates, a Long timestamp and two String fields. It also converts that message to and from a
 * tagged binary form. DevGpsAdapter.readFrom walks the input tag by tag into a DevGpsBuilder, and
 * build() freezes the gathered values into a DevGps together with the builder's a() value. sizeOf
 * and writeTo visit the same non-null fields with the same tags in tag order 1 to 5 and add the
 * message's a() value last. Null means absent throughout, so absent fields are skipped when
 * sizing, writing and printing.
 */
package com.ixtavio.mobad.devinfo;

import com.heytap.nearx.protobuff.wire.WireField;
import com.heytap.nearx.protobuff.wire.a_2;

import java.io.IOException;

import okio.ByteString;

public final class DevGps extends com.heytap.nearx.protobuff.wire.b<DevGps, DevGps.DevGpsBuilder> {
   /**
    * Set in the static block and passed to the super constructor of every instance.
    */
   public static final com.heytap.nearx.protobuff.wire.e<DevGps> ADAPTER;
   /**
    * The constructor and builder never apply these defaults, so an unset field stays null and is
    * left out of writeTo and toString.
    */
   public static final Double DEFAULT_LATITUDE;
   public static final Double DEFAULT_LONGITUDE;
   public static final Long DEFAULT_TIMESTAMP;
   private static final long serialVersionUID = 0L;
   /**
    * Tag numbers, not declaration order, fix the wire layout: longitude is tag 1 and latitude tag
    * 2. readFrom, sizeOf and writeTo repeat each number, so a tag change must be made in all three
    * as well as here.
    */
   @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#DOUBLE",tag = 2)
   public final Double latitude;
   @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#DOUBLE",tag = 1)
   public final Double longitude;
   @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",tag = 5)
   public final String cryptLat;
   @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",tag = 4)
   public final String cryptLon;
   @WireField(adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT64",tag = 3)
   public final Long timestamp;

   static {
      ADAPTER = new DevGps.DevGpsAdapter();
      DEFAULT_LONGITUDE = 0.0;
      // Latitude reuses the same boxed 0.0 instance as longitude.
      DEFAULT_LATITUDE = DEFAULT_LONGITUDE;
      DEFAULT_TIMESTAMP = 0L;
   }

   /**
    * Parameters run in tag order, longitude first, not in field declaration order. Values, nulls
    * included, are stored as given with no checks or defaults.
    */
   public DevGps(Double longitude, Double latitude, Long timestamp, String cryptLon, String cryptLat, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.longitude = longitude;
      this.latitude = latitude;
      this.timestamp = timestamp;
      this.cryptLon = cryptLon;
      this.cryptLat = cryptLat;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      boolean same = true;
      // Identity gives true at once; null or any other class fails the instanceof test and returns
      // false.
      if(other == this) {
         result = same;
      } else {
         if(!(other instanceof DevGps)) {
            return false;
         }

         DevGps that = (DevGps)other;
         // Checks a() first and then each field in tag order, returning false at the first
         // difference.
         if(!this.a().equals(that.a()) || !com.heytap.nearx.protobuff.wire.a.b.a(this.longitude, that.longitude) || !com.heytap.nearx.protobuff.wire.a.b.a(this.latitude, that.latitude) || !com.heytap.nearx.protobuff.wire.a.b.a(this.timestamp, that.timestamp) || !com.heytap.nearx.protobuff.wire.a.b.a(this.cryptLon, that.cryptLon) || !com.heytap.nearx.protobuff.wire.a.b.a(this.cryptLat, that.cryptLat)) {
            return false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // b_3 caches the hash; 0 means not computed yet
      int cached = this.b_3;
      int result = cached;
      // Computes u*37^5 + lon*37^4 + lat*37^3 + ts*37^2 + cryptLon*37 + cryptLat in wrapping int
      // arithmetic. For example, an a() hash of 1 with every field null gives 37^5 = 69343957. A
      // result of 0 is stored but still reads as not computed, so it is recomputed on each call.
      if(cached == 0) {
         int unknownHash = this.a().hashCode();
         Double doubleValue = this.longitude;
         int longitudeHash;
         if(doubleValue != null) {
            longitudeHash = doubleValue.hashCode();
         } else {
            // Null adds 0, and so do the boxed values 0.0 and 0L, whose hash codes are also 0, so
            // those cases hash alike.
            longitudeHash = 0;
         }

         doubleValue = this.latitude;
         int latitudeHash;
         if(doubleValue != null) {
            latitudeHash = doubleValue.hashCode();
         } else {
            latitudeHash = 0;
         }

         Long longValue = this.timestamp;
         int timestampHash;
         if(longValue != null) {
            timestampHash = longValue.hashCode();
         } else {
            timestampHash = 0;
         }

         String text = this.cryptLon;
         int cryptLonHash;
         if(text != null) {
            cryptLonHash = text.hashCode();
         } else {
            cryptLonHash = 0;
         }

         text = this.cryptLat;
         int cryptLatHash;
         if(text != null) {
            cryptLatHash = text.hashCode();
         } else {
            cryptLatHash = 0;
         }

         this.b_3 = (cryptLonHash + (timestampHash + (latitudeHash + (longitudeHash + unknownHash * 37) * 37) * 37) * 37) * 37 + cryptLatHash;
         result = this.b_3;
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.longitude != null) {
         builder.append(", longitude=").append(this.longitude);
      }

      if(this.latitude != null) {
         builder.append(", latitude=").append(this.latitude);
      }

      if(this.timestamp != null) {
         builder.append(", timestamp=").append(this.timestamp);
      }

      if(this.cryptLon != null) {
         builder.append(", cryptLon=").append(this.cryptLon);
      }

      if(this.cryptLat != null) {
         builder.append(", cryptLat=").append(this.cryptLat);
      }

      // Every present field left a leading ", ", and replacing the first two characters swaps it
      // for the prefix. For example, ", longitude=1.5" ends as "DevGps{longitude=1.5}". With every
      // field null the builder is empty, replace clamps its end to length 0, and the result is
      // "DevGps{}".
      builder.replace(0, 2, "DevGps{");
      builder.append('}');
      return builder.toString();
   }

   /**
    * The typed readFrom, sizeOf and writeTo do the work. The untyped a(...) overrides only cast
    * and delegate, so a value of another class fails with ClassCastException.
    */
   private static final class DevGpsAdapter extends com.heytap.nearx.protobuff.wire.e {
      DevGpsAdapter() {
         super(a_2.LENGTH_DELIMITED, DevGps.class);
      }

      public DevGps readFrom(com.heytap.nearx.protobuff.wire.f reader) throws IOException {
         DevGps.DevGpsBuilder builder = new DevGps.DevGpsBuilder();

         // This token is handed back through reader.a(token) once the loop sees tag -1, just
         // before the builder is built.
         long token = reader.a();
         while(true) {
            int tag = reader.b();
            if(tag == -1) {
               reader.a(token);
               return builder.build();
            }

            // A repeated tag overwrites its earlier value because the setters only assign. A tag
            // never seen leaves its builder field null.
            switch(tag) {
            case 1:
               // Tags 1 and 2 use o_3, tag 3 uses i_3 and tags 4 and 5 use p_3. These match
               // sizeOf, writeTo and the DOUBLE, INT64 and STRING adapters named in the
               // annotations.
               builder.setLongitude(com.heytap.nearx.protobuff.wire.e.o_3.a(reader));
               break;
            case 2:
               builder.setLatitude(com.heytap.nearx.protobuff.wire.e.o_3.a(reader));
               break;
            case 3:
               builder.setTimestamp(com.heytap.nearx.protobuff.wire.e.i_3.a(reader));
               break;
            case 4:
               builder.setCryptLon(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            case 5:
               builder.setCryptLat(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            default:
               // unrecognized tags are kept as unknown fields
               a_2 fieldEncoding = reader.c();
               builder.a(tag, fieldEncoding, fieldEncoding.a().a(reader));
            }
         }
      }

      @Override
      public Object a(com.heytap.nearx.protobuff.wire.f reader) throws IOException {
         return readFrom(reader);
      }

      /**
       * Adds each non-null field's size under the tag and adapter that writeTo uses, plus
       * a().size(). For example, with only timestamp set the result is the i_3 size for tag 3 plus
       * a().size().
       */
      public int sizeOf(DevGps value) {
         int timestampSize = 0;
         int longitudeSize;
         if(value.longitude != null) {
            longitudeSize = com.heytap.nearx.protobuff.wire.e.o_3.a(1, value.longitude);
         } else {
            longitudeSize = 0;
         }

         int latitudeSize;
         if(value.latitude != null) {
            latitudeSize = com.heytap.nearx.protobuff.wire.e.o_3.a(2, value.latitude);
         } else {
            latitudeSize = 0;
         }

         if(value.timestamp != null) {
            timestampSize = com.heytap.nearx.protobuff.wire.e.i_3.a(3, value.timestamp);
         }

         int cryptLonSize;
         if(value.cryptLon != null) {
            cryptLonSize = com.heytap.nearx.protobuff.wire.e.p_3.a(4, value.cryptLon);
         } else {
            cryptLonSize = 0;
         }

         int cryptLatSize;
         if(value.cryptLat != null) {
            cryptLatSize = com.heytap.nearx.protobuff.wire.e.p_3.a(5, value.cryptLat);
         } else {
            cryptLatSize = 0;
         }

         return cryptLatSize + (cryptLonSize + (latitudeSize + longitudeSize + timestampSize) + value.a().size());
      }

      @Override
      public int a(Object value) {
         return sizeOf((DevGps) value);
      }

      /**
       * Writes non-null fields in ascending tag order and appends a() after all five.
       */
      public void writeTo(com.heytap.nearx.protobuff.wire.g writer, DevGps value) throws IOException {
         if(value.longitude != null) {
            com.heytap.nearx.protobuff.wire.e.o_3.a(writer, 1, value.longitude);
         }

         if(value.latitude != null) {
            com.heytap.nearx.protobuff.wire.e.o_3.a(writer, 2, value.latitude);
         }

         if(value.timestamp != null) {
            com.heytap.nearx.protobuff.wire.e.i_3.a(writer, 3, value.timestamp);
         }

         if(value.cryptLon != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 4, value.cryptLon);
         }

         if(value.cryptLat != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 5, value.cryptLat);
         }

         writer.a(value.a());
      }

      @Override
      public void a(com.heytap.nearx.protobuff.wire.g writer, Object value) throws IOException {
         writeTo(writer, (DevGps) value);
      }
   }

   /**
    * Public mutable fields are filled by the setters or by readFrom. build() reads them without
    * resetting, so one builder can produce several messages with the same field values.
    */
   public static final class DevGpsBuilder extends com.heytap.nearx.protobuff.wire.b.a<DevGps, DevGps.DevGpsBuilder> {
      public Double latitude;
      public Double longitude;
      public String cryptLat;
      public String cryptLon;
      public Long timestamp;

      public DevGps.DevGpsBuilder setLongitude(Double longitude) {
         this.longitude = longitude;
         return this;
      }

      public DevGps build() {
         return new DevGps(this.longitude, this.latitude, this.timestamp, this.cryptLon, this.cryptLat, super.a());
      }

      public DevGps.DevGpsBuilder setTimestamp(Long timestamp) {
         this.timestamp = timestamp;
         return this;
      }

      public DevGps.DevGpsBuilder setCryptLon(String cryptLon) {
         this.cryptLon = cryptLon;
         return this;
      }

      public DevGps.DevGpsBuilder setLatitude(Double latitude) {
         this.latitude = latitude;
         return this;
      }

      public DevGps.DevGpsBuilder setCryptLat(String cryptLat) {
         this.cryptLat = cryptLat;
         return this;
      }
   }
}
