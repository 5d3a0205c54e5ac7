/*
 * Assembles the JSON input objects that rule models receive. fillCommonParams writes request,
 * slot, device and host-app fields, while fillAdContent adds the fields of one ad product and
 * merges its struct content. The public create and fill methods combine these in a fixed order, so
 * later writers overwrite earlier keys. Each filler catches and logs its own Throwable, so a
 * failure leaves a partly filled object rather than throwing. Several values are read by
 * reflection from request info and global config objects.
 */
package com.elravo.sdk.business.ruleengine;

import android.os.Build;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RuleInputBuilder {
    private static final String TAG = "Noah-RuleEngine";

    /**
     * adRequestTask must not be null, because getSlotKey is called before fillCommonParams can
     * skip the task fields.
     */
    public static JSONObject createInputDataFromEngine(AdRequestTask adRequestTask) {
        JSONObject input = new JSONObject();
        fillCommonParams(input, adRequestTask, adRequestTask.getSlotKey());
        return input;
    }

    /**
     * Without a request task, the app, slot set, session and channel fields are left out.
     */
    public static JSONObject createInputDataFromSlot(String slotKey) {
        JSONObject input = new JSONObject();
        fillCommonParams(input, null, slotKey);
        return input;
    }

    /**
     * Common fields are written first and ad fields second, so struct keys from the ad can replace
     * common ones such as slot_key.
     */
    public static JSONObject createInputDataFromAdapter(AdAdapter adAdapter) {
        JSONObject input = new JSONObject();
        fillCommonParams(input, adAdapter.getEngine(), adAdapter.getEngine().getSlotKey());
        fillAdapterData(input, adAdapter);
        return input;
    }

    /**
     * Unlike the adapter variant, no idx is written.
     */
    public static JSONObject createInputDataWithAd(AdRequestTask adRequestTask, String slotKey, AdnProductImpl adnProductImpl) {
        JSONObject input = new JSONObject();
        fillCommonParams(input, adRequestTask, slotKey);
        fillAdContent(input, adnProductImpl);
        return input;
    }

    public static void fillSlotData(JSONObject input, String slotKey) {
        fillCommonParams(input, null, slotKey);
    }

    public static void fillEngineData(JSONObject input, AdRequestTask adRequestTask) {
        fillCommonParams(input, adRequestTask, adRequestTask.getSlotKey());
    }

    /**
     * One try covers every put, so an exception part-way keeps the keys already written and skips
     * the rest. Null values, such as a missing local param, leave their key out, since org.json
     * put with null removes the mapping.
     */
    private static void fillCommonParams(JSONObject input, AdRequestTask adRequestTask, String slotKey) {
        try {
            if (adRequestTask != null) {
                input.put("app_id", adRequestTask.getAppKey());
                input.put("slot_set_id", adRequestTask.getSlotSetId());
                input.put("session_id", adRequestTask.getSessionId());
                // extraRequestInfoForStats is read reflectively, and channel_id is added only when
                // present and non-empty.
                Map map = (Map) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "extraRequestInfoForStats", "Ljava/util/Map;");
                String channelId = map != null ? (String) map.get("channel_id") : null;
                if (StringUtils2.isNotEmpty(channelId)) {
                    input.put("channel_id", channelId);
                }
            }
            input.put("platform", "android");
            input.put("slot_key", slotKey);
            input.put("media_type", SdkConfigContext.getAdContext().getServerConfig().getMediaType(slotKey));
            input.put("traffic_ids", SdkConfigContext.getAdContext().getServerConfig().getTrafficIds(slotKey));
            input.put("sdk_vn", "12.9.4001");
            input.put("pkg_vn", SdkConfigContext.getAdContext().getLocalConfig().getParam("pkg_vn"));
            input.put("province", SdkConfigContext.getAdContext().getLocalConfig().getParam("province"));
            input.put("city", SdkConfigContext.getAdContext().getLocalConfig().getParam("city"));
            input.put("brand", Build.BRAND);
            input.put("net", SdkConfigContext.getAdContext().getLocalConfig().getParam("net"));
            input.put("isp", SdkConfigContext.getAdContext().getLocalConfig().getParam("isp"));
            input.put("mem", SdkConfigContext.getAdContext().getLocalConfig().getParam("mem"));
            // Host-app params ch and cg are renamed client_bw_ch and client_bw_cg, while act_time
            // keeps its name; each is added only when non-null.
            Map appCommonParams = (Map) ReflectInvoker.invokeMethod(AdContextBase.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getAppCommonParams", "()Ljava/util/Map;");
            if (appCommonParams != null) {
                Object ch = appCommonParams.get("ch");
                if (ch != null) {
                    input.put("client_bw_ch", ch);
                }
                Object cg = appCommonParams.get("cg");
                if (cg != null) {
                    input.put("client_bw_cg", cg);
                }
                Object actTime = appCommonParams.get("act_time");
                if (actTime != null) {
                    input.put("act_time", actTime);
                }
            }
        } catch (Throwable th) {
            RunLog.e(TAG, "create input data error", th, new Object[0]);
        }
    }

    public static void fillAdapterData(JSONObject input, AdAdapter adAdapter) {
        try {
            // idx comes from the adapter's extra code and is written before ad content, so a
            // struct key named idx replaces it.
            input.put("idx", adAdapter.getExtraCode());
            fillAdContent(input, adAdapter.getAdData());
        } catch (Throwable th) {
            RunLog.e(TAG, "fill ad content with adapter error", th, new Object[0]);
        }
    }

    /**
     * A null product makes the first call throw; the outer catch logs it and input stays as it
     * was. Sentinel -1 values for level, template flag, loop count and click count leave spl_sens,
     * ind1, ind2 and ind3 unset.
     */
    public static void fillAdContent(JSONObject input, AdnProductImpl adnProductImpl) {
        try {
            input.put("adn_id", adnProductImpl.getAdnInfo().getAdnId());
            input.put("creative_type", adnProductImpl.getCreateType());
            input.put("price", adnProductImpl.getPrice());
            // from_ins_cache is 1 for any show type above 0, e.g. 2 gives 1, while 0 or a negative
            // value gives 0.
            input.put("from_ins_cache", adnProductImpl.getShowType() > 0 ? 1 : 0);
            input.put("account_id", adnProductImpl.getJumpUrl());
            input.put("ad_download_type", adnProductImpl.isAutoClose() ? 1 : 0);
            input.put("a_template_id", adnProductImpl.getTemplateId());
            input.put("placement_id", adnProductImpl.getPlacementId());
            input.put("is_dp", adnProductImpl.getMultiMergeTemplate() != null ? 1 : 0);
            input.put("hc_dsp", adnProductImpl.getShakeParam());
            input.put("ad_type", adnProductImpl.getAdnInfo().getApiType());
            input.put("dsp_id", adnProductImpl.getAdnSlotId());
            // Sent as a string, unlike the numeric fields around it.
            input.put("hc_ad_source_type", String.valueOf(adnProductImpl.getAdSourceType()));
            if (adnProductImpl.getAdnLevel() != -1) {
                input.put("spl_sens", adnProductImpl.getAdnLevel());
            }
            int templateFlag = adnProductImpl.getTemplateFlag();
            if (templateFlag != -1) {
                input.put("ind1", templateFlag);
            }
            int loopCount = adnProductImpl.getLoopCount();
            if (loopCount != -1) {
                input.put("ind2", loopCount);
            }
            int clickCount = adnProductImpl.getClickCount();
            if (clickCount != -1) {
                input.put("ind3", clickCount);
            }
            input.put("cid", adnProductImpl.getRequestToken());
            AdvertiserInfo structInfo = adnProductImpl.getStructInfo();
            RunLog.d("rule_input_helper", "createInputData, structAdContent is null ? " + (structInfo == null));
            // Struct content is merged last and may override any key set above, including ind1
            // from the template flag. A parse failure here is caught separately, so the plain ad
            // fields survive.
            if (structInfo != null) {
                try {
                    if (structInfo.jsonContent != null) {
                        JSONObject structJson = new JSONObject(structInfo.jsonContent.toString());
                        Iterator<String> it = structJson.keys();
                        while (it.hasNext()) {
                            String next = it.next();
                            Object obj = structJson.get(next);
                            // adn_id and ind1 are stored as numbers when the string parses
                            if (("adn_id".equals(next) || "ind1".equals(next)) && (obj instanceof String)) {
                                try {
                                    // For example, "7" becomes 7; text that is not an integer is
                                    // logged and stored unchanged as a string.
                                    input.put(next, Integer.parseInt((String) obj));
                                    continue;
                                } catch (Throwable th) {
                                    RunLog.e("rule_input_helper", "createInputData parse adn_id or ind1 error", th, new Object[0]);
                                }
                            }
                            input.put(next, obj);
                        }
                    }
                } catch (Throwable th2) {
                    RunLog.e("rule_input_helper", "createInputData parse structAdContent error", th2, new Object[0]);
                }
            }
        } catch (Throwable th3) {
            RunLog.e("Noah-RuleEngine", "fill ad content with product error", th3, new Object[0]);
        }
    }

    /**
     * The switch defaults to 1, so common params are used unless the slot config sets
     * rule_input_use_common_params to another value.
     */
    public static boolean isUseCommonParams(String slotKey) {
        return SdkConfigContext.getAdContext().getServerConfig().getSlotIntConfig(slotKey, "rule_input_use_common_params", 1) == 1;
    }
}
