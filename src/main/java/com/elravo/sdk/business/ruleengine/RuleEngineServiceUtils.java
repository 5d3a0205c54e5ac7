/*
 * Queries the rule engine service for two per-ad decisions and builds their inputs.
 * getFromRuleEngine sends scroll and interaction data to exta_height_model and wraps a HashMap
 * answer in an SdkClickResult. getCallScheme sends adapter data plus a click value score to
 * hook_scheme_model and returns its Integer answer. Both return a sentinel (null or -1) when the
 * service is missing, the answer has another type, or an exception is thrown. buildScrollInputData
 * chooses between the shared builder and a field-by-field fallback, then appends click statistics.
 */
package com.elravo.sdk.business.ruleengine;

import android.util.Log;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.service.AdnSpecInfo;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.service.SdkClickResult;
import com.elravo.sdk.service.SlideClickChecker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.util.AdHelper;
import com.elravo.sdk.util.ClickStats;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleEngineServiceUtils {
    private static final String TAG = "NoahRuleEngineSvrUtils";

    /**
     * Returns null on every failure path, so null must be read as no decision.
     */
    public static SdkClickResult getFromRuleEngine(AdRequestTask adRequestTask, AdnSpecInfo adnSpecInfo) {
        try {
            RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
            if (ruleEngineService == null) {
                RunLog.d(TAG, "getFromRuleEngine, ruleEngineService is null");
                return null;
            }
            // buildScrollInputData returns null when building fails, and that null is still passed
            // to evaluate as the input.
            Object result = ruleEngineService.evaluate(adRequestTask, adnSpecInfo.slotKey, "exta_height_model", buildScrollInputData(adRequestTask, adnSpecInfo), "ext");
            RunLog.d(TAG, "getFromRuleEngine success, result: " + result);
            // Only a HashMap is accepted; another Map type or a boxed value is logged and ignored.
            if (result instanceof HashMap) {
                RunLog.d(TAG, "getFromRuleEngine success, mScrollCase: " + result);
                return new SdkClickResult((HashMap) result);
            }
            RunLog.e(TAG, "getFromRuleEngine error, result is not HashMap");
            return null;
        } catch (Exception e) {
            RunLog.e(TAG, "getFromRuleEngine error", e, new Object[0]);
            return null;
        }
    }

    /**
     * -1 means no scheme. It is returned for a null adapter, a disabled switch, a missing service,
     * a non-Integer result, or any exception inside the try.
     */
    public static int getCallScheme(AdAdapter adAdapter) {
        if (adAdapter == null) {
            Log.e(TAG, "[cultCallSchemeFromRuleEngine] adapter is invalidate.");
            return -1;
        }
        // The slot switch defaults to 0, so the rule runs only when rule_scheme_opt_switch is
        // configured as exactly 1.
        if (SdkConfigContext.getAdContext().getServerConfig().getSlotIntConfig(adAdapter.getAdData().getSlotKey(), "rule_scheme_opt_switch", 0) != 1) {
            Log.e(TAG, "[cultCallSchemeFromRuleEngine] function ssp switch is invalidate.");
            return -1;
        }
        try {
            RuleEngineService ruleEngineService = ServiceBootstrap.getRuleEngineService();
            if (ruleEngineService == null) {
                Log.e(TAG, "[cultCallSchemeFromRuleEngine] getRuleEngineService is invalidate.");
                return -1;
            }
            JSONObject createInputDataFromAdapter = RuleInputBuilder.createInputDataFromAdapter(adAdapter);
            SdkClickResult adAction = adAdapter.getAdData().getAdAction();
            // Ads without a click action send -1.0 as their score, so the key is present either
            // way.
            createInputDataFromAdapter.put("click_value_score", adAction != null ? adAction.clickValueScore : -1.0d);
            String slotKey = adAdapter.getEngine().getSlotKey();
            Object result = ruleEngineService.evaluate(adAdapter.getEngine(), slotKey, "hook_scheme_model", createInputDataFromAdapter);
            // Logs title and description next to the result so the evaluated ad can be matched to
            // the ad being worked on.
            Log.w(TAG, "[cultCallSchemeFromRuleEngine] 获取到的调端广告信息如下，请检查和你操作的是否为同一广告 : info = " + adAdapter.getAdData().getDescription() + " / " + adAdapter.getAdData().getTitle() + ", execute result = " + result);
            if (result instanceof Integer) {
                return (Integer) result;
            }
        } catch (Exception e) {
            Log.e(TAG, "[cultCallSchemeFromRuleEngine] getFromRuleEngine error", e);
        }
        return -1;
    }

    /**
     * Every key added after the branch is written on both paths, so these interaction values
     * overwrite any same-named key from the base input. A Throwable anywhere discards the whole
     * object and returns null.
     */
    private static JSONObject buildScrollInputData(AdRequestTask adRequestTask, AdnSpecInfo adnSpecInfo) {
        try {
            String slotKey = adnSpecInfo.getSlotKey();
            AdnProductImpl adData = adnSpecInfo.getAdData();
            JSONObject input = null;
            // The shared builder is used only with a non-empty slot key, ad data, and
            // rule_input_use_common_params switched on. It already writes hc_dsp, and hcDsp is
            // added as a separate key.
            if (StringUtils2.isNotEmpty(slotKey) && adData != null && RuleInputBuilder.isUseCommonParams(slotKey)) {
                input = RuleInputBuilder.createInputDataWithAd(adRequestTask, slotKey, adData);
                input.put("hcDsp", adData.getShakeParam());
            }
            // Reached when any of those conditions fails; fields then come from the spec info
            // rather than from the shared builder.
            if (input == null) {
                input = new JSONObject();
                input.put("slot_key", adnSpecInfo.getSlotKey());
                input.put("adn_id", adnSpecInfo.getAdnId());
                input.put("ind1", adnSpecInfo.getInd1());
                input.put("creative_type", adnSpecInfo.getCreateType());
                input.put("price", adnSpecInfo.getPrice());
                input.put("media_type", adnSpecInfo.getMediaType());
                input.put("idx", adnSpecInfo.getIdx());
                input.put("advertiser", adnSpecInfo.getAdvertiser());
                input.put("account_id", adnSpecInfo.getAccountId());
                fillAdContentData(adnSpecInfo, input);
            }
            input.put("sdk_open_slide_touch", adnSpecInfo.getSdkOpenSlideTouch());
            input.put("noah_scroll_style", adnSpecInfo.getScrollStyle());
            input.put("noah_nativeshake_style", adnSpecInfo.getNativeShakeStyle());
            input.put("noah_nativeshake_logo", adnSpecInfo.getNativeShakeLogo());
            input.put("last_shake_count", ClickStats.getInstance().getLastShakeCount(adnSpecInfo.getSlotKey()));
            input.put("last_slide_count", ClickStats.getInstance().getLastSlideCount(adnSpecInfo.getSlotKey()));
            input.put("last_slide_interval", SlideClickChecker.getTimeSinceStart(adnSpecInfo.getSlotKey()));
            // Normalised to 0 or 1: only a configured value of exactly 1 gives 1, so 2 or -1 send
            // 0.
            input.put("noah_native_slideclick", adRequestTask.getConfigInt("noah_native_slideclick", 0) != 1 ? 0 : 1);
            input.put("last_extclick_count", ClickStats.getInstance().getLastExtClickCount(adnSpecInfo.getSlotKey()));
            input.put("last_gift_count", adnSpecInfo.getLastGiftCount());
            input.put("na_ad_flow_gift_style_enable", adnSpecInfo.isFlowGiftStyleEnabled() ? 1 : 0);
            input.put("na_gift_card_interval", adnSpecInfo.getGiftCardInterval());
            input.put("na_ad_flow_style_enable", adnSpecInfo.getFlowStyleEnable());
            input.put("na_flow_card_interval", adnSpecInfo.getFlowCardInterval());
            input.put("last_flow_card_count", adnSpecInfo.getLastFlowCardCount());
            RunLog.d(TAG, "inputData:" + input.toString());
            return input;
        } catch (Throwable th) {
            RunLog.e(TAG, "createInputData error", th, new Object[0]);
            return null;
        }
    }

    /**
     * Does nothing without ad data. Struct content is merged last, so its keys override same-named
     * fields written earlier, such as price or adn_id.
     */
    private static void fillAdContentData(AdnSpecInfo adnSpecInfo, JSONObject input) throws JSONException {
        AdnProductImpl adData = adnSpecInfo.getAdData();
        if (adData != null) {
            input.put("session_id", adData.getSessionId());
            input.put("ad_download_type", adData.isAutoClose() ? 1 : 0);
            input.put("a_template_id", adData.getTemplateId());
            input.put("placement_id", adData.getPlacementId());
            input.put("is_dp", adData.getMultiMergeTemplate() != null ? 1 : 0);
            input.put("hcDsp", adData.getShakeParam());
            if (adData.getAdnLevel() != -1) {
                input.put("spl_sens", adData.getAdnLevel());
            }
            AdvertiserInfo structInfo = adData.getStructInfo();
            RunLog.d(TAG, "createInputData, structAdContent is null ? " + (structInfo == null) + " , isHcAd: " + AdHelper.isHcAd(adnSpecInfo.getAdnId()));
            if (structInfo != null && structInfo.jsonContent != null) {
                // Re-parsing the text works for any jsonContent whose string form is a JSON
                // object. Malformed text throws JSONException out of this method, and
                // buildScrollInputData's catch then returns null.
                JSONObject structJson = new JSONObject(structInfo.jsonContent.toString());
                Iterator<String> it = structJson.keys();
                while (it.hasNext()) {
                    String next = it.next();
                    Object obj = structJson.get(next);
                    // adn_id and ind1 are stored as numbers when the string parses
                    if (("adn_id".equals(next) || "ind1".equals(next)) && (obj instanceof String)) {
                        // For example, "12" is stored as 12, while "abc" fails to parse, is
                        // logged, and falls through to be stored as the original string.
                        try {
                            input.put(next, Integer.parseInt((String) obj));
                            continue;
                        } catch (Throwable th) {
                            RunLog.e(TAG, "createInputData parse adn_id or ind1 error", th, new Object[0]);
                        }
                    }
                    input.put(next, obj);
                }
            }
        }
    }
}
