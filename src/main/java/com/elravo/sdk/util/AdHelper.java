package com.elravo.sdk.util;

import android.util.Base64;

import com.elravo.common.VoucherInfo;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** Switches (server config) and small helpers of the mediation and Huichuan bidding code. */
public final class AdHelper {
    private AdHelper() {}

    private static ServerConfigStore config() {
        AdContextBase ctx = SdkConfigContext.getAdContext();
        return ctx == null ? null : ctx.getServerConfig();
    }

    private static boolean global(String key, int def) {
        ServerConfigStore c = config();
        return (c == null ? def : c.getIntWithDefault(key, def)) == 1;
    }

    private static boolean adn(String slotKey, int adnId, String key, int def) {
        ServerConfigStore c = config();
        return (c == null ? def : c.getConfigIntBySlot(slotKey, adnId, key, def)) == 1;
    }

    /** Run the request side of the pipeline off the caller's thread. */
    public static boolean enableReqAsync(Object requestInfo) {
        return global("noah_enable_req_async", 0);
    }

    /** Deliver ADN responses/timeouts on a worker thread instead of the main thread. */
    public static boolean enableRespAsync(Object requestInfo) {
        return global("noah_enable_resp_async", 0);
    }

    /** Huichuan ADN ids: 1 and its variants 13-16. */
    public static boolean isHcAdn(int adnId) {
        return adnId == 1 || (adnId >= 13 && adnId <= 16);
    }

    public static boolean isHcAd(int adnId) {
        return isHcAdn(adnId);
    }

    public static boolean isHcBidEnabled(AdRequestTask task) {
        return task != null && task.getAdContext().getServerConfig().getConfigIntOr(task.getSlotKey(), "hc_bid_enable", 1) == 1;
    }

    /** A link that opens an app store. */
    public static boolean isMarketUrl(String url) {
        if (url == null) return false;
        String u = url.trim().toLowerCase();
        return u.startsWith("market://") || u.startsWith("mimarket://") || u.startsWith("appmarket://")
                || u.startsWith("oppomarket://") || u.startsWith("vivomarket://") || u.startsWith("hiapplink://")
                || u.contains("play.google.com/store") || u.contains("market.android.com");
    }

    public static boolean isBidFeedbackEnabled(String slotKey, int adnId) {
        return adn(slotKey, adnId, "bid_feedback_enable", 1);
    }

    public static boolean isWinNoticeOnShowEnabled(String slotKey, int adnId) {
        return adn(slotKey, adnId, "win_notice_on_show", 0);
    }

    public static boolean isSecondPriceBid(AdRequestTask task, int adnId) {
        return task != null && adn(task.getSlotKey(), adnId, "hc_second_price_bid", 1);
    }

    public static boolean shouldFeedbackSecondPrice(AdRequestTask task, AdnInfo adnInfo) {
        return task != null && adnInfo != null && adn(task.getSlotKey(), adnInfo.getAdnId(), "hc_second_price_feedback", 1);
    }

    public static boolean isSwitchOn(AdRequestTask task, String key) {
        return task != null && task.getAdContext().getServerConfig().getConfigIntOr(task.getSlotKey(), key, 0) == 1;
    }

    public static boolean getExtraFlag(AdRequestTask task) {
        return isSwitchOn(task, "noah_extra_flag");
    }

    /** 0 = price as bid, otherwise the slot's configured price type. */
    public static int getPriceType(String slotKey) {
        ServerConfigStore c = config();
        return c == null ? 0 : c.getConfigIntOr(slotKey, "price_type", 0);
    }

    public static String getRewardCode(AdContextBase ctx) {
        return ctx == null || ctx.getServerConfig() == null ? "" : ctx.getServerConfig().getConfigString("hc_reward_code", "");
    }

    /** The key the ad is held under: its asset id, else a fresh one. */
    public static String getAdContainerKey(AdnProductImpl adData) {
        String id = adData == null ? null : adData.getAssetId();
        return id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
    }

    /** Price for the win-price macro: AES (CryptoUtil) then URL-safe Base64. */
    public static String encryptPrice(long price) {
        byte[] enc = CryptoUtil.encrypt(String.valueOf(price).getBytes(StandardCharsets.UTF_8), SdkConfigContext.getAdContext());
        return enc == null ? String.valueOf(price) : Base64.encodeToString(enc, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /** Voucher from voucher_price (fen), voucher_is_fix, voucher_is_threshold, voucher_is_all ("1" = yes); null without a price. */
    public static VoucherInfo parseVoucherInfo(Map<String, String> params) {
        if (params == null) return null;
        try {
            double price = Double.parseDouble(params.get("voucher_price"));
            VoucherInfo info = new VoucherInfo();
            info.amountDouble = price;
            info.amount = (int) Math.round(price);
            info.isFixAmount = "1".equals(params.get("voucher_is_fix"));
            info.hasCondition = "1".equals(params.get("voucher_is_threshold"));
            info.isAll = "1".equals(params.get("voucher_is_all"));
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
