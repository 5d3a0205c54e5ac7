/*
 * Sends the SDK's ad tracking events: app load time, app use time, video requests, exposures,
 * video load results, and close, click, skip and reward actions. Each method builds one event
 * through HitProperty or MidHitProperty, fills a fixed set of keys and sends it. Static fields
 * carry state across calls: the once-only flag for the load event, a cached JSON of the configured
 * filter id list sent as page_name, the start of the current use-time interval, and counts of
 * exposure requests. onExposureReqOk and onExposureReqFail feed those counts, and v2HitExposure
 * reports and then clears them.
 */
package com.meltezo.adv2.mid;

import android.text.TextUtils;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.glob.PickAdManager;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.mid.hit.MidHitProperty;
import com.meltezo.adv2.service.DebugHitReportService;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.util.GsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 中台相关埋点统一处理类
 */
public class MidHitService {
    /**
     * 上次记录appUseTm的时间,用于计算应用使用时长
     */
    public static long startTm = 0L;
    /**
     * Turns true after the first load event and stays so for the life of the process, so
     * hitLoading sends at most once.
     */
    private static boolean isLodUp = false;
    /**
     * Empty until the filter id list can be serialised; see getFileIdStr.
     */
    private static String fileIdStr = "";

    /**
     * 统计上一次曝光以来曝光请求的成功失败数量
     */
    private static final AtomicInteger lastExposureReqSuccessCount =new AtomicInteger(0);
    /**
     * Together with the success counter, counts requests since the last exposure event.
     * v2HitExposure resets both.
     */
    private static final AtomicInteger lastExposureReqFailCount =new AtomicInteger(0);

    /**
     * 上报应用加载耗时，只上报一次
     *
     * @hide
     */
    public static void hitLoading(String extend2) {
        if (!isLodUp) {
            // If the singleton was created at 1000 ms and this runs at 3500 ms, minus is 2500. If
            // nothing created the singleton earlier, this call creates it, and the result is close
            // to 0.
            long lodingTm = System.currentTimeMillis() - ApiMidServiceV2.getInstance().getStartTime();
            MidHitProperty.hit("AdData")
                    .put("ad_action", MidHitActions.appLoading)
                    .put("minus", lodingTm)
                    .put("extend1", System.currentTimeMillis())
                    .put("extend2", extend2)
                    .send();
            isLodUp = true;
        }
    }


    /**
     * 获取file标识字符串的值
     */
    private static String getFileIdStr() {
        // Serialised once, the first time the list is non-null, and then cached for good. While
        // the list is null the value stays empty and is retried on each call.
        if (TextUtils.isEmpty(fileIdStr) && AdConfigData.getInstance().getConfig().filterIdList != null) {
            fileIdStr = GsonUtils.toJSONString(AdConfigData.getInstance().getConfig().filterIdList);
        }
        return fileIdStr;
    }

    public static void onExposureReqOk(){
        lastExposureReqSuccessCount.incrementAndGet();
    }
    public static void onExposureReqFail(){
        lastExposureReqFailCount.incrementAndGet();
    }
    private static String getLastExposureReqInfo(){
        int reqCount=lastExposureReqFailCount.get()+lastExposureReqSuccessCount.get();
        int reqOkCount=lastExposureReqSuccessCount.get();
        // 3 successes and 2 failures give {"req_count":5,"req_ok_count":3}; the total is failures
        // plus successes.
        return "{\"req_count\":"+reqCount+",\"req_ok_count\":"+reqOkCount+"}";
    }

    /**
     * 激励视频请求ad_action=cocos_video_request
     *
     * @param extend1 扩展字段1
     * @param posId   广告的位置ID
     * @hide
     */
    public static void v2HitRequestVideo(String extend1, int posId) {
        // page_name carries the filter id JSON from getFileIdStr, here and in every other event of
        // this class.
        HitProperty.hitAdDataWithAdAction("cocos_video_request")
                .put("pos_id", posId)
                .put("page_name", getFileIdStr())
                .put("extend1", extend1)
                .send();
    }


    /**
     * Source-only annotation type used as a holder of string constants. Its members are implicitly
     * public static final fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MidHitActions {
        /**
         * 应用加载耗时
         */
        String appLoading = "app_loading";

        /**
         * 应用使用时长
         */
        String appUseTm = "appUseTm";
    }

    /**
     * 埋点type
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqType {
        /**
         * 闪屏
         */
        String splash = "闪屏";
        /**
         * 插屏
         */
        String insertAd = "插屏";

        /**
         * 激励视频
         */
        String rewardVideo = "激励视频";
    }


    /**
     * 广告曝光
     *
     * @param entity   广告实体
     * @param adType   广告样式
     * @param minus    时间差
     * @param extend2  上报到element_uri的值
     * @param isCache  是否为缓存数据
     * @param reason   原因
     * @param isReward 奖励是否有效
     * @hide
     */
    public static void v2HitExposure(BaseAdRequestConfig entity, int adType, long minus,
                                     boolean isCache, String reason, String extend2, boolean isReward) {
        HitProperty.hitAdDataWithAdAction("exposure")
                .put("ad_type", adType)
                .put("minus", minus)
                .put("pos_id", entity.getPosId())
                .put("ad_id", entity.getAdid())
                .put("ad_page", entity.getAdPage())
                .put("ad_position", entity.getHitAdPostion())
                .put("element_uri", extend2)
                .put("page_name", getFileIdStr())
                .put("extend1", String.valueOf(entity.getCoefEcpm()))
                .put("extend2", String.format(Locale.ENGLISH, "Coef:%.2f | OriginalEcpm:%.2f", entity.getCoef(), entity.getOriginalEcpm()))
                .put("extend3", getSkipStr(entity))
                .put("extend4", "isCache:" + isCache + ",reason:" + reason + ",isReward:" + isReward)
                .put("extend5",getLastExposureReqInfo())
                .send();
        // The counters are reset after sending, so the next exposure reports only requests made
        // after this one.
        lastExposureReqSuccessCount.set(0);
        lastExposureReqFailCount.set(0);
    }

    private static String getSkipStr(BaseAdRequestConfig entity) {
        // Empty unless the ad was picked after a skipped ad.
        return entity.isPickAfterSkipAd() ? PickAdManager.getInstance().getSkipStr() : "";
    }

    /**
     * 视频加载完成
     *
     * @param entity   广告entity
     * @param adType   广告样式类型
     * @param minus    时间差
     * @hide
     */
    public static void v2HitVideoLoadSuccess(BaseAdRequestConfig entity, int adType, long minus) {
        HitProperty.hitAdDataWithAdAction("video_load_finish")
                .put("ad_type", adType)
                .put("minus", minus)
                .put("pos_id", entity.getPosId())
                .put("ad_id", entity.getAdid())
                .put("ad_page", entity.getAdPage())
                .put("ad_position", entity.getHitAdPostion())
                .put("element_uri", entity.getHid())
                .put("page_name", getFileIdStr())
                .put("extend1", String.valueOf(entity.getCoefEcpm()))
                .put("extend2", DebugHitReportService.getCacheInfos(null))
                .put("extend3", "")
                .put("extend5", DebugHitReportService.getAllRewardVideoCacheInfo())
                .send();
    }

    /**
     * @param entity  广告entity
     * @param errCode 错误码
     * @param type    广告样式
     * @param tm      请求到失败所用的时间
     * @hide
     */
    public static void v2HitVideoLoadFail(BaseAdRequestConfig entity, String errCode, int type, long tm, String adPage) {
        HitProperty.hitAdDataWithAdAction("video_load_finish_fail")
                .put("ad_type", type)
                .put("minus", tm)
                .put("pos_id", entity.getPosId())//多填个广告位id
                .put("ad_id", entity.getAdid())
                .put("ad_position", entity.getHitAdPostion())
                .put("page_name", getFileIdStr())
                .put("ad_page", adPage)
                .put("extend1", errCode)
                .send();
    }

    /**
     * 广告事件通用埋点
     *
     * @param action      埋点事件名称 close/skip/reward/click
     * @param entity      广告配置
     * @param adType      广告样式类型
     * @param minus       时间差
     * @param adInfo      广告信息，为空时使用entity的hid
     * @hide
     */
    private static void v2HitAdAnyAction(String action,
                                         BaseAdRequestConfig entity,
                                         int adType,
                                         long minus,
                                         AdInfoEntity adInfo) {

        // Shared by close, click, skip and reward. Only click and reward pass ad info, so close
        // and skip always take element_uri from the entity's hid.
        HitProperty hitProperty = HitProperty.hitAdDataWithAdAction(action);
        if (adInfo != null) {
            hitProperty.put("element_uri", adInfo.hitID);
            // extend4 is set only when the reward is marked invalid, and then carries its message.
            if (adInfo.rewardInvalid) {
                hitProperty.put("extend4", adInfo.rewardInvalidMsg);
            }
        } else {
            hitProperty.put("element_uri", entity.getHid());
        }

        hitProperty.put("ad_type", adType)
                .put("ad_id", entity.getAdid())
                .put("pos_id", entity.getPosId())
                .put("ad_page", entity.getAdPage())
                .put("ad_position", entity.getHitAdPostion())
                .put("page_name", getFileIdStr())
                .put("minus", minus)
                .put("extend1", String.valueOf(entity.getCoefEcpm()))
                .put("extend2", String.format(Locale.ENGLISH, "Coef:%.2f | OriginalEcpm:%.2f", entity.getCoef(), entity.getOriginalEcpm()))
                .send();
    }

    public static void v2HitAdClose(BaseAdRequestConfig webView,
                                    int adType,
                                    long minus) {
        v2HitAdAnyAction("close", webView, adType, minus, null);
    }

    public static void v2HitAdClick(BaseAdRequestConfig entity,
                                    int adType,
                                    long minus,
                                    AdInfoEntity adInfo

    ) {
        v2HitAdAnyAction("click", entity, adType, minus, adInfo);
    }

    public static void v2HitAdSkip(BaseAdRequestConfig entity,
                                   int adType,
                                   long minus) {
        v2HitAdAnyAction("skip", entity, adType, minus, null);
    }

    public static void v2HitAdReward(BaseAdRequestConfig entity,
                                     int adType,
                                     long minus,
                                     AdInfoEntity info) {
        v2HitAdAnyAction("reward", entity, adType, minus, info);
    }

    /**
     * hitAppUseTm
     *
     * 计算并上报距上次记录的使用时长
     *
     * @hide
     */
    public static void hitAppUseTm(String extend3) {
        try {
            // The first call, with startTm still 0, starts the interval now and reports 0. Later
            // calls report the time since the previous call: a previous mark of 10000 and now
            // 70000 give minus 60000, logged as 60 秒.
            if (startTm <= 0) {
                startTm = System.currentTimeMillis();
            }
            long endTm = System.currentTimeMillis();
            long appUseTm = endTm - startTm;
            HitProperty.hit("AdData")
                    .put("ad_action", MidHitActions.appUseTm)
                    .put("extend1", startTm)
                    .put("extend2", endTm)
                    .put("extend3", extend3)
                    .put("minus", appUseTm)
                    .send();
            // The next interval starts where this one ended. startTm is public, so other code can
            // also move this mark.
            startTm = endTm;
            ALog.d("adSdk appuse 埋点 " + appUseTm / 1000 + " 秒");
        } catch (Exception e) {
            // Errors from building or sending are logged and swallowed. If one occurs before the
            // assignment above, startTm keeps its old value and the next call reports a longer
            // interval.
            ALog.d("adSdk appuse error ", e);
        }
    }

}
