/*
 * Static helpers that turn ad lifecycle data into AdData events, built with HitProperty and sent
 * asynchronously. Most hit overloads first pass the action through a report cap. The cap's count
 * is kept in Pref as AD_REPORT_COUNT, and each allowed request action raises it. Once the count
 * reaches getReportCount, only exposure, video_end and click still go out. Most overloads also
 * shrink the template id into an ad_type value before sending. The nested source-retention
 * annotations hold the string constants used as event names, property keys and action values.
 */
package com.meltezo.adv2.hit;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.RAMModels;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class SdkHit {

    // 上报数量的最大值
    public static final int REPORT_COUNT = 100;

    /**
     * Sent without the report cap, so ad_request never reads or raises AD_REPORT_COUNT.
     */
    public static void v2HitAdRequest(BaseAdRequestConfig config) {
        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, V2_ACTION.ad_request)
                .put(Key.adId, config.getAdid())
                .put(Key.posId, config.getPosId())
                .send();
    }

    public static void hitReqItem(String posId, int adId, String adPageId, int templateId) {
        try {
            // Two-step template reduction: above 100000 drop two digits, then above 10000 drop one
            // more. For example 1234567 becomes 12345 and then 1234, 50000 becomes 5000, and 300
            // stays 300.
            if (templateId > 100000) templateId /= 100;
            int template = (templateId > 10000) ? (templateId / 10) : templateId;

            // Not capped and does not raise AD_REPORT_COUNT. Any exception, such as one from a
            // null user property, is swallowed and the event is lost.
            HitProperty.hit(EventName.AdData)
                    .put(Key.adAction, Action.requestItem)
                    .put(Key.posId, posId)
                    .put(Key.adId, adId)
                    .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                    .put(Key.adPage, adPageId)
                    .put(Key.adPosition, "ad_position")
                    .put(Key.adType, template)
                    .send();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same fields as hitReqItem under the request action. Because it bypasses isLimit, this
     * request is neither capped nor counted toward AD_REPORT_COUNT.
     */
    public static void hitReq(String posId, int adUniqueId, String adPageId, int templateId) {
        try {
            if (templateId > 100000) templateId /= 100;
            int template = (templateId > 10000) ? (templateId / 10) : templateId;
            HitProperty.hit(EventName.AdData)
                    .put(Key.adAction, Action.request)
                    .put(Key.posId, posId)
                    .put(Key.adId, adUniqueId)
                    .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                    .put(Key.adPage, adPageId)
                    .put(Key.adPosition, "ad_position")
                    .put(Key.adType, template)
                    .send();
        } catch (Exception ignored) {

        }
    }

    public static void hitClose(String posId, String adAction, int downloadAd, String adPageId,
                                int templateId, long adUniqueId,
                                String reason, String elementUri) {
        try {
            if (templateId > 100000) templateId /= 100;
            int template = (templateId > 10000) ? (templateId / 10) : templateId;
        } catch (Exception ignored) {

        }
    }

    /**
     * Capped event. The downloadAd argument is reported under ad_position, ab under is_download as
     * 1 or 0, and downloadFinishClicked under default_ad as 1 or 0.
     */
    public static void hit(String adAction,
                           String posId,
                           long adId,
                           String adPageId,
                           int downloadAd,
                           boolean ab,
                           boolean downloadFinishClicked,
                           boolean finishDownloadAd,
                           int templateId) {
        // Runs before anything is built, so a capped action creates no event. For a request action
        // it also raises the stored count.
        if (isLimit(adAction)) return;

        // Starts from the raw id, so ids of 10000 or less go out unchanged.
        int template = templateId;
        // The first step divides templateId itself, so the second test sees the reduced value:
        // 1234567 becomes 12345 here, and the next line turns it into template 1234.
        if (templateId > 100000) template = templateId /= 100;
        if (templateId > 10000) template = (templateId / 10);

        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.downloadAd, ab ? 1 : 0)
                .put(Key.adType, template)
                .put(Key.defaultAd, downloadFinishClicked ? 1 : 0)
                .send();
    }

    /**
     * Like the plain capped overload, plus a caller element name under element_name and its value
     * under extend1.
     */
    public static void hit(final String eventElementName,
                           final String eventElementValue,
                           String adAction,
                           String posId,
                           long adId,
                           String adPageId,
                           int downloadAd,
                           boolean ab,
                           boolean downloadFinishClicked,
                           boolean finishDownloadAd,
                           int templateId) {
        if (isLimit(adAction)) return;

        int template = templateId;
        if (templateId > 100000) template = templateId /= 100;
        if (templateId > 10000) template = (templateId / 10);

        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.elementName, eventElementName)
                .put(Key.extend1, eventElementValue)
                .put(Key.downloadAd, ab ? 1 : 0)
                .put(Key.adType, template)
                .put(Key.defaultAd, downloadFinishClicked ? 1 : 0)
                .send();
    }

    /**
     * Error and price variant: the error text goes under reason and realPrice under minus.
     */
    public static void hit(String adAction, String posId, long adId, String adPageId, int downloadAd, boolean ab, long realPrice, String error, int templateId) {
        // Repeats the isLimit rules inline instead of calling it, so request actions are counted
        // here the same way.
        int reportCount = Pref.getInt("AD_REPORT_COUNT", 0);
        if (reportCount >= getReportCount() && !adAction.equals(Action.exposure) && !adAction.equals(Action.video_end) && !adAction.equals(Action.click)) return;
        if (adAction != null && adAction.equals(Action.request)) {
            reportCount = reportCount + 1;
            // Only request actions move the count; other actions never change it, even when they
            // are dropped.
            Pref.edit().putInt("AD_REPORT_COUNT", reportCount).apply();
        }

        // Same two-step reduction as in the other overloads.
        int template = templateId;
        if (templateId > 100000) template = templateId /= 100;
        if (templateId > 10000) template = (templateId / 10);

        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.downloadAd, ab ? 1 : 0)
                .put(Key.adType, template)
                .put(Key.reason, error)
                .put(Key.minus, realPrice)
                .send();
    }


    /**
     * The template is reported exactly as given, without the two-step reduction. minus and
     * element_uri carry the extra values.
     */
    public static void hit(String adAction, String posId, long adId, String adPageId, int downloadAd, int template, long minus, String elementUri) {
        if (isLimit(adAction)) return;
        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.adType, template)
                .put(Key.minus, minus)
                .put(Key.elementUri, elementUri)
                .send();
    }

    /**
     * Takes posId as an int. downloadFinishClicked goes under is_download and defaultAd under
     * default_ad, each as 1 or 0, and minus carries the caller's number.
     */
    public static void hit(String adAction, int posId, long adId, String adPageId, int downloadAd, boolean downloadFinishClicked, boolean defaultAd, boolean finishDownloadAd, int templateId, long minus) {
        if (isLimit(adAction)) return;

        int template = templateId;
        if (templateId > 100000) template = templateId /= 100;
        if (templateId > 10000) template = (templateId / 10);

        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.downloadAd, downloadFinishClicked? 1 : 0)
                .put(Key.adType, template)
                .put(Key.minus, minus)
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }

    /**
     * Load-timing variant: startLoad goes under minus, loadTime as text under element_page, and
     * isCache as "true" or "false" under element_name.
     */
    public static void hit(String adAction,
                           String posId,
                           long adId,
                           String adPageId,
                           int downloadAd,
                           boolean downloadFinishClicked,
                           boolean defaultAd,
                           boolean finishDownloadAd,
                           int templateId,
                           long startLoad,
                           long loadTime,
                           boolean isCache) {
        if (isLimit(adAction)) return;

        int template = templateId;
        if (templateId > 100000) template = templateId /= 100;
        if (templateId > 10000) template = (templateId / 10);

        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.downloadAd, downloadFinishClicked ? 1 : 0)
                .put(Key.adType, template)
                .put(Key.minus, startLoad)
                .put(Key.elementPage, String.valueOf(loadTime))
                .put(Key.elementName, String.valueOf(isCache))
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }

    /**
     * Carries a caller element name under element_name, extendValue under extend5, and a number
     * under minus, alongside the usual ad fields.
     */
    public static void hit(String adAction,
                           String posId,
                           long adId,
                           String adPageId,
                           int downloadAd,
                           boolean downloadFinishClicked,
                           boolean defaultAd,
                           boolean finishDownloadAd,
                           int templateId,
                           String elementName,
                           String extendValue,
                           long minus) {
        if (isLimit(adAction)) return;

        int template = templateId;
        if (templateId > 100000) template = templateId /= 100;
        if (templateId > 10000) template = (templateId / 10);

        HitProperty.hit(EventName.AdData)
                .put(Key.adAction, adAction)
                .put(Key.posId, posId)
                .put(Key.adId, adId)
                .put(Key._product, AdSdkV2.instance().getUserProperty().getProduct())
                .put(Key.adPage, adPageId)
                .put(Key.adPosition, downloadAd)
                .put(Key.downloadAd, downloadFinishClicked ? 1 : 0)
                .put(Key.adType, template)
                .put(Key.elementName, elementName)
                .put(Key.extend5, extendValue)
                .put(Key.minus, minus)
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }

    /**
     * Returns true when the event must be dropped. The count is checked before it is raised: with
     * a cap of 100 and a stored 99, a request is still sent and stores 100. After that, every
     * action other than exposure, video_end and click returns true.
     */
    private static boolean isLimit(String adAction) {
        int reportCount = Pref.getInt("AD_REPORT_COUNT", 0);
        // Exempt actions pass even when the count is at or past the cap, so impressions, video
        // ends and clicks keep being reported.
        if (reportCount >= getReportCount() && !adAction.equals(Action.exposure) && !adAction.equals(Action.video_end) && !adAction.equals(Action.click)) return true;
        // A request dropped by the cap has already returned above, so the count stops exactly at
        // the cap.
        if (adAction != null && adAction.equals(Action.request)) {
            Pref.edit().putInt("AD_REPORT_COUNT", reportCount + 1).apply();
        }
        return false;
    }

    // 下发的上报上限, 未设置或为 0 时取默认值
    public static int getReportCount() {
        // REPORT_NUM is read from the in-memory RAMModels store on every call, so a new value
        // takes effect on the next event.
        if (RAMModels.getInstance().getValue("REPORT_NUM") == null) {
            return REPORT_COUNT;
        }
        // The cast assumes an Integer is stored; any other type throws ClassCastException.
        int reportNum = (Integer) RAMModels.getInstance().getValue("REPORT_NUM");
        // A stored 0 falls back to REPORT_COUNT like an unset value, so the cap can never be set
        // to zero.
        if (reportNum == 0) {
            return REPORT_COUNT;
        }
        return reportNum;
    }

    /**
     * Event names passed to HitProperty.hit. SOURCE retention means the annotation is dropped at
     * compile time, while the string constants stay usable as plain values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @EventName
    @interface EventName {
        /**
         * Every event SdkHit sends uses this name, and it is the only name HitProperty matches
         * against BLACK_LIST.
         */
        String AdData = "AdData";
        String AppData = "AppData";
        String AdLoad = "AdLoad";
        String showSetRealPrice = "showSetRealPrice";
        String reloadVersion = "reloadVersion";
    }

    /**
     * Property keys for the event JSON. Every key starting with an underscore is filled by
     * HitProperty.putDefault, which overwrites caller values for those keys; the rest are set by
     * callers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @Key
    @interface Key {

        String _pageUrl = "page_url";
        String _userId = "userId";
        String _os = "os";
        String _appId = "appId";
        String _anonymous = "anonymous";
        String _filterRegion = "filterRegion";
        String _network_type = "network_type";
        String _osVersion = "os_version";
        String _screen_height = "screen_height";
        String _screen_width = "screen_width";
        String _vestPackage = "vest_packge";
        String _imei = "imei";
        String _appVersion = "app_version";
        String _channel = "channel";
        String _product = "product";
        String _androidId = "android_id";
        String _oaid = "oaid";
        String _mac = "mac";
        String _sdkVersion = "sdk_version";
        String _timestampClient = "timestampClient";

        String adId = "ad_id";
        String posId = "pos_id";
        String adPage = "ad_page";
        String adPosition = "ad_position";
        String downloadAd = "is_download";
        String adType = "ad_type";
        String elementPage = "element_page";
        String source = "source";
        String pageName = "page_name";
        String reason = "reason";
        String latest_search_keyword = "$latest_search_keyword";
        /**
         * The blacklist check in HitProperty reads this key, and HitProperty.send compares it with
         * "exposure" for the one-time tag.
         */
        String adAction = "ad_action";
        String elementUri = "element_uri";
        String minus = "minus";
        String elementName = "element_name";
        String extend1 = "extend1";
        String extend2 = "extend2";
        String extend3 = "extend3";
        String extend4 = "extend4";
        String extend5 = "extend5";
        String extend6 = "extend6";
        String defaultAd = "default_ad";
        /**
         * extend7 and extend8 are filled by putDefault only when absent, so callers may preset
         * them.
         */
        String extend7 = "extend7";
        String extend8 = "extend8";
    }

    /**
     * Action values for ad_request events and related v2 actions. The cap compares plain strings,
     * so exposure and click here are exempt just like the Action constants of the same value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @V2_ACTION
    @interface V2_ACTION {
        /**
         * Differs from Action.request, so this value would never raise AD_REPORT_COUNT even if it
         * passed through isLimit.
         */
        String ad_request = "ad_request";
        String reward = "reward";
        String skip = "skip";
        String video_load_finish = "video_load_finish";
        String video_load_finish_fail = "video_load_finish_fail";
        String exposure = "exposure";
        String click = "click";
        String close = "close";
        String cocos_video_request = "cocos_video_request";
    }

    /**
     * Action values placed under ad_action. Within SdkHit, exposure, video_end and click bypass
     * the cap, and request is the one action that raises the count.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @Action
    @interface Action {
        String download_finish = "download_finish";
        String requestItem = "requestItem";
        String open = "open";
        String install_finished = "install_finished";
        String rptAd = "rptAd";
        String sigInfo = "sigInfo";
        String replay = "replay";
        String bidIstSucPrice = "bid_ist_suc_price";
        String bidSucPrice = "bid_suc_price";
        String skip = "skip";
        String reward = "reward";
        String splashExposureAdFromSDK = "splash_exposure_ad_from_SDK";
        String splashPlanFinish = "splash_plan_finish";
        String ttbidRsp = "ttbid_rsp";
        String ks_bidp = "ks_bidp";
        String reqSuccess = "reqSuccess";
        String debugReqEnv = "debugReqEnv";
        String timeover = "timeover";
        String imageCacheFinish = "image_cache_finish";
        String oppo_play_error = "oppo_play_error";
        String cacheLoadAgain = "cache_load_again";
        String vivoCompleteClose = "vivo_complete_close";
        String bannerExposureAdFromCache = "banner_exposure_ad_from_cache";
        String videoLoadFinish = "video_load_finish";
        String video_start = "video_start";
        String download = "download";
        String op_bidp = "op_bidp";
        String splashLoadFailCache = "splash_load_fail_cache";
        String videoRequestCount = "video_request_count";
        String bid_remove_error = "bid_remove_error";
        String bidIst_remove_error = "bid_ist_remove_error";
        String close = "close";
        String vvbidRsp = "vvbid_rsp";
        String imageLoadFinish = "image_load_finish";
        String reqSuccessSdk = "req_success_sdk";
        String bidIstRsp = "bid_ist_rsp";
        String uploadPermissionConfig = "upload_permission_config";
        String videoCacheFinish = "video_cache_finish";
        String bd_vd_rpt = "bd_vd_rpt";
        /**
         * The only value that increments AD_REPORT_COUNT, and only in the capped overloads.
         */
        String request = "request";
        String splashLoadWait = "splash_load_wait";
        String vivoComplete = "vivo_complete";
        String splashAdRequestSuccess = "splash_ad_request_success";
        String videoLoadFinishFail = "video_load_finish_fail";
        String fileSize = "file_size";
        String oppo_req = "oppo_req";
        String flIf = "flIf";
        String fullScreenCacheFinish = "full_screen_cache_finish";
        /**
         * Exempt from the report cap.
         */
        String video_end = "video_end";
        String oppo_video_error = "oppo_video_error";
        String videoExposureAdFromCache = "video_exposure_ad_from_cache";
        String bidIstRspFal = "bid_ist_rsp_fal";
        String segbidRsp = "segbid_rsp";
        String splashExposureAdFromCache = "splash_exposure_ad_from_cache";
        String cacheLoadTimeOver = "cache_load_time_over";
        String install = "install";
        String splashLoadNoCacheSuccess = "splash_load_no_cache_success";
        String reqAdEr = "reqAdEr";
        String splashAdRequestFail = "splash_ad_request_fail";
        String bannerExposureAdFromSDK = "banner_exposure_ad_from_SDK";
        String insertExposureAdFromSDK = "insert_exposure_ad_from_SDK";
        String fulCurLoadAd = "fulCurLoadAd";
        String bidReq = "bid_req";
        String videoExposureAdFromSDK = "video_exposure_ad_from_SDK";
        String splashLoadSuccessCache = "splash_load_success_cache";
        String sigmob_video_error = "sigmob_video_error";
        String bidIstRspReq = "bid_ist_rsp_req";
        String imageLoadFinishFail = "image_load_finish_fail";
        String bidTimeout = "bid_time_out";
        String videoRequestPlanSuccess = "video_request_plan_success";
        String download_failed = "download_failed";
        String lowReqRsp = "low_req_dadi";
        String splashLoadNoCacheFail = "splash_load_no_cache_fail";
        String request_error = "request_error";
        /**
         * Exempt from the report cap; HitProperty.send also matches this value for the one-time "m
         * default" tag.
         */
        String exposure = "exposure";
        String error = "error";
        String splashShowTime = "splash_show_time";
        String splashLoadFinish = "splash_load_finish";
        String ali_los2 = "ali_los2";
        String splashLoadError = "splash_load_error";
        String ks_bidf = "ks_bidf";
        String download_not_install = "download_not_install";
        String bidRspReq = "bid_rsp_req";
        String bidRspFal = "bid_rsp_fal";
        String discardRun = "discard_run";
        String videoRequestPlanFail = "video_request_plan_fail";
        String splashAdRequestSuccessLoader = "splash_ad_request_success_loader";
        String splashRequestPlanFail = "splash_request_plan_fail";
        String configCacheImageLoadFinishSuccess = "config_cache_image_load_finish_Success";
        String splashCacheFinish = "splash_cache_finish";
        String insertExposureAdFromCache = "insert_exposure_ad_from_cache";
        String imageExposureAdFromCache = "image_exposure_ad_from_cache";
        String bidIstTimeout = "bid_ist_time_out";
        String adNoShow = "ad_noshow";
        String bidRsp = "bid_rsp";
        String splashRequestPlanSuccess = "splash_request_plan_success";
        String splashRequestPlanCount = "splash_request_plan_count";
        String ali_win = "ali_win";
        String configCacheSplashIsLoading = "config_cache_splash_is_loading";
        String tt_er_up = "tt_er_up";
        String bidIstReq = "bid_ist_req";
        String bidErrGv = "bidErrGv";
        String istSuc = "istSuc";
        String splashLoadNoCacheFailLoader = "splash_load_no_cache_fail_loader";
        String splashLoadWaitSuccess = "splash_load_wait_success";
        String bd_rpt = "bd_rpt";
        String issueConfigParam = "issue_config_param";
        /**
         * Exempt from the report cap.
         */
        String click = "click";
        String imageExposureAdFromSDK = "image_exposure_ad_from_SDK";
    }
}
