/*
 * Base for splash adns that builds the splash ad product and adapter and forwards UI interaction
 * from the splash view to the current adapter. All product builders end in
 * createAdProductWithExtras. That method fills the product data, optionally asks the rule engine
 * for a click type, and only then wraps the result in a SplashAdAdapter that becomes the current
 * adapter. The top-view, detection, origin-data and click hooks return empty defaults for
 * subclasses to override, and three slot switches come from server config.
 */
package com.elravo.sdk.business.adn;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.SdkAdDetail;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.SplashAdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.detect.DetectorViewInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.SplashRuleHelper;
import com.elravo.sdk.common.glide.ImageLoadCounter;
import com.elravo.sdk.ui.splash.SplashInteractCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SplashAdn<T> extends BaseAdn<T> {

    /**
     * Every callback method checks for a missing adapter, so splash UI events that arrive before a
     * product is created are ignored.
     */
    protected SplashInteractCallback interactCallback = new SplashInteractCallback() {

        @Override
        public void onShow() {
            if (adAdapter != null) {
                adAdapter.onNoahShow();
            }
        }

        @Override
        public AdnInfo getAdnInfo() {
            return adnInfo;
        }

        @Override
        public Map<String, String> getTrackInfo() {
            // session_id is always filled; ad_id and interact_type are added only when an adapter
            // and its product data exist.
            AdnProductImpl adQuality = adAdapter == null ? null : adAdapter.getAdData();
            Map<String, String> trackInfo = new HashMap<>();
            if (null != adQuality) {
                trackInfo.put("ad_id", adQuality.getAdnIconUrl());
                trackInfo.put("interact_type", adQuality.getAdnBrand());
            }
            trackInfo.put("session_id", engine.getSessionId());

            return trackInfo;
        }

        @Override
        public void onContainerAct() {
            if (adAdapter != null) {
                adAdapter.markContainerActTime();
            }
        }

        @Override
        public void onTouchUp() {
            if (adAdapter != null) {
                adAdapter.markTouchUpTime();
            }
        }
    };

    protected SplashAdn(AdnInfo adnInfo, AdRequestTask engine) {
        super(adnInfo, engine);
    }

    /**
     * Banner shortcut with a fixed ad type: no hybrid eCPM, extras, ad detail or image counter, no
     * bitmap wait, detect options of -1 and no image interaction.
     */
    protected AdnProductImpl createBannerProduct(String adnId, double price, double bidWinBidPrice, Bitmap icon, JSONObject jsonObject, boolean showCountDown, long countDownAdnTime) {
        AdnProductImpl adQuality = createAdProductWithExtras(adnId, price, bidWinBidPrice, 7, -1.0, jsonObject, null, null, icon, false, -1, showCountDown, countDownAdnTime, null, false);

        return adQuality;
    }

    /**
     * Same as createAdProductWithExtras with no extras and image interaction off.
     */
    protected AdnProductImpl createAdProduct(String adnId, double price, double bidWinBidPrice, int adType, double cpmHybridECPM, JSONObject jsonObject, SdkAdDetail adDetail, Bitmap icon, boolean waitBitmapLoad, int detectOptions, boolean showCountDown, long countDownAdnTime, ImageLoadCounter imageLoadCounter) {
        return createAdProductWithExtras(adnId, price, bidWinBidPrice, adType, cpmHybridECPM, jsonObject, null, adDetail, icon, waitBitmapLoad, detectOptions, showCountDown, countDownAdnTime, imageLoadCounter, false);
    }

    protected AdnProductImpl createAdProductWithExtras(String adnId, double price, double bidWinBidPrice, int adType, double cpmHybridECPM, JSONObject jsonObject, JSONObject extras, SdkAdDetail adDetail, Bitmap icon, boolean waitBitmapLoad, int detectOptions, boolean showCountDown, long countDownAdTime, ImageLoadCounter imageLoadCounter, boolean isCpmImgInteract) {
        AdnProductImpl adQuality = createBaseAdnProduct();
        adQuality.put(1049, adnId);
        adQuality.put(105, price);
        adQuality.put(1060, bidWinBidPrice);
        adQuality.put(1010, adType);
        adQuality.put(1014, waitBitmapLoad ? 1 : 0);
        adQuality.put(1015, detectOptions);
        adQuality.put(1012, icon);
        adQuality.put(1033, adDetail);
        adQuality.put(1027, showCountDown);
        adQuality.put(1025, imageLoadCounter);
        // The JSON is stored as a string; a failure while serializing is logged and the product is
        // still built.
        if (jsonObject != null) {
            try {
                adQuality.put(1021, jsonObject.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (extras != null){
            adQuality.put(1103, extras);
        }

        // Zero or negative countdown times and hybrid eCPM values leave their keys unset; e.g.
        // createBannerProduct's -1.0 never reaches the product.
        if (countDownAdTime > 0) {
            adQuality.put(1028, countDownAdTime);
        }

        if (cpmHybridECPM > 0) {
            adQuality.put(1083, cpmHybridECPM);
        }
        adQuality.put(526, isCpmImgInteract);
        // The click type is applied before the adapter is created, so the adapter wraps the final
        // product data.
        if (shouldApplyClickRule()) {
            applyClickTypeFromRule(adQuality);
        }
        // Replaces the current adAdapter and appends it to adAdapterQueue; earlier adapters stay
        // in the queue.
        adAdapter = new SplashAdAdapter(adQuality, this, engine);
        adAdapterQueue.add(adAdapter);

        return adQuality;
    }

    @Override
    protected void startFetch(AdnFetch.Params<T> params) {
    }

    public abstract void show(ViewGroup container);


    public void showTopViewAd(ViewGroup container) {

    }

    public void closeTopViewAd() {

    }

    public boolean hasTopViewAd() {
        return false;
    }

    public Object getTopViewAd() {
        return null;
    }

    public DetectorViewInfo detectorViewInfo(View contentView) {
        return null;
    }

    public Runnable getClickCallback() {
        return null;
    }

    public JSONObject getOriginData() {
        return null;
    }

    public abstract void destroy();

    public boolean enableSplashAdViewDetectAfterLayout(View adView) {
        return true;
    }

    public boolean enableSplashBannerStyleDetect() {
        // Slot config defaults to 1, so this detection stays on unless the server sets another
        // value; the template switch below works the same way.
        return 1 == engine.getAdContext().getServerConfig().getSlotIntConfig(engine.getSlotKey(),
                "splash_style_safety_detect", 1);
    }

    public boolean enableSplashBannerTemplateStyle(){
        return 1 == engine.getAdContext().getServerConfig().getSlotIntConfig(engine.getSlotKey(),
                "splash_enable_third_sdk_banner_template", 1);
    }

    public final void setHasSplashFloatingCover(boolean isShow) {
        // Does nothing until a product exists; stores the flag as the string "1" or "0".
        AdnProductImpl adQuality = adAdapter == null ? null : adAdapter.getAdData();
        if (adQuality != null) {
            adQuality.put(1046, isShow ? "1" : "0");
        }
    }

    private boolean isClickTypeRuleEnabled() {
        // Defaults to 0, so the click-type rule is off unless the slot config turns it on.
        return 1 == engine.getAdContext().getServerConfig().getSlotIntConfig(engine.getSlotKey(), "splash_click_type_rule_enable", 0);
    }

    /**
     * 通过规则引擎获取点击类型，开关关闭或输入数据为空时不处理.
     */
    protected void applyClickTypeFromRule(AdnProductImpl adQuality) {
        // Runs only when shouldApplyClickRule is true, then needs two more things in turn: the
        // slot switch on and non-null input data from getRuleInputData.
        RunLog.d("Noah-RuleEngine", "need get click type from rule, slot: " + engine.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());
        if (!isClickTypeRuleEnabled()) {
            RunLog.d("Noah-RuleEngine", "get click type from rule is disable, do nothing, slot: " + engine.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());
            return;
        }
        RunLog.d("Noah-RuleEngine", "get click type from rule switch is enable, slot: " + engine.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());
        JSONObject inputData = getRuleInputData();
        if (inputData == null) {
            RunLog.e("Noah-RuleEngine", "get click type from rule, input data is null, slot: " + engine.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());
            return;
        }
        // A null result from the rule helper leaves the product unchanged; otherwise the map is
        // handed to the applyClickType hook.
        Map<String, Object> map = SplashRuleHelper.getSplashClickTypeSense(engine, adnInfo, adQuality, inputData);
        if (map != null) {
            applyClickType(adQuality, map);
        }
    }

    /**
     * Default false keeps the rule engine out of product creation until a subclass opts in.
     */
    protected boolean shouldApplyClickRule() {
        return false;
    }

    protected JSONObject getRuleInputData() {
        return null;
    }

    /**
     * No-op by default; subclasses that enable the rule write the click type from the rule data
     * into the product here.
     */
    protected void applyClickType(AdnProductImpl adQuality, Map<String, Object> ruleData) {
    }

}
