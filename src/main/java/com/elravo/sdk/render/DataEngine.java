/*
 * Keeps component protocol dictionaries as parsed JSON and turns a request's render protocol into
 * template beans. Construction reads two dictionary files from the extended-resource directory
 * into a cache keyed by file name. It also registers download listeners so a later download
 * replaces the cached entry. loadRenderBean takes JSON from the request config, then the cached
 * global dictionary, then a built-in default, parses it with fastjson and passes it to
 * LayoutEngine.
 */
package com.elravo.sdk.render;

import android.text.TextUtils;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.extendres.ExtResDownloadManager;
import com.elravo.sdk.business.extendres.ExtResPaths;
import com.elravo.sdk.business.extendres.ExtResReadyListener;
import com.elravo.sdk.render.data.NoahRenderGlobalBean;
import com.elravo.sdk.service.RenderProtocols;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DataEngine {
    /**
     * Written both at init and from download callbacks, hence a concurrent map.
     */
    private Map<String, JSONObject> jsonCache;

    private DataEngine() {
        init();
    }

    public static DataEngine getInstance() {
        return InstanceHolder.instance;
    }

    private void init() {
        jsonCache = new ConcurrentHashMap<>();
        // This only logs; each load path repeats the check, so listeners are still registered
        // while the switch is set.
        if (isSwitchDisabled()) {
            RunLog.d("DataEngine", "DataEngine ,rule dict init, switch is disable");
        }
        // getJsonString looks entries up by this dict name, while parseDictFile stores them under
        // the file's name, so a lookup hits only when the two match.
        loadDict("noah_component_protocol");
        loadDict("noah_component_global_protocol");
    }

    public void loadRenderBean(AdRequestTask requestTask) {
        // An early return leaves LayoutEngine holding whatever templates it parsed before.
        if (!RenderProtocols.isRenderProtocol(requestTask)) {
            RunLog.i("DataEngine", "enableNoahRenderProtocol is false, check  noah_render_protocol");
            return;
        }
        // Request config takes priority, and an empty value falls through to the cached
        // dictionary.
        String str = requestTask.getConfigString("noah_render_global_config", "");
        if (TextUtils.isEmpty(str))
            str = getJsonString("noah_component_global_protocol");

        // A last-resort built-in protocol defining templates 103 and 5, so rendering still has
        // templates when neither config nor dictionary yields one.
        if (TextUtils.isEmpty(str))
            str = "{\"version\":\"1.0\",\"templates\":[{\"version\":\"1.0\",\"template_id\":103,\"styleConfig\":{},\"render_type\":[],\"components\":[{\"component_id\":103,\"type\":\"1\",\"start\":0,\"duration\":0,\"gravity\":1}]},{\"version\":\"1.0\",\"template_id\":5,\"styleConfig\":{\"blur\":1,\"theme\":\"light\"},\"render_type\":[{\"render_id\":1,\"render_type\":1,\"orientation\":1}],\"components\":[{\"component_id\":2,\"type\":1,\"gravity\":1,\"animation\":{},\"elements\":[{\"element_id\":1,\"animation\":{\"type\":\"scale\",\"start\":\"500\",\"duration\":1000}}],\"child_components\":[]},{\"component_id\":5,\"type\":\"1\",\"start\":2000,\"duration\":3000,\"gravity\":1,\"animation\":{\"propertyName\":\"translationX\",\"type\":-1,\"duration\":300},\"elements\":[{\"element_id\":1,\"animation\":{\"type\":\"scale\",\"start\":\"500\",\"duration\":10000}}],\"child_components\":[]},{\"component_id\":7,\"start\":300,\"duration\":5000,\"type\":1,\"gravity\":1,\"animation\":{\"propertyName\":\"translationX\",\"type\":1,\"duration\":500},\"elements\":[{\"element_id\":1,\"animation\":{\"type\":\"scale\",\"start\":\"5000\",\"duration\":1000}}],\"child_components\":[]},{\"component_id\":101,\"type\":\"1\",\"start\":2000,\"duration\":3000,\"gravity\":1,\"animation\":{\"propertyName\":\"translationY\",\"type\":1,\"duration\":600},\"elements\":[],\"child_components\":[],\"ability_kit\":[]},{\"component_id\":20,\"type\":\"1\",\"start\":2000,\"visible\":8,\"duration\":1000,\"gravity\":1,\"animation\":{\"propertyName\":\"translationY\",\"type\":1,\"duration\":600},\"elements\":[],\"child_components\":[],\"ability_kit\":[{\"ability_id\":\"1\",\"gravity\":1,\"show_ui\":1,\"ext\":\"\\\"\"}]}],\"ability_kit\":[{\"ability_id\":\"1\",\"gravity\":1,\"show_ui\":1,\"ext\":\"\\\"\"}]}]}";
        try {
            // A parse failure is logged and LayoutEngine is not touched, so its earlier templates
            // remain.
            NoahRenderGlobalBean globalBean = JSON.parseObject(str, NoahRenderGlobalBean.class);
            if (globalBean != null) {
                LayoutEngine.getInstance().parseGlobalBean(globalBean, requestTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e("DataEngine", "convertToRenderBean error: " + e.getMessage());
        }
    }


    private void loadDict(final String dictName) {
        // The listener is added before the initial read, so a download finishing later still
        // reloads the cache.
        ExtResDownloadManager.getInstance().addListener(dictName, new ExtResReadyListener() {
            @Override
            public void onFileReady(String localFilePath) {
                if (isSwitchDisabled()) {
                    RunLog.d("DataEngine", "DataEngine ,rule dict download success, switch is disable");
                    return;
                }
                RunLog.d("DataEngine", "DataEngine ,rule dict download success, reload file");
                parseDictFile(new File(localFilePath), true);
            }
        });

        String path = ExtResPaths.getFileInDir(dictName);
        File filePath = new File(path);
        // isReload only changes the log wording; both paths store into the cache the same way.
        parseDictFile(filePath, false);
    }

    private String getJsonString(String bizID) {
        if (isSwitchDisabled()) {
            RunLog.d("DataEngine", "DataEngine ,rule dict init, switch is disable");
            return "";
        }
        JSONObject jsonObject = jsonCache.get(bizID);
        RunLog.i("DataEngine", bizID + " convertToRenderBean, jsonObject: " + jsonObject);
        // An empty string signals "not available", letting loadRenderBean fall back to its next
        // source.
        return jsonObject != null ? jsonObject.toString() : "";
    }

    private void parseDictFile(File file, boolean isReload) {
        if (isSwitchDisabled()) {
            RunLog.d("DataEngine", "DataEngine" + (!isReload ? ", load" : ", reload") + " ,switch is disable");
            return;
        }
        if (!FileUtils.exists(file)) {
            RunLog.d("DataEngine", "DataEngine" + (!isReload ? ", load" : ", reload") + " ,rule dict file is not exist");
            return;
        }
        long startTime = System.currentTimeMillis();
        String content = FileUtils.readFile(file);
        RunLog.d("DataEngine", "DataEngine" + (!isReload ? ", load" : ", reload") + " ,file: " + file.getName() + " , cost: " + (System.currentTimeMillis() - startTime));

        try {
            // Empty content or invalid JSON leaves any earlier cache entry for that name
            // unchanged.
            if (StringUtils2.isNotEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                jsonCache.put(file.getName(), jsonObject);
            } else {
                RunLog.w("DataEngine", "DataEngine" + (!isReload ? ", load" : ", reload") + " ,file is empty, name: " + file.getName());
            }
        } catch (Throwable e) {
            RunLog.e("DataEngine", "DataEngine" + (!isReload ? ", load" : ", reload") + " ,error, name: " + file.getName(), e);
        }

    }

    private boolean isSwitchDisabled() {
        // True when the server config value is 1. The default of 0 means a missing key counts as
        // not disabled.
        return SdkConfigContext.getAdContext().getServerConfig().getInt("noah_component_protocol_file_enable", 0) == 1;
    }


    static class InstanceHolder {
        static DataEngine instance = new DataEngine();
    }
}
