/*
 * Adapts one reward-video ad source to the engine's fetch, bidding and show flow. startFetch
 * builds a load listener and sends the request either to a mock loader or to the
 * RewardVideoLoader. The mock loader is used when API mocking is enabled and a debug switch, slot
 * mock params or the test flag applies. onAdsAccepted keeps the first loaded ad in the shared
 * rewardAdData field, registers this object as that ad's event listener, and fills an
 * AdnProductImpl with prices and stat keys. show, the event callbacks, win notices and bid
 * feedback all read rewardAdData, so they only act on an ad once onAdsAccepted has stored one.
 */
package com.elravo.adn.huichuan.wolong;

import android.content.Context;

import com.elravo.adn.huichuan.BaseHcRewardedAdn;
import com.elravo.adn.huichuan.HcAdEnv;
import com.elravo.adn.huichuan.HcAdHelper;
import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdTypeUtils2;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdContent;
import com.elravo.adn.huichuan.mock.HcApiMockLoader;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.SdkPriceUtils;
import com.elravo.adn.huichuan.view.AdActionReporter;
import com.elravo.adn.huichuan.view.AdEventListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd2;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.adn.huichuan.view.splash.AdDownloadManager;
import com.elravo.api.AdError;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.AdnFetch;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.ClickStats;

import java.util.List;
import java.util.Map;

/**
 * 汇川激励视频广告适配
 */
public class WoLongRewardedAdn extends BaseHcRewardedAdn implements AdEventListener<HCAd> {

    /**
     * Loader for real requests, built once per adapter from the engine and adn info. startFetch
     * reaches it only when no mock path returns early.
     */
    private final HcAdHelper.RewardVideoLoader rewardRequester;
    /**
     * Stored so setDownloadConfirmListener can hand it to the current ad.
     */
    private IDownloadConfirmListener downloadConfirmListener;

    public WoLongRewardedAdn(AdnInfo adnInfo, AdRequestTask adRequestTask) {
        super(adnInfo, adRequestTask);
        // The environment is set up with the adn's app name before the loader below is built, and
        // a task event with the adn id and placement id follows.
        HcAdEnv.init(engine, this.adnInfo.getAppName());

        rewardRequester = new HcAdHelper.RewardVideoLoader(engine, this.adnInfo);
        engine.recordAdTaskEvent(70, new String[]{this.adnInfo.getAdnIdString(), this.adnInfo.getPlacementId()});
    }

    @Override
    public void destroy() {
        // Only records a task event tagged with the adn id and placement id. Neither rewardAdData
        // nor downloadManager is touched here.
        engine.recordAdTaskEvent(71, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
    }

    @Override
    protected void startFetch(AdnFetch.Params callback) {
        // The base class runs first, before the config lookup and request routing below.
        super.startFetch(callback);
        // The close-button delay comes from server config for this slot and adn, and is 0 when the
        // key is absent. Only the real loader receives it; the mock loaders do not.
        long closeButtonDelay = engine.getAdContext().getServerConfig().getAdnLongConfig(engine.getSlotKey(), adnInfo.getAdnId(), "hcsdk_video_close_button_after", 0L);
        HcAdHelper.AdLoadListener listener = new HcAdHelper.AdLoadListener<List<RewardVideoAd2>>() {
            @Override
            public void onRequestAd(HcSlotConfig config) {
                // At request time, a copy of the slot config's extra params is stored on this
                // adapter.
                WoLongRewardedAdn.this.setRequestExtraParams(HCAdUtil.copyExtraParams(config));
            }

            @Override
            public void onAdLoaded(List<RewardVideoAd2> list) {
                callback.listener.onAdLoaded(list);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                try {
                    // AdError is built reflectively through its (int, String) constructor. If that
                    // throws, the throwable is only printed and callback.listener receives no
                    // error.
                    AdError adError = (AdError) ReflectInvoker.newInstance(new Object[]{errorCode, errorMsg}, "com.elravo.api.AdError", "(ILjava/lang/String;)V");
                    callback.listener.onAdError(adError);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        // Mock routing goes in this order: the debug native-API switch, then mock query params
        // from the slot config, then params built from adn info when the test flag is set. Each of
        // these returns before the real request. With mocking enabled but no case matching,
        // control falls through to the real loader.
        if (HCAdUtil.isHCApiMockEnable()) {
            if ((boolean) ReflectInvoker.invoke(engine.getNoahConfig(), new Object[]{mContext}, "com.elravo.api.INoahConfig", "isHCDebugNativeApiRewardVideoEnable", "(Landroid/content/Context;)Z")) {
                HcApiMockLoader.loadRewardVideoAds(mContext, engine, adnInfo, listener);
                return;
            }
            Map<String, String> params = (Map<String, String>) ReflectInvoker.invoke(engine.getNoahConfig(), new Object[]{engine.getSlotKey()}, "com.elravo.api.INoahConfig", "getHCMockQueryParamsFromSlotConfig", "(Ljava/lang/String;)Ljava/util/Map;");
            if (!CollectionUtils.isEmpty(params)) {
                HcApiMockLoader.loadRewardVideoAds(engine, adnInfo, params, listener);
                return;
            } else if (adnInfo.isTestFlag()) {
                HcApiMockLoader.loadRewardVideoAds(engine, adnInfo, HCAdUtil.buildSlotParams(adnInfo), listener);
                return;
            }
        }
        // The real request is keyed by placement id and uses the engine's request info and the
        // delay read above.
        rewardRequester.load(adnInfo.getPlacementId(), closeButtonDelay, engine.getRequestInfo(), true, listener);
    }

    /**
     * 广告数据加载成功后处理
     */
    @Override
    protected void onAdsAccepted(List rewardVideoAdList) {
        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"huichuan reward load success"});
        // Only the first ad in the list is kept, so an empty list throws IndexOutOfBoundsException
        // here. Setting this adapter as the listener routes that ad's show, click and download
        // events to the callbacks below.
        rewardAdData = rewardVideoAdList.get(0);
        ((RewardVideoAd2) rewardAdData).setAdListener(this);

        // The download manager is created only for the first accepted ad. Later calls keep the
        // existing manager even if rewardAdData changes.
        if (downloadManager == null) {
            downloadManager = new AdDownloadManager(engine, ((RewardVideoAd2) rewardAdData).getHcAd(), adAdapter);
            downloadManager.init();
        }
        String adId = ((RewardVideoAd2) rewardAdData).getHcAd().ad_id;
        // p is the resolved price from getResolvedPrice, while bidPrice is the raw bid read from
        // the ad. Both go into the product created below.
        double p = getResolvedPrice((RewardVideoAd2) rewardAdData);
        double bidPrice = HcAdHelper.getBidPrice(((RewardVideoAd2) rewardAdData).getHcAd());
        int typeCategory = AdTypeUtils2.getTypeCategory(((RewardVideoAd2) rewardAdData).getHcAd().style);
        double discount = getDiscount(rewardAdData);
        int playInWelfare = ((RewardVideoAd2) rewardAdData).isPlayInWelfare() ? 1 : 0;
        double welfareRate = ((RewardVideoAd2) rewardAdData).getWelfareRate();

        ((RewardVideoAd2) rewardAdData).getHcAd().setIconKey("noah_wo_long_direct_icon");

        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"HC ad style: " + ((RewardVideoAd2) rewardAdData).getHcAd().style});
        AdnProductImpl adInfo = createRewardProduct(adId, p, bidPrice, null);
        // spl_sens becomes a request param only when the sensitivity is positive, whereas key 1145
        // further down stores it in every case.
        if (((RewardVideoAd2) rewardAdData).getHcAd().getSplashScreenSensitivity() > 0) {
            adInfo.putRequestParam("spl_sens", String.valueOf(((RewardVideoAd2) rewardAdData).getHcAd().getSplashScreenSensitivity()));
        }
        adInfo.put(1010, typeCategory);
        adInfo.put(1022, getAdSearchId());
        putAdSourceInfo(((RewardVideoAd2) rewardAdData).getAdExtraInfo(), adInfo, HCAdUtil.getAdSourceName(((RewardVideoAd2) rewardAdData).getHcAd()));
        // The discount is stored only when it is above zero.
        if (discount > 0) {
            adInfo.put(1083, discount);
        }
        adInfo.put(1064, playInWelfare);
        adInfo.put(1065, welfareRate);
        adInfo.put(1129, getAdActionType((RewardVideoAd2) rewardAdData));
        adInfo.put(1080, ((RewardVideoAd2) rewardAdData).getAdTypeCode());
        adInfo.put(1081, ((RewardVideoAd2) rewardAdData).getAdStatusCode());
        adInfo.put(1082, ((RewardVideoAd2) rewardAdData).getAdLevel());
        adInfo.put(1093, getEngineStatValue(engine));
        adInfo.put(1094, ((RewardVideoAd2) rewardAdData).getExtraStatValue());
        adInfo.put(1101, HCAdUtil.getRaiseUpType(((RewardVideoAd2) rewardAdData).getHcAd()));
        adInfo.put(1021, HCAdUtil.serializeAd(((RewardVideoAd2) rewardAdData).getHcAd()));
        adInfo.put(1095, HCAdUtil.buildAdStatParams(((RewardVideoAd2) rewardAdData).getHcAd()));
        adInfo.put(1099, SdkPriceUtils.buildPriceStatFlags(engine, ((RewardVideoAd2) rewardAdData).getHcAd()));
        adInfo.put(1122, HCAdUtil.parseChargePrice(((RewardVideoAd2) rewardAdData).getHcAd()));
        adInfo.put(1144, HCAdUtil.isIncentiveTemplate1((RewardAdHolder) ((RewardVideoAd2) rewardAdData).getHcAd()) ? "1" : "0");
        adInfo.put(1146, HCAdUtil.isIncentiveTemplate2(((RewardVideoAd2) rewardAdData).getHcAd(), ((RewardVideoAd2) rewardAdData).getRewardConfig()) ? "1" : "0");
        String incentiveTemplateId = HCAdUtil.getIncentiveTemplateId((RewardAdHolder) ((RewardVideoAd2) rewardAdData).getHcAd());
        adInfo.put(1147, incentiveTemplateId);
        // Key 1147 receives the template id even when it is null, but the request param is added
        // only for a non-null id.
        if (incentiveTemplateId != null) {
            adInfo.putRequestParam("incentive_template_id", incentiveTemplateId);
        }
        adInfo.put(1145, ((RewardVideoAd2) rewardAdData).getHcAd().getSplashScreenSensitivity());
        adInfo.put(109, ((RewardVideoAd2) rewardAdData).getAdDspId());
        adInfo.put(1157, ((RewardVideoAd2) rewardAdData).getCreativeType());
        adInfo.put(1163, ((RewardVideoAd2) rewardAdData).getHcAd().getCid());

        // Test ads get the fixed value 0.0001 under key 1047.
        if (((RewardVideoAd2) rewardAdData).getHcAd().is_test) {
            adInfo.put(1047, 0.0001d);
        }

        // Voucher info is enabled only when the slot's enable_reward_voucher config equals 1. The
        // default of 0 disables it.
        boolean enableRewardVoucher = engine.getAdContext().getServerConfig().getIntConfig(getSlotKey(), "enable_reward_voucher", 0) == 1;
        HCAdUtil.putVoucherInfo(((RewardVideoAd2) rewardAdData).getHcAd(), adInfo, enableRewardVoucher);

        // Render info is added last and may set keys 1162, 1164 and 1165.
        putRewardRenderInfo(adInfo);
    }

    @Override
    public void show() {
        try {
            engine.recordAdTaskEvent(106, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
            if (rewardAdData != null) {
                // Uses the activity from the engine's activity reference, or falls back to
                // mContext when getActivityRef() returns null.
                Context realContext = engine.getActivityRef() != null ? engine.getActivityRef().get() : mContext;
                boolean isSuccess = ((RewardVideoAd2) rewardAdData).show(realContext);
                // A false return from the ad's show and a missing ad each record their own
                // distinct task event.
                if (!isSuccess) {
                    engine.recordAdTaskEvent(120, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
                }
            } else {
                engine.recordAdTaskEvent(119, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
            }
        } catch (Throwable e) {
            // Every throwable is reported and swallowed, so show never throws to its caller.
            NHLogger.sendException(e);
        }
    }

    @Override
    public void onAdShow(HCAd adContentList) {
        engine.recordAdTaskEvent(97, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"huichuan onAdShow"});
        // When win notice on show is enabled for this slot and adn, the notice is sent here using
        // the adapter's price truncated to int. The isWinNoticeSent check in sendWinNotification
        // stops a second send.
        if (adAdapter != null && AdHelper.isWinNoticeOnShowEnabled(adnInfo.getSlotKey(), adnInfo.getAdnId())) {
            sendWinNotification(adAdapter, (int) adAdapter.getPrice());
        }
        notifyAdShown(adAdapter);
        onAdapterEvent(adAdapter, 1, null);
        // The ad is told it was shown after the adapter-level notifications above have run.
        if (rewardAdData != null) {
            ((RewardVideoAd2) rewardAdData).onShown();
        }
        ClickStats.getInstance().recordShow(engine.getSlotKey());
    }

    @Override
    public void onAdClick(HCAd adContentList, int clickActionType) {
        engine.recordAdTaskEvent(98, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        // The clicked flag is set before the adapter and listeners are notified.
        alreadyClicked = true;
        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"huichuan reward onAdClicked"});
        if (adAdapter != null) {
            // Passes the click action type from the event, with -1 as the second argument.
            adAdapter.setClickAction(clickActionType, -1);
        }
        notifyAdClicked(adAdapter);
    }

    @Override
    public void onApkDownloadIdle() {
        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"huichuan apk download start"});
        // Download idle, failed and finished map to adapter events 5, 6 and 7 respectively.
        onAdapterEvent(adAdapter, 5, null);
    }

    @Override
    public void onApkDownloadFailed(long totalBytes, long downloadedBytes, String fileName, String appName) {
        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"huichuan apk download failed"});
        onAdapterEvent(adAdapter, 6, null);
    }

    /**
     * Errors that arrive through the ad's event listener are ignored here. Load errors are
     * reported by the AdLoadListener in startFetch.
     */
    @Override
    public void onError(int code, String msg) {
        // do nothing
    }

    public void onVideoError(AdErrorCode adErrorCode) {
        // do nothing
    }

    @Override
    public void onApkDownloadFinished(long totalBytes, String fileName, String appName) {
        NoahLog.log("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "WoLongRewardedAdn", new String[]{"huichuan apk download finished"});
        onAdapterEvent(adAdapter, 7, null);
    }

    /**
     * Returns without changes when the ad has no reward config. It casts rewardAdData directly, so
     * it expects an ad to be stored, as it is when called from onAdsAccepted.
     */
    protected void putRewardRenderInfo(AdnProductImpl adInfo) {
        if (((RewardVideoAd2) rewardAdData).getRewardConfig() == null) {
            return;
        }
        RewardVideoBean rewardVideoBean = ((RewardVideoAd2) rewardAdData).getRewardConfig().getRewardVideoBean(((RewardVideoAd2) rewardAdData).getHcAd());
        if (rewardVideoBean != null) {
            adInfo.put(1162, rewardVideoBean.getRenderStyle());
            // Each boolean is stored as 1 or 0.
            int browserComponentEnabled = rewardVideoBean.isBrowserComponentEnabled() ? 1 : 0;
            int adComponentEnabled = rewardVideoBean.isAdComponentEnabled() ? 1 : 0;
            adInfo.put(1164, browserComponentEnabled);
            adInfo.put(1165, adComponentEnabled);
        }
    }

    /**
     * 获取激励视频奖励配置
     */
    @Override
    protected RewardAdContext getRewardConfig() {
        if (rewardAdData != null) {
            return ((RewardVideoAd2) rewardAdData).getRewardConfig();
        }
        return null;
    }

    /**
     * 获取激励视频弹窗类型，默认 2
     */
    @Override
    protected int getRewardType2(ServerConfigStore serverConfigStore, String slotKey) {
        if (serverConfigStore != null) {
            // Returns 2 both when the config key is missing and when no store is given.
            return serverConfigStore.getIntConfig(slotKey, "noah_wl_new_rewardui2", 2);
        }
        return 2;
    }

    /**
     * The indicator getters cast the generic object to RewardVideoAd2 and delegate. A null object
     * yields -1 or an empty string, and a non-null object of another type throws
     * ClassCastException.
     */
    @Override
    protected int getInd3(Object adInfo) {
        return getAdLevel((RewardVideoAd2) adInfo);
    }

    @Override
    protected int getInd2(Object adInfo) {
        return getAdStatusCode((RewardVideoAd2) adInfo);
    }

    @Override
    protected int getInd1(Object adInfo) {
        return getAdTypeCode((RewardVideoAd2) adInfo);
    }

    @Override
    protected String getAqz(Object adInfo) {
        return getAccountId((RewardVideoAd2) adInfo);
    }

    @Override
    protected double getDiscountedPrice(Object adInfo) {
        // Returns the same resolved price that onAdsAccepted stores as p.
        return getResolvedPrice((RewardVideoAd2) adInfo);
    }

    protected double getResolvedPrice(RewardVideoAd2 adInfo) {
        // A null ad counts as a non-test ad. The base class's discounted price and the test flag
        // go to HCAdUtil.resolvePrice together with the slot key.
        boolean isTestAd = adInfo != null && adInfo.getHcAd().is_test;
        double discountedPrice = super.getDiscountedPrice(adInfo);
        return HCAdUtil.resolvePrice(getSlotKey(), isTestAd, discountedPrice);
    }

    @Override
    protected double getOriginPrice(Object adInfo) {
        if (adInfo instanceof RewardVideoAd2) {
            // The bid is scaled by the adn's rate factor as a percentage. For example, a bid of
            // 500 with a rate factor of 80 gives 500 * 80 / 100.0 = 400.0. Any other object type,
            // including null, yields -1.
            return HcAdHelper.getBidPrice(((RewardVideoAd2) adInfo).getHcAd()) * adnInfo.getRateFactor() / 100.0;
        }
        return -1;
    }

    protected String getAccountId(RewardVideoAd2 adInfo) {
        if (adInfo != null) {
            return adInfo.getAccountId();
        }
        return "";
    }

    protected int getAdTypeCode(RewardVideoAd2 adInfo) {
        if (adInfo != null) {
            return adInfo.getAdTypeCode();
        }
        return -1;
    }

    protected int getAdStatusCode(RewardVideoAd2 adInfo) {
        if (adInfo != null) {
            return adInfo.getAdStatusCode();
        }
        return -1;
    }

    protected int getAdLevel(RewardVideoAd2 adInfo) {
        return adInfo != null ? adInfo.getAdLevel() : -1;
    }

    protected String getAdActionType(RewardVideoAd2 adInfo) {
        if (adInfo != null) {
            // Only a null adInfo is handled; the ad's ad_action is read without a null check.
            return adInfo.getHcAd().ad_action.action;
        }
        return "";
    }

    @Override
    public void setDownloadConfirmListener(AdAdapter adapter, IDownloadConfirmListener downloadConfirmListener) {
        // The listener is applied at once only if an ad is already stored; otherwise it stays in
        // the field.
        this.downloadConfirmListener = downloadConfirmListener;
        if (rewardAdData != null) {
            ((RewardVideoAd2) rewardAdData).setCustomDownLoadListener(this.downloadConfirmListener);
        }
    }

    // 优先取广告内容中的 search_id，为空时使用 sid
    public String getAdSearchId() {
        // Example: if ad_content is null or its search_id is empty, the ad's sid is returned. With
        // no stored ad the result stays an empty string.
        String searchId = "";
        if (null != rewardAdData) {
            HCAdContent adContent = ((RewardVideoAd2) rewardAdData).getHcAd().ad_content;
            if (null != adContent) {
                searchId = adContent.search_id;
            }
            if (StringUtils2.isEmpty(searchId)) {
                searchId = ((RewardVideoAd2) rewardAdData).getSid();
            }
        }
        return searchId;
    }

    @Override
    public void sendWinNotification(AdAdapter adapter, int nextPrice) {
        // The base notification runs on every call, including calls where the ad-specific notice
        // below is skipped.
        super.sendWinNotification(adapter, nextPrice);
        RewardVideoAd2 data = (RewardVideoAd2) rewardAdData;
        if (null == data) {
            return;
        }
        // The duplicate guard applies only while win notice on show is enabled. When it is
        // disabled, each call sends the notice again.
        if (AdHelper.isWinNoticeOnShowEnabled(adnInfo.getSlotKey(), adnInfo.getAdnId()) && data.isWinNoticeSent()) {
            RunLog.e("WoLongRewardedAdn", "reward adn sendWinNotification : is already send win notice, ignore this");
            return;
        }
        // nextPrice is forwarded unchanged. The ad is then flagged so a later show-time send is
        // skipped.
        AdActionReporter.sendWinNotice(data.getHcAd(), nextPrice);
        // 标记竞胜通知已发送
        data.setWinNoticeSent(true);
    }

    @Override
    public void notifyBid(BiddingResult resultInfo) {
        // Only the winners list of the bidding result is used.
        onBidResults(resultInfo.winners);
    }

    private void onBidResults(List<AdAdapter> adAdapters) {
        // Second-price feedback needs a non-empty adapter queue, a non-empty winners list, and
        // both an adapter and a stored ad.
        if (adAdapterQueue == null || adAdapterQueue.isEmpty() || adAdapters.isEmpty()) {
            return;
        }
        if (adAdapter != null && rewardAdData != null) {
            // 二价反馈
            SdkPriceUtils.feedbackSecondHighestPrice(adAdapter, ((RewardVideoAd2) rewardAdData).getHcAd());
        }
    }
}
