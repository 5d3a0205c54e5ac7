/*
 * Caches dictionary JSON files for rule evaluation in memory, keyed by file name, and serves one
 * top-level object from them per lookup. init registers for download-ready events of the
 * rule_engine_common_dict resource, each of which reloads the file, and then loads the copy
 * already on disk. Both paths are gated by the server flag rule_dict_file_enable, where an absent
 * key counts as enabled and any value other than 1 disables loading. getDictData never returns
 * null, so callers can read from the result without checks.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.extendres.ExtResDownloadManager;
import com.elravo.sdk.business.extendres.ExtResPaths;
import com.elravo.sdk.business.extendres.ExtResReadyListener;
import com.elravo.sdk.service.SdkConfigContext;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RuleDictDataManager {

    private static final class InstanceHolder {

        private static final RuleDictDataManager instance = new RuleDictDataManager();
    }

    public static RuleDictDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps file name to parsed content; a reload replaces the entry for that name, and entries are
     * never removed.
     */
    private Map<String, JSONObject> dictDataMap;

    private RuleDictDataManager() {
        this.dictDataMap = new ConcurrentHashMap<>();
    }

    void init() {
        ExtResDownloadManager.getInstance().addListener("rule_engine_common_dict", new ExtResReadyListener() {
            @Override
            public void onFileReady(String filePath) {
                if (!isDictFileEnabled()) {
                    RunLog.d("Noah-RuleEngine", "rule_dict_data_manager ,rule dict download success, switch is disable");
                } else {
                    RunLog.d("Noah-RuleEngine", "rule_dict_data_manager ,rule dict download success, reload file");

                    reloadDictFile(new File(filePath));
                }
            }
        });

        // The listener is registered before this check, so a later download is still handled if
        // the flag is on by then.
        if (!isDictFileEnabled()) {
            RunLog.d("Noah-RuleEngine", "rule_dict_data_manager ,rule dict init, switch is disable");
            return;
        }

        // The path may not exist yet; loadDictFile then only logs.
        String dir = ExtResPaths.getFileInDir("rule_engine_common_dict");
        loadDictFile(new File(dir), false);
    }

    /**
     * Reads the whole file as text on the calling thread; an empty file or invalid JSON keeps any
     * content cached earlier under that name.
     */
    private void loadDictFile(File file, boolean isReload) {
        if (!FileUtils.isFileExists(file)) {
            RunLog.d("Noah-RuleEngine", "rule_dict_data_manager" + (isReload ? ", reload" : ", load") + " ,rule dict file is not exist");
            return;
        }

        if (!isDictFileEnabled()) {
            RunLog.d("Noah-RuleEngine", "rule_dict_data_manager" + (isReload ? ", reload" : ", load") + " ,switch is disable");
            return;
        }

        long beginTime = System.currentTimeMillis();
        String json = FileUtils.readText(file);
        long cost = System.currentTimeMillis() - beginTime;
        RunLog.d("Noah-RuleEngine", "rule_dict_data_manager" + (isReload ? ", reload" : ", load") + " ,file: " + file.getName() + " , cost: " + cost);

        try {
            if (StringUtils2.isNotEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                dictDataMap.put(file.getName(), jsonObject);
            } else {
                RunLog.w("Noah-RuleEngine", "rule_dict_data_manager" + (isReload ? ", reload" : ", load") + " ,file is empty, name: " + file.getName());
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-RuleEngine", "rule_dict_data_manager" + (isReload ? ", reload" : ", load") + " ,error, name: " + file.getName(), throwable);
        }
    }

    public void reloadDictFile(File file) {
        loadDictFile(file, true);
    }

    /**
     * Returns the value stored under key as a JSONObject, or a new empty JSONObject when the file
     * is not cached, the key is missing or its value is not an object; e.g. a key holding a string
     * also yields an empty object.
     */
    JSONObject getDictData(String fileName, String key) {
        JSONObject result = null;

        JSONObject dictData = dictDataMap.get(fileName);
        if (dictData != null) {
            result = dictData.optJSONObject(key);
        }

        if (result == null) {
            result = new JSONObject();

            RunLog.w("Noah-RuleEngine", "rule_dict_data_manager,getDictData error, not found file, fileName: " + fileName + " , key: " + key);
        }

        return result;
    }

    private boolean isDictFileEnabled() {
        return SdkConfigContext.getAdContext().getServerConfig().getIntWithDefault("rule_dict_file_enable", 1) == 1;
    }
}
