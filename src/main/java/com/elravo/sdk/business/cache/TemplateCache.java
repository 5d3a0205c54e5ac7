/*
 * Keeps, per slot key, the ad show templates picked from the first slot config of a real-time
 * response. It chooses between two template lists according to whether the pipeline service
 * enables its feature for the slot.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.service.AdPipelineService;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateCache {
    private final Map<String, JSONArray> templates = new ConcurrentHashMap<>();

    public void cacheTemplates(final String appSlotKey, JSONObject response) {
        JSONArray templateArray = new JSONArray();
        if (response != null) {
            JSONArray slotConfigArray = response.optJSONArray("slot_configs");

            if (slotConfigArray != null && slotConfigArray.length() > 0) {
                // Only index 0 of slot_configs is read, and its slot_key is not compared with
                // appSlotKey.
                JSONObject slotConfig = slotConfigArray.optJSONObject(0);
                if (slotConfig != null) {
                    AdPipelineService adPipelineService = ServiceBootstrap.getProService().getAdPipelineService();
                    if (adPipelineService != null && adPipelineService.isFeatureEnabled(appSlotKey)) {
                        templateArray = slotConfig.optJSONArray("images_ad_show_templates");
                    } else {
                        templateArray = slotConfig.optJSONArray("disposable_ad_show_templates");
                    }
                }
            }
        }
        putTemplates(appSlotKey, templateArray);
    }

    private void putTemplates(String appSlotKey, JSONArray templatesList) {
        // A missing or empty array removes the slot's entry, so a response without templates
        // clears the earlier ones instead of keeping them.
        if (templatesList != null && templatesList.length() > 0) {
            RunLog.i("m-tpa", appSlotKey + " update templates success");
            templates.put(appSlotKey, templatesList);
        } else {
            templates.remove(appSlotKey);
        }
    }
}
