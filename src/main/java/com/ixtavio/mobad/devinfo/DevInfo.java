/*
 * Holds a device description as an immutable message of thirteen optional fields: four nested
 * messages (DevId, DevOs, DevScreen, DevStatus), five strings, a Boolean and three Integers. It
 * also converts that message to and from a tagged binary form. DevInfoAdapter.readFrom walks the
 * input tag by tag into a DevInfoBuilder and hands each nested message to its type's ADAPTER;
 * build() then freezes the result with the builder's a() value. sizeOf and writeTo visit the same
 * non-null fields in tag order 1 to 13 and add a() last. newBuilder reverses build(), copying
 * every field and a() into a fresh builder so that one message can be edited into another.
 */
package com.ixtavio.mobad.devinfo;

import com.heytap.nearx.protobuff.wire.WireField;
import com.heytap.nearx.protobuff.wire.a_2;

import java.io.IOException;

import okio.ByteString;

public final class DevInfo extends com.heytap.nearx.protobuff.wire.b<DevInfo, DevInfo.DevInfoBuilder> {
   /**
    * Set in the static block and passed to the super constructor of every instance.
    */
   public static final com.heytap.nearx.protobuff.wire.e<DevInfo> ADAPTER;
   /**
    * The constructor, builder and adapter never apply these defaults. An unset field stays null
    * and is left out of writeTo and toString, whereas the default value would be written and
    * printed.
    */
   public static final Boolean DEFAULT_TOURIST_MODE;
   public static final Integer DEFAULT_MINORS_MODE;
   public static final Integer DEFAULT_MINORS_MODE_ENABLE;
   public static final Integer DEFAULT_MINORS_MODE_AGE_RANGE;
   private static final long serialVersionUID = 0L;
   /**
    * Tags 1 to 4 are nested messages that are read, sized and written through each type's own
    * ADAPTER. readFrom, sizeOf and writeTo repeat every tag number, so a tag change must be made
    * in all three as well as here.
    */
   @WireField(
      adapter = "com.ixtavio.mobad.biz.proto.DevId#ADAPTER",
      tag = 1
   )
   public final DevId devId;
   @WireField(
      adapter = "com.ixtavio.mobad.biz.proto.DevOs#ADAPTER",
      tag = 2
   )
   public final DevOs devOs;
   @WireField(
      adapter = "com.ixtavio.mobad.biz.proto.DevScreen#ADAPTER",
      tag = 3
   )
   public final DevScreen devScreen;
   @WireField(
      adapter = "com.ixtavio.mobad.biz.proto.DevStatus#ADAPTER",
      tag = 4
   )
   public final DevStatus devStatus;
   /**
    * Tags 5 to 9 are strings, handled by p_3 in the adapter to match the STRING annotation.
    */
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",
      tag = 5
   )
   public final String model;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",
      tag = 6
   )
   public final String ua;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",
      tag = 7
   )
   public final String brand;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",
      tag = 8
   )
   public final String bootMark;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING",
      tag = 9
   )
   public final String updateMark;
   /**
    * The adapter uses c_3 for tag 10 and d_3 for tags 11 to 13, matching the BOOL and INT32
    * annotations.
    */
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#BOOL",
      tag = 10
   )
   public final Boolean touristMode;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32",
      tag = 11
   )
   public final Integer minorsMode;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32",
      tag = 12
   )
   public final Integer minorsModeEnable;
   @WireField(
      adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32",
      tag = 13
   )
   public final Integer minorsModeAgeRange;

   static {
      ADAPTER = new DevInfo.DevInfoAdapter();
      DEFAULT_TOURIST_MODE = false;
      // The three Integer defaults share one boxed 0 through this chain of assignments.
      DEFAULT_MINORS_MODE = 0;
      DEFAULT_MINORS_MODE_ENABLE = DEFAULT_MINORS_MODE;
      DEFAULT_MINORS_MODE_AGE_RANGE = DEFAULT_MINORS_MODE_ENABLE;
   }

   /**
    * Parameters run in tag order 1 to 13, with the a() value last. Values, nulls included, are
    * stored as given with no checks or defaults, and nested messages are kept by reference.
    */
   public DevInfo(DevId devId, DevOs devOs, DevScreen devScreen, DevStatus devStatus, String model, String ua, String brand, String bootMark, String updateMark, Boolean touristMode, Integer minorsMode, Integer minorsModeEnable, Integer minorsModeAgeRange, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.devId = devId;
      this.devOs = devOs;
      this.devScreen = devScreen;
      this.devStatus = devStatus;
      this.model = model;
      this.ua = ua;
      this.brand = brand;
      this.bootMark = bootMark;
      this.updateMark = updateMark;
      this.touristMode = touristMode;
      this.minorsMode = minorsMode;
      this.minorsModeEnable = minorsModeEnable;
      this.minorsModeAgeRange = minorsModeAgeRange;
   }

   /**
    * Copies every field by plain assignment, so nested messages are shared with the new builder
    * rather than cloned. This message's a() value is passed to builder.a, so calling build()
    * without changes reproduces the same field values.
    */
   public DevInfo.DevInfoBuilder newBuilder() {
      DevInfo.DevInfoBuilder builder = new DevInfo.DevInfoBuilder();
      builder.devId = this.devId;
      builder.devOs = this.devOs;
      builder.devScreen = this.devScreen;
      builder.devStatus = this.devStatus;
      builder.model = this.model;
      builder.ua = this.ua;
      builder.brand = this.brand;
      builder.bootMark = this.bootMark;
      builder.updateMark = this.updateMark;
      builder.touristMode = this.touristMode;
      builder.minorsMode = this.minorsMode;
      builder.minorsModeEnable = this.minorsModeEnable;
      builder.minorsModeAgeRange = this.minorsModeAgeRange;
      builder.a(this.a());
      return builder;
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
         if(!(other instanceof DevInfo)) {
            return false;
         }

         DevInfo that = (DevInfo)other;
         // Checks a() first and then the thirteen fields in tag order, returning false at the
         // first difference.
         if(!this.a().equals(that.a()) || !com.heytap.nearx.protobuff.wire.a.b.a(this.devId, that.devId) || !com.heytap.nearx.protobuff.wire.a.b.a(this.devOs, that.devOs) || !com.heytap.nearx.protobuff.wire.a.b.a(this.devScreen, that.devScreen) || !com.heytap.nearx.protobuff.wire.a.b.a(this.devStatus, that.devStatus) || !com.heytap.nearx.protobuff.wire.a.b.a(this.model, that.model) || !com.heytap.nearx.protobuff.wire.a.b.a(this.ua, that.ua) || !com.heytap.nearx.protobuff.wire.a.b.a(this.brand, that.brand) || !com.heytap.nearx.protobuff.wire.a.b.a(this.bootMark, that.bootMark) || !com.heytap.nearx.protobuff.wire.a.b.a(this.updateMark, that.updateMark) || !com.heytap.nearx.protobuff.wire.a.b.a(this.touristMode, that.touristMode) || !com.heytap.nearx.protobuff.wire.a.b.a(this.minorsMode, that.minorsMode) || !com.heytap.nearx.protobuff.wire.a.b.a(this.minorsModeEnable, that.minorsModeEnable) || !com.heytap.nearx.protobuff.wire.a.b.a(this.minorsModeAgeRange, that.minorsModeAgeRange)) {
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
      // Folds a() and then the thirteen field hashes in tag order, multiplying the running value
      // by 37 before each addition, in wrapping int arithmetic. For example, with an a() hash of 0
      // and only minorsModeEnable = 1 set, the last field adds one more multiplication by 37,
      // giving 37.
      if(cached == 0) {
         int unknownHash = this.a().hashCode();
         DevId devIdValue = this.devId;
         int devIdHash;
         if(devIdValue != null) {
            devIdHash = devIdValue.hashCode();
         } else {
            devIdHash = 0;
         }

         DevOs devOsValue = this.devOs;
         int devOsHash;
         if(devOsValue != null) {
            devOsHash = devOsValue.hashCode();
         } else {
            devOsHash = 0;
         }

         DevScreen devScreenValue = this.devScreen;
         int devScreenHash;
         if(devScreenValue != null) {
            devScreenHash = devScreenValue.hashCode();
         } else {
            devScreenHash = 0;
         }

         DevStatus devStatusValue = this.devStatus;
         int devStatusHash;
         if(devStatusValue != null) {
            devStatusHash = devStatusValue.hashCode();
         } else {
            devStatusHash = 0;
         }

         String text = this.model;
         int modelHash;
         if(text != null) {
            modelHash = text.hashCode();
         } else {
            modelHash = 0;
         }

         text = this.ua;
         int uaHash;
         if(text != null) {
            uaHash = text.hashCode();
         } else {
            uaHash = 0;
         }

         text = this.brand;
         int brandHash;
         if(text != null) {
            brandHash = text.hashCode();
         } else {
            brandHash = 0;
         }

         text = this.bootMark;
         int bootMarkHash;
         if(text != null) {
            bootMarkHash = text.hashCode();
         } else {
            bootMarkHash = 0;
         }

         text = this.updateMark;
         int updateMarkHash;
         if(text != null) {
            updateMarkHash = text.hashCode();
         } else {
            updateMarkHash = 0;
         }

         Boolean flag = this.touristMode;
         int touristModeHash;
         if(flag != null) {
            // Boolean false hashes to 1237 and true to 1231, while null adds 0. With an a() hash
            // of 0 and only touristMode = false set, the three later fields scale it to 1237 *
            // 37^3 = 62657761.
            touristModeHash = flag.hashCode();
         } else {
            touristModeHash = 0;
         }

         Integer number = this.minorsMode;
         int minorsModeHash;
         if(number != null) {
            // An Integer 0 also hashes to 0, so here minorsMode 0 and null weigh the same.
            minorsModeHash = number.hashCode();
         } else {
            minorsModeHash = 0;
         }

         number = this.minorsModeEnable;
         int minorsModeEnableHash;
         if(number != null) {
            minorsModeEnableHash = number.hashCode();
         } else {
            minorsModeEnableHash = 0;
         }

         number = this.minorsModeAgeRange;
         int minorsModeAgeRangeHash;
         if(number != null) {
            minorsModeAgeRangeHash = number.hashCode();
         } else {
            minorsModeAgeRangeHash = 0;
         }

         // A result of 0 is stored but still reads as not computed, so such a message recomputes
         // the hash on every call.
         this.b_3 = ((((((((((((unknownHash * 37 + devIdHash) * 37 + devOsHash) * 37 + devScreenHash) * 37 + devStatusHash) * 37 + modelHash) * 37 + uaHash) * 37 + brandHash) * 37 + bootMarkHash) * 37 + updateMarkHash) * 37 + touristModeHash) * 37 + minorsModeHash) * 37 + minorsModeEnableHash) * 37 + minorsModeAgeRangeHash;
         result = this.b_3;
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Nested messages are printed through their own toString when StringBuilder appends them.
      if(this.devId != null) {
         builder.append(", devId=").append(this.devId);
      }

      if(this.devOs != null) {
         builder.append(", devOs=").append(this.devOs);
      }

      if(this.devScreen != null) {
         builder.append(", devScreen=").append(this.devScreen);
      }

      if(this.devStatus != null) {
         builder.append(", devStatus=").append(this.devStatus);
      }

      if(this.model != null) {
         builder.append(", model=").append(this.model);
      }

      if(this.ua != null) {
         builder.append(", ua=").append(this.ua);
      }

      if(this.brand != null) {
         builder.append(", brand=").append(this.brand);
      }

      if(this.bootMark != null) {
         builder.append(", bootMark=").append(this.bootMark);
      }

      if(this.updateMark != null) {
         builder.append(", updateMark=").append(this.updateMark);
      }

      if(this.touristMode != null) {
         builder.append(", touristMode=").append(this.touristMode);
      }

      if(this.minorsMode != null) {
         builder.append(", minorsMode=").append(this.minorsMode);
      }

      if(this.minorsModeEnable != null) {
         builder.append(", minorsModeEnable=").append(this.minorsModeEnable);
      }

      if(this.minorsModeAgeRange != null) {
         builder.append(", minorsModeAgeRange=").append(this.minorsModeAgeRange);
      }

      // Swaps the leading ", " left by the first present field for the prefix. For example, ",
      // model=A1" ends as "DevInfo{model=A1}". A message with no fields prints "DevInfo{}" because
      // replace clamps its end to the empty length.
      builder.replace(0, 2, "DevInfo{");
      builder.append('}');
      return builder.toString();
   }

   /**
    * The typed readFrom, sizeOf and writeTo do the work. The untyped a(...) overrides only cast
    * and delegate, so a value of another class fails with ClassCastException.
    */
   private static final class DevInfoAdapter extends com.heytap.nearx.protobuff.wire.e {
      DevInfoAdapter() {
         super(a_2.LENGTH_DELIMITED, DevInfo.class);
      }

      public DevInfo readFrom(com.heytap.nearx.protobuff.wire.f reader) throws IOException {
         DevInfo.DevInfoBuilder builder = new DevInfo.DevInfoBuilder();

         // This token is handed back through reader.a(token) when the loop sees tag -1, just
         // before the builder is built.
         long token = reader.a();
         while(true) {
            int tag = reader.b();
            switch(tag) {
            case -1:
               reader.a(token);
               return builder.build();
            case 1:
               // Each nested message is decoded whole by its type's ADAPTER. A second occurrence
               // of the same tag replaces the first, because the setter only assigns.
               builder.setDevId(DevId.ADAPTER.a(reader));
               break;
            case 2:
               builder.setDevOs(DevOs.ADAPTER.a(reader));
               break;
            case 3:
               builder.setDevScreen(DevScreen.ADAPTER.a(reader));
               break;
            case 4:
               builder.setDevStatus(DevStatus.ADAPTER.a(reader));
               break;
            case 5:
               builder.setModel(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            case 6:
               builder.setUa(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            case 7:
               builder.setBrand(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            case 8:
               builder.setBootMark(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            case 9:
               builder.setUpdateMark(com.heytap.nearx.protobuff.wire.e.p_3.a(reader));
               break;
            case 10:
               // Tag 10 is read with c_3 and tags 11 to 13 with d_3, the same adapters that sizeOf
               // and writeTo use for those tags.
               builder.setTouristMode(com.heytap.nearx.protobuff.wire.e.c_3.a(reader));
               break;
            case 11:
               builder.setMinorsMode(com.heytap.nearx.protobuff.wire.e.d_3.a(reader));
               break;
            case 12:
               builder.setMinorsModeEnable(com.heytap.nearx.protobuff.wire.e.d_3.a(reader));
               break;
            case 13:
               builder.setMinorsModeAgeRange(com.heytap.nearx.protobuff.wire.e.d_3.a(reader));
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
       * Adds each non-null field's size under its tag, using the adapter that writeTo uses for
       * that tag, plus a().size(). For example, with only brand set the result is the p_3 size for
       * tag 7 plus a().size().
       */
      public int sizeOf(DevInfo value) {
         int brandSize = 0;
         int devIdSize;
         if(value.devId != null) {
            devIdSize = DevId.ADAPTER.a(1, value.devId);
         } else {
            devIdSize = 0;
         }

         int devOsSize;
         if(value.devOs != null) {
            devOsSize = DevOs.ADAPTER.a(2, value.devOs);
         } else {
            devOsSize = 0;
         }

         int devScreenSize;
         if(value.devScreen != null) {
            devScreenSize = DevScreen.ADAPTER.a(3, value.devScreen);
         } else {
            devScreenSize = 0;
         }

         int devStatusSize;
         if(value.devStatus != null) {
            devStatusSize = DevStatus.ADAPTER.a(4, value.devStatus);
         } else {
            devStatusSize = 0;
         }

         int modelSize;
         if(value.model != null) {
            modelSize = com.heytap.nearx.protobuff.wire.e.p_3.a(5, value.model);
         } else {
            modelSize = 0;
         }

         int uaSize;
         if(value.ua != null) {
            uaSize = com.heytap.nearx.protobuff.wire.e.p_3.a(6, value.ua);
         } else {
            uaSize = 0;
         }

         if(value.brand != null) {
            brandSize = com.heytap.nearx.protobuff.wire.e.p_3.a(7, value.brand);
         }

         int bootMarkSize;
         if(value.bootMark != null) {
            bootMarkSize = com.heytap.nearx.protobuff.wire.e.p_3.a(8, value.bootMark);
         } else {
            bootMarkSize = 0;
         }

         int updateMarkSize;
         if(value.updateMark != null) {
            updateMarkSize = com.heytap.nearx.protobuff.wire.e.p_3.a(9, value.updateMark);
         } else {
            updateMarkSize = 0;
         }

         int touristModeSize;
         if(value.touristMode != null) {
            touristModeSize = com.heytap.nearx.protobuff.wire.e.c_3.a(10, value.touristMode);
         } else {
            touristModeSize = 0;
         }

         int minorsModeSize;
         if(value.minorsMode != null) {
            minorsModeSize = com.heytap.nearx.protobuff.wire.e.d_3.a(11, value.minorsMode);
         } else {
            minorsModeSize = 0;
         }

         int minorsModeEnableSize;
         if(value.minorsModeEnable != null) {
            minorsModeEnableSize = com.heytap.nearx.protobuff.wire.e.d_3.a(12, value.minorsModeEnable);
         } else {
            minorsModeEnableSize = 0;
         }

         int minorsModeAgeRangeSize;
         if(value.minorsModeAgeRange != null) {
            minorsModeAgeRangeSize = com.heytap.nearx.protobuff.wire.e.d_3.a(13, value.minorsModeAgeRange);
         } else {
            minorsModeAgeRangeSize = 0;
         }

         // The nesting only groups the additions; int addition gives the same total in any order.
         return minorsModeAgeRangeSize + (minorsModeEnableSize + (minorsModeSize + (touristModeSize + (updateMarkSize + (bootMarkSize + (brandSize + (uaSize + (modelSize + (devStatusSize + (devScreenSize + (devIdSize + devOsSize))))))))))) + value.a().size();
      }

      @Override
      public int a(Object value) {
         return sizeOf((DevInfo) value);
      }

      /**
       * Writes non-null fields in ascending tag order, with nested messages going through their
       * ADAPTER under their tag. a() is appended after all thirteen fields.
       */
      public void writeTo(com.heytap.nearx.protobuff.wire.g writer, DevInfo value) throws IOException {
         if(value.devId != null) {
            DevId.ADAPTER.a(writer, 1, value.devId);
         }

         if(value.devOs != null) {
            DevOs.ADAPTER.a(writer, 2, value.devOs);
         }

         if(value.devScreen != null) {
            DevScreen.ADAPTER.a(writer, 3, value.devScreen);
         }

         if(value.devStatus != null) {
            DevStatus.ADAPTER.a(writer, 4, value.devStatus);
         }

         if(value.model != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 5, value.model);
         }

         if(value.ua != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 6, value.ua);
         }

         if(value.brand != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 7, value.brand);
         }

         if(value.bootMark != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 8, value.bootMark);
         }

         if(value.updateMark != null) {
            com.heytap.nearx.protobuff.wire.e.p_3.a(writer, 9, value.updateMark);
         }

         if(value.touristMode != null) {
            com.heytap.nearx.protobuff.wire.e.c_3.a(writer, 10, value.touristMode);
         }

         if(value.minorsMode != null) {
            com.heytap.nearx.protobuff.wire.e.d_3.a(writer, 11, value.minorsMode);
         }

         if(value.minorsModeEnable != null) {
            com.heytap.nearx.protobuff.wire.e.d_3.a(writer, 12, value.minorsModeEnable);
         }

         if(value.minorsModeAgeRange != null) {
            com.heytap.nearx.protobuff.wire.e.d_3.a(writer, 13, value.minorsModeAgeRange);
         }

         writer.a(value.a());
      }

      @Override
      public void a(com.heytap.nearx.protobuff.wire.g writer, Object value) throws IOException {
         writeTo(writer, (DevInfo) value);
      }
   }

   /**
    * Public mutable fields are filled by the setters, by readFrom or by newBuilder, and can also
    * be assigned directly without the setters. build() reads them without resetting, so one
    * builder can produce several messages with the same values.
    */
   public static final class DevInfoBuilder extends com.heytap.nearx.protobuff.wire.b.a<DevInfo, DevInfo.DevInfoBuilder> {
      public String brand;
      public DevOs devOs;
      public DevStatus devStatus;
      public Boolean touristMode;
      public Integer minorsMode;
      public String model;
      public DevId devId;
      public String bootMark;
      public String updateMark;
      public String ua;
      public DevScreen devScreen;
      public Integer minorsModeEnable;
      public Integer minorsModeAgeRange;

      /**
       * Each setter only assigns and returns this for chaining; passing null makes the field
       * absent again.
       */
      public DevInfo.DevInfoBuilder setDevId(DevId devId) {
         this.devId = devId;
         return this;
      }

      public DevInfo.DevInfoBuilder setDevOs(DevOs devOs) {
         this.devOs = devOs;
         return this;
      }

      public DevInfo.DevInfoBuilder setDevScreen(DevScreen devScreen) {
         this.devScreen = devScreen;
         return this;
      }

      public DevInfo.DevInfoBuilder setDevStatus(DevStatus devStatus) {
         this.devStatus = devStatus;
         return this;
      }

      public DevInfo.DevInfoBuilder setTouristMode(Boolean touristMode) {
         this.touristMode = touristMode;
         return this;
      }

      public DevInfo.DevInfoBuilder setMinorsMode(Integer minorsMode) {
         this.minorsMode = minorsMode;
         return this;
      }

      public DevInfo.DevInfoBuilder setModel(String model) {
         this.model = model;
         return this;
      }

      public DevInfo.DevInfoBuilder setMinorsModeEnable(Integer minorsModeEnable) {
         this.minorsModeEnable = minorsModeEnable;
         return this;
      }

      public DevInfo.DevInfoBuilder setUa(String ua) {
         this.ua = ua;
         return this;
      }

      public DevInfo build() {
         // Arguments must follow the constructor's tag order, not this class's field declaration
         // order. super.a() supplies the last argument.
         return new DevInfo(this.devId, this.devOs, this.devScreen, this.devStatus, this.model, this.ua, this.brand, this.bootMark, this.updateMark, this.touristMode, this.minorsMode, this.minorsModeEnable, this.minorsModeAgeRange, super.a());
      }

      public DevInfo.DevInfoBuilder setMinorsModeAgeRange(Integer minorsModeAgeRange) {
         this.minorsModeAgeRange = minorsModeAgeRange;
         return this;
      }

      public DevInfo.DevInfoBuilder setBrand(String brand) {
         this.brand = brand;
         return this;
      }

      public DevInfo.DevInfoBuilder setBootMark(String bootMark) {
         this.bootMark = bootMark;
         return this;
      }

      public DevInfo.DevInfoBuilder setUpdateMark(String updateMark) {
         this.updateMark = updateMark;
         return this;
      }
   }
}
