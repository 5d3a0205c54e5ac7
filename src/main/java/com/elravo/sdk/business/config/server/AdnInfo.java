/*
 * Wraps one ad network entry from the server config JSON for a slot. Most getters read a key from
 * the wrapped JSONObject on every call and fall back to a default when the key is missing.
 * Per-request values live in plain fields that callers set: selection state, bid price, ad count,
 * rate factor, slot key and the extra fields. isBlocked, isHuichuanPrime and getDiscount look up
 * server or cache config by slotKey, so setSlotKey must be called before them. Static SparseArray
 * tables map numeric ids to display names, and copy duplicates the per-request fields while still
 * sharing the JSON.
 */
package com.elravo.sdk.business.config.server;

import android.util.SparseArray;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdnInfo implements Cloneable {
    /**
     * Shared between an instance and every copy made by copy(), since the clone is shallow;
     * setPriority writes into it.
     */
    private final JSONObject mJson;
    /**
     * Fallback returned by getApiType when api_type is missing or not positive; stays 0 until
     * setAdType is called.
     */
    private int adType;
    /**
     * Override for getAdCount that takes effect only when positive.
     */
    private int adCount;
    private int rank = -1;
    private double bidPrice;
    private boolean priceLocked;
    /**
     * Stays -1 until setSelection supplies an index.
     */
    private int sortIndex = -1;
    /**
     * 0 means no selection has been recorded; hasState and getCacheTypeCode branch on it.
     */
    private int state;
    private boolean extraFlag;
    /**
     * Percentage used only by getPrice for adn id 1; it is 0 until setRateFactor is called.
     */
    private double rateFactor;
    private String dspId;
    private String extraE;
    private String extraF;
    private String extraX;
    private String extraJ;
    private String extraK;
    private String extraL;
    private int extraU;
    private int extraV;
    private int extraW;
    private int discountCount;
    /**
     * Key for the per-slot server config and cache discount lookups; null until setSlotKey is
     * called.
     */
    private String slotKey;

    private static SparseArray<String> ADN_NAMES;
    private static SparseArray<String> ADN_NAMES_CN;
    private static SparseArray<String> AD_TYPE_NAMES;

    static {
        // Runs once when the class loads, so every static name lookup sees filled tables.
        initAdnNames();
        initAdnCnNames();
        initAdTypeNames();
    }

    public AdnInfo(JSONObject jsonObject) {
        mJson = jsonObject;
    }

    public String getPlacementId() {
        return mJson.optString("placement_id", "");
    }

    public int getAdnId() {
        // Default is -1, which is itself a key in both name tables, so an entry without adn_id
        // still gets a name rather than "none".
        return mJson.optInt("adn_id", -1);
    }

    public int getShakingSwitch() {
        return mJson.optInt("shaking_switch", 0);
    }

    public String getAdnIdString() {
        return String.valueOf(getAdnId());
    }

    public String getAdnName() {
        return getAdnNameById(getAdnId());
    }

    public static String getAdnNameById(int adnId) {
        // SparseArray.get returns null for an absent id; for example 29 has no entry and yields
        // "none".
        String name = ADN_NAMES.get(adnId);
        if (StringUtils2.isEmpty(name)) {
            return "none";
        }
        return name;
    }

    public String getAdnCnName() {
        // The Chinese table has no entries for 12 to 15, 19, 29 and 30, so those ids give "none"
        // here even where getAdnName has a name.
        String name = ADN_NAMES_CN.get(getAdnId());
        if (StringUtils2.isEmpty(name)) {
            return "none";
        }
        return name;
    }

    public String getAdTypeName() {
        // Keyed by getApiType, not getAdType; for example api_type 0 after setAdType(6) resolves
        // to "RewardedVideo".
        String name = AD_TYPE_NAMES.get(getApiType());
        if (StringUtils2.isEmpty(name)) {
            return "none";
        }
        return name;
    }

    public String getAdnAppKey() {
        return mJson.optString("adn_app_key", "");
    }

    public String getAppName() {
        return mJson.optString("app_name", "");
    }

    public boolean isCacheEnabled() {
        // cache_switch is read as three states: 1 for this method, 2 for isCacheModeTwo, and
        // anything else, including the missing default -1, for neither, so the two checks never
        // both return true.
        int switchState = mJson.optInt("cache_switch", -1);
        return switchState == 1;
    }

    public boolean isCacheModeTwo() {
        int switchState = mJson.optInt("cache_switch", -1);
        return switchState == 2;
    }

    public boolean isAppCallPreloadEnabled() {
        int switchState = mJson.optInt("enable_app_call_preload", -1);
        return switchState == 1;
    }

    public boolean isAdUsedPreloadEnabled() {
        int switchState = mJson.optInt("enable_ad_used_preload", -1);
        return switchState == 1;
    }

    public boolean isRetryPreloadEnabled() {
        int switchState = mJson.optInt("enable_retry_preload", -1);
        return switchState == 1;
    }

    public long getCacheExpireTime() {
        return mJson.optLong("cache_expire_time", -1);
    }

    public int getCacheCount() {
        return mJson.optInt("cache_count", 0);
    }

    public long getCacheRetryTime() {
        return mJson.optLong("cache_retry_time", -1);
    }

    public int getAdCount() {
        // A positive count from setAdCount wins; setAdCount(0) falls back to ad_cnt, which itself
        // defaults to 1.
        if (adCount <= 0) {
            return mJson.optInt("ad_cnt", 1);
        } else {
            return adCount;
        }
    }

    public boolean isBusinessAdn() {
        // True only for ids 12 to 15; these ids overlap isBlockedAdn at 14 and 15.
        return getAdnId() == 12 || getAdnId() == 13 || getAdnId() == 14
                || getAdnId() == 15;
    }

    public boolean isSpecialAdn(){
        return getAdnId() == 1 || getAdnId() == 12 || getAdnId() == 19
                || getAdnId() == 16 || getAdnId() == 29;
    }

    public boolean isBidAdnType() {
        return isBidAdnId(getAdnId());
    }

    public void setAdCount(int count) {
        adCount = count;
    }

    /** A copy that keeps its own selection, for an ADN sent more than once. */
    public AdnInfo copy() {
        try {
            // Primitive and String fields are copied, so setSelection on the copy leaves the
            // original untouched, but both still point at the same mJson, so setPriority on either
            // is seen by both.
            return (AdnInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isPriceLocked() {
        return priceLocked;
    }

    public long getTimeout() {
        long timeout = mJson.optLong("timeout", 15000);
        // A missing or non-positive timeout becomes 15000; for example 0 gives 15000 and 3000
        // stays 3000.
        return timeout > 0 ? timeout : 15000;
    }

    public double getFloorPrice() {
        return mJson.optDouble("floor_price", -1);
    }

    /**
     * 获取广告的rank值
     */
    public int getRank() {
        return rank;
    }

    public double getPrice() {
        double bidPrice = mJson.optDouble("price", -1);
        // adn 1 的价格按比例系数换算
        if (this.getAdnId() == 1) {
            // rateFactor is applied as a percent: price 500 with rate 80 gives 400, and with the
            // default rate 0 the result is 0. A missing price of -1 is scaled the same way.
            bidPrice = bidPrice * getRateFactor() / 100;
        }
        return bidPrice;
    }

    public boolean isHuichuanPrime() {
        // Per-slot switch, defaulting to 1; any other value turns the check off. When it is on,
        // the result is true only for ids 16, 1, 14 and 15.
        int huichuanPrime = SdkConfigContext.getAdContext().getServerConfig().getConfigIntOr(slotKey, "use_huichuan_prime", 1);
        if (huichuanPrime == 1) {
            return isBlockedAdn(this);
        }
        return false;
    }

    public boolean isInfoflowHuichuan() {
        return getAdnId() == 16;
    }

    private boolean isBlockedAdn(AdnInfo adnInfo) {
        // Shares ids 14 and 15 with isBusinessAdn and ids 1 and 16 with isSpecialAdn.
        return adnInfo.getAdnId() == 16 || adnInfo.getAdnId() == 1 || adnInfo.getAdnId() == 14 || adnInfo.getAdnId() == 15;
    }

    public boolean isPrimeAdn() {
        return isHuichuanPrime();
    }

    public boolean isInfoflowAdn() {
        return isInfoflowHuichuan();
    }

    public boolean needsFetchController() {
        return isBidTypeFour();
    }

    public String getSdkVersion() {
        return mJson.optString("sdk_version", "");
    }

    public String getSdkPluginVersion() {
        return mJson.optString("sdk_plugin_version", "");
    }

    public void setRateFactor(double rateFactor) {
        this.rateFactor = rateFactor;
    }

    public double getRateFactor() {
        return rateFactor;
    }

    public String getDspId() {
        return dspId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }

    public String getExtraF() {
        return extraF;
    }

    public void setExtraF(String extraF) {
        this.extraF = extraF;
    }

    /**
     * 判断广告位是否开启
     */
    public boolean isActive() {
        int src = mJson.optInt("state", 1);
        return  src == 1;
    }

    /**
     * 判断是否可用，根据是否开启和adn_block_list配置
     */
    public boolean isValid() {
        return isActive() && !isBlocked();
    }

    /**
     * 根据服务端adn_block_list配置判断当前渠道是否被屏蔽
     */
    public boolean isBlocked() {
        // The list is a comma-separated string of adn ids read from the config of this slot.
        String adnBlockList = SdkConfigContext.getAdContext().getServerConfig().getStringWithDefault(slotKey, "adn_block_list", "");
        if (StringUtils2.isNotEmpty(adnBlockList)) {
            String[] adnList = StringUtils2.split(adnBlockList, ",");
            for (String s : adnList) {
                // An entry that fails to parse becomes -1 before the comparison.
                int adnId = StringUtils2.parseInt(s, -1);
                if (getAdnId() == adnId) {
                    // Returns on the first match, so duplicate ids in the list log only once.
                    RunLog.w("AdnInfo", "[Noah-Core][%s] isBlock: adnId %d isBlocked", getSlotKey(), getAdnId());
                    return true;
                }
            }
        }
        return false;
    }

    public long getCacheTimeMillis() {
        // Converts minutes to milliseconds in long arithmetic: cache_time 5 gives 300000, and a
        // missing key gives -60000, so a negative result means the value is unset.
        return mJson.optLong("cache_time", -1) * 60 * 1000;
    }

    /**
     * 未配置api_type时getApiType返回的类型
     * @param adType
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getApiType() {
        int type = mJson.optInt("api_type", -1);
        // api_type 0, a negative value or a missing key all fall back to the adType field; for
        // example api_type 7 returns 7 regardless of setAdType.
        return type <= 0 ? adType : type;
    }

    public int getAdType() {
        return mJson.optInt("ad_type", -1);
    }

    public int getAdnBidType() {
        return mJson.optInt("adn_bid_type", 2);
    }

    public int getDiscountCount() {
        return discountCount;
    }

    public double getDiscount(Map<String, String> deBoostMap) {
        // A non-empty discount from the cache manager for this slot takes precedence over the
        // discount key in the JSON.
        String discount = AdCacheManager2.getInstance().getDiscount(getSlotKey(), deBoostMap);
        double disc;
        if (StringUtils2.isNotEmpty(discount)) {
            disc = StringUtils2.parseDouble(discount, -1);
        } else {
            disc = mJson.optDouble("discount", -1);
        }

        // Turns a percent into a multiplier: "80" gives 0.8. A value that is unparseable, missing
        // or not positive gives 1, which means no discount.
        return disc > 0 ? StringUtils2.multiply(disc, 0.01) : 1;
    }

    public void setDiscountCount(int discountCount) {
        this.discountCount = discountCount;
    }

    public void setExtraU(int v) {
        extraU = v;
    }

    public int getExtraU() {
        return extraU;
    }

    public int getExtraV() {
        return extraV;
    }

    public void setExtraV(int extraV) {
        this.extraV = extraV;
    }

    public int getExtraW() {
        return extraW;
    }

    public void setExtraW(int extraW) {
        this.extraW = extraW;
    }

    /**
     * adn_bid_response_type为1时返回true
     */
    public boolean isBidResponseType() {
        return mJson.optInt("adn_bid_response_type", -1) == 1;
    }

    public boolean isBidTypeThree() {
        // adn_bid_response_type 1 makes both this method and isBidding true. The default bid type
        // 2 makes neither true on its own.
        return getAdnBidType() == 3 || isBidResponseType();
    }

    public boolean isBidding() {
        return isBidTypeFour() || isBidResponseType();
    }

    public boolean isBidTypeFour() {
        return getAdnBidType() == 4;
    }

    public double getPriority() {
        return mJson.optDouble("rerank_priority", -1d);
    }

    public void setPriority(double score) {
        try {
            // Overwrites the key in the shared JSON. org.json rejects NaN or infinite doubles with
            // JSONException, which is only printed, so the old value stays.
            mJson.put("rerank_priority", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSlotKey() {
        return slotKey;
    }

    public boolean hasState() {
        return state != 0;
    }

    public void setSelection(int state, double bidPrice,boolean locked, int index, String extra) {
        // All five values are stored without checks; a state of 0 makes hasState false again.
        this.state = state;
        this.bidPrice = bidPrice;
        this.priceLocked = locked;
        this.sortIndex = index;
        this.extraL = extra;
    }

    public int getState() {
        return state;
    }

    public int getCacheTypeCode() {
        // State 2 maps to 6, and every other state, including 0 when no selection was made, maps
        // to 8.
        return state == 2 ? 6 : 8;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public void setSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    public String getExtraX() {
        return extraX;
    }

    public void setExtraX(String extraX) {
        this.extraX = extraX;
    }

    public String getExtraE() {
        return extraE;
    }

    public void setExtraE(String extraE) {
        this.extraE = extraE;
    }

    public String getExtraJ() {
        return extraJ;
    }

    public void setExtraJ(String extraJ) {
        this.extraJ = extraJ;
    }

    public String getExtraK() {
        return extraK;
    }

    public void setExtraK(String extraK) {
        this.extraK = extraK;
    }

    /**
     * 是否测试广告
     */
    public boolean isTestFlag() {
        return mJson.optInt("test_flag", 0) == 1;
    }


    /**
     * 测试广告标记
     */
    public int getTestFlag() {
        return mJson.optInt("test_flag", 0);
    }

    public String getExtraL() {
        return extraL;
    }

    /**
     * 请求层级
     */
    public int getRequestLevel() {
        return mJson.optInt("request_level", 0);
    }

    private static void initAdnNames() {
        // Called only from the static block, so each table is built once.
        ADN_NAMES = new SparseArray<>();

        ADN_NAMES.put(10008, "UCAds");
        ADN_NAMES.put(10007, "Facebook");
        ADN_NAMES.put(10006, "Admob");
        ADN_NAMES.put(10000, "Vungle");
        ADN_NAMES.put(10005, "Tapjoy");
        ADN_NAMES.put(10002, "IronSource");
        ADN_NAMES.put(10003, "Adcolony");
        ADN_NAMES.put(10004, "Applovin");
        ADN_NAMES.put(10001, "Starapp");
        ADN_NAMES.put(10010, "Unity");

        ADN_NAMES.put(2, "Pangolin");
        ADN_NAMES.put(3, "Tencent");
        ADN_NAMES.put(5, "Px");
        ADN_NAMES.put(1, "Huichuan");
        ADN_NAMES.put(4, "Hongshun");
        ADN_NAMES.put(6, "KaiJia");
        ADN_NAMES.put(7, "Baidu");
        ADN_NAMES.put(20, "Fasion");
        ADN_NAMES.put(8, "KuaiShou");
        ADN_NAMES.put(9, "Alimama");
        ADN_NAMES.put(21, "AlimamaUC");
        ADN_NAMES.put(10, "HuaWei");
        ADN_NAMES.put(-1, "DianGuan");
        ADN_NAMES.put(11, "Jingdong");

        ADN_NAMES.put(12, "AdmBusiness");
        ADN_NAMES.put(13, "AdmMarket");
        ADN_NAMES.put(14, "HcBrand");
        ADN_NAMES.put(15, "HcDefault");
        ADN_NAMES.put(16, "InfoflowHuichuan");
        // Ids 16 and 19 share one English name, while the Chinese table has only 16.
        ADN_NAMES.put(19, "InfoflowHuichuan");
        ADN_NAMES.put(17, "YouKeYing");
        ADN_NAMES.put(18, "TANX");
        ADN_NAMES.put(22, "Aad");
        ADN_NAMES.put(23, "IQY");

        ADN_NAMES.put(25, "VIVO");
        ADN_NAMES.put(24, "MIMO");
        ADN_NAMES.put(26, "OPPO");
        ADN_NAMES.put(27, "QUMENG");
        ADN_NAMES.put(28, "DOMOB");
        ADN_NAMES.put(30, "CustomReward");
        ADN_NAMES.put(31, "MEISHU");
    }

    private static void initAdnCnNames() {
        ADN_NAMES_CN = new SparseArray<>();

        ADN_NAMES_CN.put(10008, "UCAds");
        ADN_NAMES_CN.put(10007, "Facebook");
        ADN_NAMES_CN.put(10006, "Admob");
        ADN_NAMES_CN.put(10000, "Vungle");
        ADN_NAMES_CN.put(10005, "Tapjoy");
        ADN_NAMES_CN.put(10002, "IronSource");
        ADN_NAMES_CN.put(10003, "Adcolony");
        ADN_NAMES_CN.put(10004, "Applovin");
        ADN_NAMES_CN.put(10001, "Starapp");
        ADN_NAMES_CN.put(10010, "Unity");

        ADN_NAMES_CN.put(2, "穿山甲");
        ADN_NAMES_CN.put(3, "优量汇");
        ADN_NAMES_CN.put(5, "派金");
        ADN_NAMES_CN.put(1, "汇川");
        ADN_NAMES_CN.put(4, "弘顺");
        ADN_NAMES_CN.put(6, "铠甲");
        ADN_NAMES_CN.put(7, "百度");
        ADN_NAMES_CN.put(20, "乐游");
        ADN_NAMES_CN.put(8, "快手");
        ADN_NAMES_CN.put(9, "阿里妈妈");
        ADN_NAMES_CN.put(21, "阿里妈妈UC");
        ADN_NAMES_CN.put(10, "华为");
        ADN_NAMES_CN.put(-1, "趣头条");
        ADN_NAMES_CN.put(11, "京东");
        ADN_NAMES_CN.put(17, "游可赢");
        ADN_NAMES_CN.put(18, "TANX");
        ADN_NAMES_CN.put(22, "Aad");
        ADN_NAMES_CN.put(23, "爱奇艺");
        ADN_NAMES_CN.put(25, "VIVO");

        ADN_NAMES_CN.put(24, "米盟");
        ADN_NAMES_CN.put(26, "OPPO");
        ADN_NAMES_CN.put(27, "趣盟");
        ADN_NAMES_CN.put(16, "XSS");
        ADN_NAMES_CN.put(28, "多盟");

        ADN_NAMES_CN.put(31, "美数");
    }

    private static void initAdTypeNames() {
        AD_TYPE_NAMES = new SparseArray<>();

        AD_TYPE_NAMES.put(1, "Native");
        AD_TYPE_NAMES.put(2, "Banner_300_250");
        AD_TYPE_NAMES.put(3, "Banner_320_50");
        AD_TYPE_NAMES.put(4, "Banner_320_100");
        AD_TYPE_NAMES.put(5, "Interstitial");
        AD_TYPE_NAMES.put(6, "RewardedVideo");
        AD_TYPE_NAMES.put(7, "Splash");
        AD_TYPE_NAMES.put(9, "FullScreen");
        AD_TYPE_NAMES.put(100, "Unified");
    }

    public static boolean isBidAdnId(int adnId) {
        // Static so callers can test a raw id without an instance; true only for ids 2, 3 and 18.
        return adnId == 2 || adnId == 3 || adnId == 18;
    }

}
