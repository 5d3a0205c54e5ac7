/*
 * Initializes the Meishu ad SDK at most once per process and provides helpers shared by the Meishu
 * ad classes. initIfNeeded builds the SDK config under a static lock and moves sInitState from 0
 * through 1 to 2. It then fires every callback that checkInit queued before init finished, and
 * checkInit answers at once when init is done. getResponseContentObj walks a chain of private
 * fields by reflection down to a BaseAdSlot and turns it into JSON with Gson, and getAdId prefers
 * the SDK's cid over that JSON's cid. getSdkCreateType maps an ad's pattern type and shape to a
 * create type.
 */
package com.elravo.adn.meishu;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.MSAdConfig;
import com.meishu.sdk.core.ad.BaseAdSlot;
import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.monitor.ReflectHelper;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.AdnInitCallback;
import com.elravo.sdk.util.DeviceUtils;
import com.elravo.sdk.util.OaidUtil;
import com.elravo.sdk.util.PrivacyInfoHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MeishuAdHelper {

    private static final String TAG = "MeishuAdHelper";
    /**
     * Callbacks waiting for init to finish, read and changed only while holding sInitLock;
     * checkInit stops adding once 100 are pending.
     */
    private static final List<AdnInitCallback> sInitCallbacks = new ArrayList<>();
    /**
     * 0 before any init attempt, set to 1 before the SDK is configured and to 2 only after
     * AdSdk.init returns; read and written only while holding sInitLock.
     */
    private static int sInitState;
    private static final ReentrantLock sInitLock = new ReentrantLock();
    /**
     * Field-name paths for getResponseContentObj: each entry names one field to step into,
     * starting from the SDK ad object, and the names are used exactly as they appear in the SDK
     * classes.
     */
    static final String[] SPLASH_ASSET_FIELDS = new String[] {"a", "a"};
    static final String[] REWARD_ASSET_FIELDS = new String[] {"a", "h"};
    static final String[] NATIVE_ASSET_FIELDS = new String[] {"b", "h"};

    /**
     * Only a call that finds sInitState neither 1 nor 2 runs AdSdk.init; later calls log and
     * return. canUseLocation is captured by the custom controller and reported to the SDK
     * unchanged.
     */
    public static void initIfNeeded(final AdRequestTask adRequestTask, AdnInfo adnInfo, final boolean canUseLocation) {
        sInitLock.lock();
        try {
            if (sInitState == 1 || sInitState == 2) {
                RunLog.w(TAG, "meishu init skip");
                return;
            }
            sInitState = 1;
            final Context context = adRequestTask.getAdContext()
                    .getAppContext();
            // The utdid from local config is passed to the SDK as its user id.
            String utdid = adRequestTask.getAdContext()
                    .getLocalConfig()
                    .getParam("ali_utdid");
            final MSAdConfig.Builder builder = new MSAdConfig.Builder().appId(adnInfo.getAdnAppKey())
                    .userId(utdid)
                    .enableDebug((Boolean) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(),
                            new Object[0],
                            "com.elravo.api.GlobalConfig",
                            "isDebug",
                            "()Z"))
                    .downloadConfirm(1)
                    .customController(new MSAdConfig.CustomController() {
                        @Override
                        public String getOaid() {
                            return OaidUtil.getOAID();
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return canUseLocation;
                        }

                        @Override
                        public Location getLocation() {
                            return PrivacyInfoHelper.getLocation();
                        }

                        @Override
                        public String getDevImei() {
                            return DeviceUtils.getIMEI(context);
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return false;
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return false;
                        }

                        @Override
                        public boolean isCsjUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePermissionRecordAudio() {
                            return false;
                        }

                        @Override
                        public String getMacAddress() {
                            return DeviceUtils.getMacAddress(context);
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return false;
                        }

                        @Override
                        public String getAndroidId() {
                            return DeviceUtils.getAndroidId();
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return false;
                        }
                    });
            // Server key disable_motion_sensor_<adnId> set to 1 disables three sensor types. For
            // example, with adnId 5 the key is disable_motion_sensor_5. Any other value, or an
            // absent key (default 0), leaves the sensors on.
            if (adRequestTask.getAdContext()
                    .getServerConfig()
                    .getIntValue("disable_motion_sensor_" + adnInfo.getAdnId(), 0) == 1) {
                builder.disableSensorType(1)
                        .disableSensorType(9)
                        .disableSensorType(4);
            }
            AdSdk.init(context, builder.build());
            RunLog.d(TAG, "meishu sdk init success!!!");
            // If AdSdk.init throws, the exception propagates, the finally block still releases the
            // lock, and the queued callbacks stay in the list.
            sInitState = 2;
            // The list is copied and cleared before any success() runs, so each queued callback
            // fires once; they run while sInitLock is still held.
            List<AdnInitCallback> tmp = new ArrayList<>(sInitCallbacks);
            sInitCallbacks.clear();
            Iterator<AdnInitCallback> iterator = tmp.iterator();
            while (iterator.hasNext()) {
                final AdnInitCallback callback = iterator.next();
                // checkInit adds whatever it is given, so null entries are skipped here.
                if (callback != null) {
                    callback.success();
                }
                iterator.remove();
            }
        } finally {
            sInitLock.unlock();
        }
    }

    /**
     * Queues the callback while init has not completed, replies success at once when sInitState is
     * 2, and otherwise reports error -1. For example, with sInitState 1 and 100 callbacks already
     * queued, the size check fails and the state is not 2, so the new callback gets the error
     * immediately.
     */
    public static void checkInit(final AdnInitCallback callback) {
        sInitLock.lock();
        try {
            if (sInitState <= 1 && sInitCallbacks.size() < 100) {
                // 未初始化，将 callback 加入到列表中等待初始化完后回调
                sInitCallbacks.add(callback);
            } else if (sInitState == 2) {
                // 已经初始化，直接回调结果
                callback.success();
            } else {
                callback.error(-1, "init error");
            }
        } finally {
            sInitLock.unlock();
        }
    }

    public static String getSdkVer() {
        return AdSdk.getVersionName();
    }

    /**
     * Each name in fieldNames is looked up on the current object's class and replaces the current
     * object with that field's value. A null object, a null name or a field that is not found
     * leaves the current object unchanged, and the walk moves to the next name. Only a final
     * BaseAdSlot is serialized, through Gson into a JSONObject. Any other result, or any
     * exception, returns null.
     */
    public static JSONObject getResponseContentObj(Object channelAd, String... fieldNames) {
        try {
            Object obj = channelAd;
            for (String field : fieldNames) {
                if (obj != null && field != null) {
                    Field objField = ReflectHelper.findField(obj.getClass(), field);
                    if (objField != null) {
                        objField.setAccessible(true);
                        obj = objField.get(obj);
                    }
                }
            }
            if (obj instanceof BaseAdSlot) {
                Gson gson = new Gson();
                String json = gson.toJson(obj);
                return new JSONObject(json);
            }
        } catch (Throwable e) {
            RunLog.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * A non-empty cid from the data of an IAd or RecyclerAdData wins. Otherwise the content JSON's
     * cid is used (optString gives an empty string when it is absent). An empty string is returned
     * when both are missing.
     */
    public static String getAdId(Object channelAd, JSONObject contentObj) {
        String adId = null;
        if (channelAd != null) {
            if (channelAd instanceof IAd && ((IAd) channelAd).getData() != null) {
                adId = ((IAd) channelAd).getData().getCid();
            } else if (channelAd instanceof RecyclerAdData && ((RecyclerAdData) channelAd).getData() != null) {
                adId = ((RecyclerAdData) channelAd).getData().getCid();
            }
        }
        if (StringUtils2.isNotEmpty(adId)) {
            return adId;
        } else if (contentObj != null) {
            return contentObj.optString("cid");
        }
        return "";
    }

    /**
     * Maps the ad pattern type and aspect ratio to a create type; -1 for unsupported patterns.
     */
    static int getSdkCreateType(RecyclerAdData nativeAdData, boolean isVideoAsImage, boolean useMultiImageAsSingle) {
        int adType = -1;
        switch (nativeAdData.getAdPatternType()) {
            // Pattern 2: width >= height gives 1 when video is shown as an image, else 4; a taller
            // ad gives 9 or 5. For example, 720x1280 with isVideoAsImage false fails the width
            // check and returns 5.
            case 2:
                return nativeAdData.getWidth() >= nativeAdData.getHeight() ?
                        isVideoAsImage
                                ? 1
                                : 4 :
                        isVideoAsImage
                                ? 9
                                : 5;
            // Patterns 11 and 12 give 1 when width >= height, else 9.
            case 11:
            case 12:
                adType = nativeAdData.getWidth() >= nativeAdData.getHeight() ?
                        1 :
                        9;
                break;
            // Pattern 13 gives 3 unless useMultiImageAsSingle is set, in which case the shape
            // picks 1 or 9, as for patterns 11 and 12.
            case 13:
                adType = nativeAdData.getWidth() >= nativeAdData.getHeight() ?
                        useMultiImageAsSingle ? 1 : 3 :
                        useMultiImageAsSingle ? 9 : 3;
        }
        return adType;
    }
}
