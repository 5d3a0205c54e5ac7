/*
 * Collects device, app and user attributes once at construction and exposes them through getters,
 * with a few values converted for reporting. The nested Builder carries the values the caller
 * supplies (user, app, channel and flags). Its build() records a start time in MidHitService and
 * passes the builder to the constructor. The constructor reads system values first and copies the
 * builder's fields afterwards. Construction also installs a process-wide RxJava error handler and
 * stamps the shared static initTime.
 */
package com.meltezo.adv2.hit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.mid.MidHitService;
import com.meltezo.adv2.utils.BStr;
import com.meltezo.adv2.utils.FileUtil;
import com.meltezo.base.sdk.util.ContextUtils;

import java.lang.reflect.Field;

import io.reactivex.plugins.RxJavaPlugins;

public class UserProperty {
    private String os = "android";
    private String osVersion;
    private int screen_height;
    private int screen_width;
    private String model;
    private String network_type;
    private String activeChannel;
    private String device_id;
    private String imei;
    private String appVersion;
    private String androidId;

    private long userid;
    private int appid;
    private boolean anonymous;
    private boolean filterRegion;
    private String vestPackage;
    private String production;
    /**
     * Public, and read by the constructor: when true, the IMEI read is skipped on API 28 and
     * below, so imei stays null.
     */
    public boolean isLock;
    private boolean isColdBoot;
    private String oaid;

    /**
     * Static, so every construction overwrites it for all instances; it holds the wall-clock
     * millis of the most recent UserProperty.
     */
    public static long initTime = 0;

    public UserProperty(Builder builder) {
        initTime = System.currentTimeMillis();
        osVersion = String.valueOf(Build.VERSION.SDK_INT);

        screen_height = ContextUtils.getContext().getResources().getDisplayMetrics().heightPixels;
        screen_width = ContextUtils.getContext().getResources().getDisplayMetrics().widthPixels;

        model = android.os.Build.MODEL;
        isLock = builder.isLock;
        // One try covers every system read, so an exception stops the remaining reads and any
        // field not yet assigned stays null. The catch does not rethrow, so the builder values
        // below are still copied.
        try {
            appVersion = FileUtil.getVersionName(AdSdkV2.instance().getApplication());
            TelephonyManager tm = (TelephonyManager) AdSdkV2.instance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            androidId = Settings.Secure.getString(AdSdkV2.instance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            device_id = Settings.Secure.getString(AdSdkV2.instance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            ALog.d("adSdk deviceId " + device_id);
            // On API 29 and later the imei field is filled with ANDROID_ID, so imei, androidId and
            // device_id all hold the same value there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                imei = Settings.Secure.getString(AdSdkV2.instance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                if (!isLock) {
                    imei = tm.getDeviceId();
                }
            }
            network_type = tm.getNetworkOperatorName();
            // The inner try catches only SecurityException from getCellLocation, such as when
            // location permission is missing, so a refused cell lookup does not abort the outer
            // block; other exceptions still reach the outer catch.
            try {
                CellLocation cellLocation = tm.getCellLocation();
                if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    Field fBaseStationId = cdmaCellLocation.getClass().getDeclaredField("mCid");
                    fBaseStationId.setAccessible(true);
                    Field fLacId = cdmaCellLocation.getClass().getDeclaredField("mLac");
                    fLacId.setAccessible(true);
                }
            } catch (SecurityException e) {
                ALog.d("adSdk getCellLocation SecurityException " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ALog.d("adSdk deviceId error", e);
            // device_id gets a non-null default only when the failure came before it was assigned;
            // other fields get no such default.
            if (device_id == null)
                device_id = "";
        }

        activeChannel = builder.activeChannel;
        appid = builder.appid;
        anonymous = builder.anonymous;
        filterRegion = builder.filterRegion;
        userid = builder.userid;
        vestPackage = builder.vestPackage;
        production = builder.production;
        oaid = builder.oaid;
        isColdBoot = builder.isColdBoot;

        // Replaces the global RxJava error handler on every construction. Rx errors routed there
        // are sent as an AdData hit with the throwable message in extend1. An Exception while
        // sending is only logged, so it does not escape the handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            try {
                HitProperty.hit("AdData").put("ad_action", "rzer").put("extend1", throwable.getMessage()).send();
            } catch (Exception e) {
                ALog.d("Exception" + e.getMessage());
            }
        });
    }

    public boolean isColdBoot() {
        return isColdBoot;
    }

    public String getProduct() {
        return production;
    }


    /**
     * Always returns an empty string; no MAC address is read.
     */
    public String getMac_Address() {
        return "";
    }

    public String getAppVersion() {
        return appVersion;
    }


    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getOs() {
        return os;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * Booleans are exposed as 1 or 0 rather than true or false; for example, anonymous true gives
     * 1.
     */
    public int isAnonymous() {
        return anonymous ? 1 : 0;
    }

    public int isFilterRegion() {
        return filterRegion ? 1 : 0;
    }

    public String getModel() {
        return model;
    }
    
    /**
     * An operator name that BStr.empty treats as empty is reported as the string wifi instead.
     */
    public String getNetwork_type() {
        if (BStr.empty(network_type))
            return "wifi";
        return network_type;
    }
        
    public String getOsVersion() {
        return osVersion;
    }

    public int getScreen_height() {
        return screen_height;
    }

    public int getScreen_width() {
        return screen_width;
    }

    public String getActiveChannel() {
        return activeChannel;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getVestPackage() {
        return vestPackage;
    }

    public String getImei() {
        return imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Each fluent setter returns this so calls chain. Unset fields keep the Java defaults (null,
     * 0, false), and isLock defaults to false explicitly.
     */
    public static class Builder {
        private boolean isLock = false;
        private String activeChannel;
        private long userid;
        private int appid;
        private boolean anonymous;
        private boolean filterRegion;
        private String vestPackage;
        private String production;
        private String oaid;
        private boolean isColdBoot;

        public Builder setIsColdBoot(boolean isColdBoot) {
            this.isColdBoot = isColdBoot;
            return this;
        }

        public Builder setIsLock(boolean isLock) {
            this.isLock = isLock;
            return this;
        }

        public Builder setProduct(String production) {
            this.production = production;
            return this;
        }

        public Builder setUserid(long userid) {
            this.userid = userid;
            return this;
        }

        public Builder setAppid(int appid) {
            this.appid = appid;
            return this;
        }


        public Builder setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder setFilterRegion(boolean filterRegion) {
            this.filterRegion = filterRegion;
            return this;
        }


        public Builder setActiveChannel(String activeChannel) {

            this.activeChannel = activeChannel;
            return this;
        }

        public Builder setVestPackage(String vestPackage) {
            this.vestPackage = vestPackage;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        /**
         * Stamps MidHitService.startTm before the constructor runs, so that time precedes the
         * initTime of the same object.
         */
        public UserProperty build() {
            MidHitService.startTm = System.currentTimeMillis();
            return new UserProperty(this);
        }
    }
}
