/*
 * Describes an app-download ad: display name, package, ad type and the hit index, plus details
 * specific to its source. apkFrom tells which of the nested CsjObj or BdObj objects carries those
 * details. Every nested type is Serializable, so the whole entity can go through Java
 * serialization. CsjObj keeps its event token Base64-encoded in memory and decodes it only on
 * request.
 */
package com.meltezo.base.sdk.ad.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ApkEntity implements Serializable {
    public String hitIndex;
    public String appName;
    public String pkgName;
    public int adType;
    public ApkFrom apkFrom;
    public CsjObj csjObj;
    public BdObj bdObj;

    /**
     * CSJ-specific details; the event token can only be set through the constructor, which encodes
     * it.
     */
    public static class CsjObj implements Serializable {
        public String appIconUrl;
        public int eventId;
        public String packageName;
        /**
         * Holds the Base64 form of the token's UTF-8 bytes, never the raw token; decodeEventToken
         * gives the original back.
         */
        private String eventToken;
        public String appName;

        public CsjObj(String appIconUrl, int eventId, String packageName, String eventToken, String appName) {
            this.appIconUrl = appIconUrl;
            this.eventId = eventId;
            this.packageName = packageName;
            // Example: a raw token "ab" (bytes 0x61 0x62) is stored as "YWI=".
            this.eventToken = encodeEventToken(eventToken);
            this.appName = appName;
        }


        /**
         * A null token stays null instead of being encoded.
         */
        private String encodeEventToken(String eventToken) {
            if (eventToken != null) {
                return Base64.getEncoder().encodeToString(eventToken.getBytes(StandardCharsets.UTF_8));
            }
            return null;
        }

        /**
         * Reverses encodeEventToken; because both directions use UTF-8, the round trip returns
         * exactly the string passed to the constructor, and null stays null.
         */
        public String decodeEventToken() {
            if (eventToken != null) {
                return new String(Base64.getDecoder().decode(eventToken), StandardCharsets.UTF_8);
            }
            return null;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints the stored encoded token, not the decoded one.
            return "CsjObj(appIconUrl=" + appIconUrl +
                    ", eventId=" + eventId + ", packageName=" + packageName +
                    ", eventToken=" + eventToken + ", appName=" + appName +
                    ")";
        }
    }

    /**
     * BD-specific display data: icon, version, publisher, and the permission, function, logo and
     * privacy links, each kept as given.
     */
    public static class BdObj implements Serializable {
        public String appIconUrl;
        public String appVersion;
        public String appPublisher;
        public String permissionUrl;
        public String functionUrl;
        public String unionLogoUrl;
        public String privacyUrl;

        public BdObj(String appIconUrl, String appVersion, String appPublisher, String permissionUrl, String functionUrl, String unionLogoUrl, String privacyUrl) {
            this.appIconUrl = appIconUrl;
            this.appVersion = appVersion;
            this.appPublisher = appPublisher;
            this.permissionUrl = permissionUrl;
            this.functionUrl = functionUrl;
            this.unionLogoUrl = unionLogoUrl;
            this.privacyUrl = privacyUrl;
        }

        @NonNull
        @Override
        public String toString() {
            return "BdObj(appIconUrl=" + appIconUrl + ", appVersion=" + appVersion +
                    ", appPublisher=" + appPublisher + ", permissionUrl=" + permissionUrl +
                    ", functionUrl=" + functionUrl + ", unionLogoUrl=" + unionLogoUrl +
                    ", privacyUrl=" + privacyUrl + ")";
        }
    }

    /**
     * Selects which source-specific object applies; UNKNOWN implies neither.
     */
    public enum ApkFrom {
        CSJ, BD, UNKNOWN
    }

    public ApkEntity() {
    }

    @NonNull
    @Override
    public String toString() {
        // Omits hitIndex and adType.
        return "ApkEntity(" +
                "appName=" + appName + ", pkgName=" + pkgName +
                ", apkFrom=" + apkFrom + ", csjObj=" + csjObj +
                ", bdObj=" + bdObj + ")";
    }
}
