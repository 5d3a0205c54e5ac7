package com.ixtavio.mobad.model.proto;

import com.heytap.nearx.protobuff.wire.a_2;
import com.heytap.nearx.protobuff.wire.b;
import com.heytap.nearx.protobuff.wire.e;
import com.heytap.nearx.protobuff.wire.f;
import com.heytap.nearx.protobuff.wire.g;
import com.ixtavio.mobad.devinfo.DevInfo;
import com.ixtavio.mobad.devinfo.DevOs;
import com.ixtavio.mobad.devinfo.DevStatus;

import java.io.IOException;

import okio.ByteString;

// Frequency check request: the app, the device and the request id.
public final class AdSlotInfo extends b<AdSlotInfo, AdSlotInfo.Builder> {
    public static final e<AdSlotInfo> ADAPTER = new Adapter();
    public final String appId;
    public final String appName;
    public final Integer pkgType;
    public final Integer appVersionCode;
    public final String packageName;
    public final DevInfo deviceInfo;
    public final String sdkInfo;
    public final DevOs systemInfo;
    public final DevStatus networkInfo;
    public final String requestId;

    public AdSlotInfo(String appId, String appName, Integer pkgType, Integer appVersionCode, String packageName, DevInfo deviceInfo, String sdkInfo, DevOs systemInfo, DevStatus networkInfo, String requestId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.appId = appId;
        this.appName = appName;
        this.pkgType = pkgType;
        this.appVersionCode = appVersionCode;
        this.packageName = packageName;
        this.deviceInfo = deviceInfo;
        this.sdkInfo = sdkInfo;
        this.systemInfo = systemInfo;
        this.networkInfo = networkInfo;
        this.requestId = requestId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AdSlotInfo)) return false;
        AdSlotInfo o = (AdSlotInfo) other;
        return a().equals(o.a()) && com.heytap.nearx.protobuff.wire.a.b.a(appId, o.appId) && com.heytap.nearx.protobuff.wire.a.b.a(appName, o.appName) && com.heytap.nearx.protobuff.wire.a.b.a(pkgType, o.pkgType) && com.heytap.nearx.protobuff.wire.a.b.a(appVersionCode, o.appVersionCode) && com.heytap.nearx.protobuff.wire.a.b.a(packageName, o.packageName) && com.heytap.nearx.protobuff.wire.a.b.a(deviceInfo, o.deviceInfo) && com.heytap.nearx.protobuff.wire.a.b.a(sdkInfo, o.sdkInfo) && com.heytap.nearx.protobuff.wire.a.b.a(systemInfo, o.systemInfo) && com.heytap.nearx.protobuff.wire.a.b.a(networkInfo, o.networkInfo) && com.heytap.nearx.protobuff.wire.a.b.a(requestId, o.requestId);
    }

    @Override
    public int hashCode() {
        int h = b_3;
        if (h == 0) {
            h = a().hashCode();
            h = h * 37 + (appId != null ? appId.hashCode() : 0);
            h = h * 37 + (appName != null ? appName.hashCode() : 0);
            h = h * 37 + (pkgType != null ? pkgType.hashCode() : 0);
            h = h * 37 + (appVersionCode != null ? appVersionCode.hashCode() : 0);
            h = h * 37 + (packageName != null ? packageName.hashCode() : 0);
            h = h * 37 + (deviceInfo != null ? deviceInfo.hashCode() : 0);
            h = h * 37 + (sdkInfo != null ? sdkInfo.hashCode() : 0);
            h = h * 37 + (systemInfo != null ? systemInfo.hashCode() : 0);
            h = h * 37 + (networkInfo != null ? networkInfo.hashCode() : 0);
            h = h * 37 + (requestId != null ? requestId.hashCode() : 0);
            b_3 = h;
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (appId != null) sb.append(", appId=").append(appId);
        if (appName != null) sb.append(", appName=").append(appName);
        if (pkgType != null) sb.append(", pkgType=").append(pkgType);
        if (appVersionCode != null) sb.append(", appVersionCode=").append(appVersionCode);
        if (packageName != null) sb.append(", packageName=").append(packageName);
        if (deviceInfo != null) sb.append(", deviceInfo=").append(deviceInfo);
        if (sdkInfo != null) sb.append(", sdkInfo=").append(sdkInfo);
        if (systemInfo != null) sb.append(", systemInfo=").append(systemInfo);
        if (networkInfo != null) sb.append(", networkInfo=").append(networkInfo);
        if (requestId != null) sb.append(", requestId=").append(requestId);
        return sb.replace(0, Math.min(2, sb.length()), "AdSlotInfo{").append('}').toString();
    }

    private static final class Adapter extends e<AdSlotInfo> {
        Adapter() {
            super(a_2.LENGTH_DELIMITED, AdSlotInfo.class);
        }

        @Override
        public AdSlotInfo a(f reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.a();
            for (int tag; (tag = reader.b()) != -1; ) {
                switch (tag) {
                    case 1: builder.appId = e.p_3.a(reader); break;
                    case 2: builder.appName = e.p_3.a(reader); break;
                    case 3: builder.pkgType = e.d_3.a(reader); break;
                    case 4: builder.appVersionCode = e.d_3.a(reader); break;
                    case 5: builder.packageName = e.p_3.a(reader); break;
                    case 6: builder.deviceInfo = DevInfo.ADAPTER.a(reader); break;
                    case 7: builder.sdkInfo = e.p_3.a(reader); break;
                    case 8: builder.systemInfo = DevOs.ADAPTER.a(reader); break;
                    case 9: builder.networkInfo = DevStatus.ADAPTER.a(reader); break;
                    case 10: builder.requestId = e.p_3.a(reader); break;
                    default: a_2 encoding = reader.c(); builder.a(tag, encoding, encoding.a().a(reader));
                }
            }
            reader.a(token);
            return builder.b();
        }

        @Override
        public int a(AdSlotInfo value) {
            return e.p_3.a(1, value.appId)
                    + e.p_3.a(2, value.appName)
                    + e.d_3.a(3, value.pkgType)
                    + e.d_3.a(4, value.appVersionCode)
                    + e.p_3.a(5, value.packageName)
                    + DevInfo.ADAPTER.a(6, value.deviceInfo)
                    + e.p_3.a(7, value.sdkInfo)
                    + DevOs.ADAPTER.a(8, value.systemInfo)
                    + DevStatus.ADAPTER.a(9, value.networkInfo)
                    + e.p_3.a(10, value.requestId)
                    + value.a().size();
        }

        @Override
        public void a(g writer, AdSlotInfo value) throws IOException {
            e.p_3.a(writer, 1, value.appId);
            e.p_3.a(writer, 2, value.appName);
            e.d_3.a(writer, 3, value.pkgType);
            e.d_3.a(writer, 4, value.appVersionCode);
            e.p_3.a(writer, 5, value.packageName);
            DevInfo.ADAPTER.a(writer, 6, value.deviceInfo);
            e.p_3.a(writer, 7, value.sdkInfo);
            DevOs.ADAPTER.a(writer, 8, value.systemInfo);
            DevStatus.ADAPTER.a(writer, 9, value.networkInfo);
            e.p_3.a(writer, 10, value.requestId);
            writer.a(value.a());
        }
    }

    public static final class Builder extends b.a<AdSlotInfo, Builder> {
        public String appId;
        public String appName;
        public Integer pkgType;
        public Integer appVersionCode;
        public String packageName;
        public DevInfo deviceInfo;
        public String sdkInfo;
        public DevOs systemInfo;
        public DevStatus networkInfo;
        public String requestId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder pkgType(Integer pkgType) {
            this.pkgType = pkgType;
            return this;
        }

        public Builder appVersionCode(Integer appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder deviceInfo(DevInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder sdkInfo(String sdkInfo) {
            this.sdkInfo = sdkInfo;
            return this;
        }

        public Builder systemInfo(DevOs systemInfo) {
            this.systemInfo = systemInfo;
            return this;
        }

        public Builder networkInfo(DevStatus networkInfo) {
            this.networkInfo = networkInfo;
            return this;
        }

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        @Override
        public AdSlotInfo build() {
            return new AdSlotInfo(appId, appName, pkgType, appVersionCode, packageName, deviceInfo, sdkInfo, systemInfo, networkInfo, requestId, a());
        }
    }
}
