package com.elravo.dev;

import android.content.Context;

import com.elravo.plugin.api.common.FileUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** In dev mode, appends each ad response to files/noah_ad_collect/&lt;slotKey&gt;.txt, one JSON line per response. */
public final class AdCollectHelper {

    private AdCollectHelper() {}

    public static void collect(Context context, String slotKey, String slotId, String adnName, String placementId,
                               String response, String subAppId, String sid, String title) throws JSONException {
        if (context == null || !DevModeHelper.isDevModeEnabled()) return;
        JSONObject line = new JSONObject()
                .put("time", System.currentTimeMillis()).put("slot_key", slotKey).put("slot_id", slotId)
                .put("adn_name", adnName).put("placement_id", placementId).put("sub_app_id", subAppId)
                .put("sid", sid).put("title", title).put("response", response);
        File dir = new File(context.getFilesDir(), "noah_ad_collect");
        if (dir.isDirectory() || dir.mkdirs()) {
            FileUtils2.writeFile(new File(dir, slotKey + ".txt"), line + "\n", true);
        }
    }
}
