/*
 * A process-wide singleton that turns a tag, a module and a message map into SLS producer log
 * entries. init only takes effect on the main thread; it builds the producer client with its
 * endpoint, tags and timeouts, and snapshots app and user fields into commonInfo. Until then every
 * log call is dropped without notice. Each entry merges the caller's map, commonInfo, the
 * caller-supplied extInfo and the tag and module fields, and is queued either normally or with a
 * request for an immediate flush.
 */
package com.meltezo.base.sdk.log;

import android.content.Context;
import android.os.Looper;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.meltezo.base.sdk.BuildConfigBase;

import java.util.HashMap;
import java.util.Map;

public class LogReportManager {

    /**
     * Holder idiom: the instance is created lazily and thread-safely when getInstance first
     * touches this class.
     */
    private static final class Holder {
        private static final LogReportManager INSTANCE = new LogReportManager();
    }

    /**
     * Null until init succeeds; logInner checks it, so logging before init or after a failed init
     * does nothing.
     */
    private LogProducerClient client = null;
    private final HashMap<String, String> extInfo = new HashMap<>();
    private final HashMap<String, String> commonInfo = new HashMap<>();

    private LogReportManager() {

    }

    public static LogReportManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        // A call from any other thread returns without creating the client, which leaves logging
        // disabled.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        try {
            client = initLogClient(context, "sls-android");
            initCommonInfo();
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    private LogProducerClient initLogClient(Context context, String logStore) throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(context,
                "https://cn-beijing.log.aliyuncs.com",
                "sls-android",
                logStore,
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET");

        // Source and the channel and version tags are set once on the config and apply to every
        // entry from this client.
        config.setSource(BuildConfigBase.APP_PRODUCT);
        config.addTag("channel", BuildConfigBase.CHANNEL);
        config.addTag("version", String.valueOf(BuildConfigBase.VERSION_CODE));
        config.setConnectTimeoutSec(20);
        config.setSendTimeoutSec(20);
        config.setDropDelayLog(0);
        config.setDropUnauthorizedLog(0);

        return new LogProducerClient(config);
    }

    /**
     * Replaces the whole map, so keys missing from the new map are removed.
     */
    public void updateExtInfo(Map<String, String> extInfo) {
        this.extInfo.clear();
        this.extInfo.putAll(extInfo);
    }

    /**
     * Re-reads the BuildConfigBase fields, because commonInfo holds copies taken at call time;
     * later changes such as a new user ID reach entries only after this call.
     */
    public void updateCommonInfo() {
        initCommonInfo();
    }

    private void initCommonInfo() {
        commonInfo.put("app_name", BuildConfigBase.APP_NAME);
        commonInfo.put("app_product", BuildConfigBase.APP_PRODUCT);
        commonInfo.put("app_id", BuildConfigBase.APP_ID);
        commonInfo.put("pkg_id", BuildConfigBase.PKG_ID);
        commonInfo.put("pkg_name", BuildConfigBase.PKG_NAME);
        commonInfo.put("flavor", BuildConfigBase.FLAVOR);
        commonInfo.put("project_group", BuildConfigBase.PROJECT_GROUP);
        commonInfo.put("version_name", BuildConfigBase.VERSION_NAME);
        commonInfo.put("uid", BuildConfigBase.USER_ID);
        commonInfo.put("did", BuildConfigBase.DEVICE_ID);
    }

    private void logInner(final LogProducerClient client, boolean flush, String tag, String module, Map<String, String> map) {
        if (client == null) {
            return;
        }
        // Contents are added in this order: caller map, commonInfo, extInfo, then tag and module.
        Log log = new Log();
        log.putContents(map);
        log.putContents(commonInfo);
        log.putContents(extInfo);
        log.putContent("tag", tag);
        log.putContent("module", module);

        // The second argument is 1 to ask for an immediate flush and 0 to let the client batch.
        client.addLog(log, flush ? 1 : 0);
    }

    /**
     * Wraps a plain message as a one-entry map under the key "msg".
     */
    private Map<String, String> getLogMap(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }

    public void log(String tag, String module, String msg) {
        log(tag, module, getLogMap(msg));
    }

    public void log(String tag, String module, Map<String, String> map) {
        logInner(client, false, tag, module, map);
    }

    public void logImmediately(String tag, String module, String msg) {
        logImmediately(tag, module, getLogMap(msg));
    }

    public void logImmediately(String tag, String module, Map<String, String> map) {
        logInner(client, true, tag, module, map);
    }
}
