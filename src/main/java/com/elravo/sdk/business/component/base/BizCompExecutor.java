/*
 * Runs the components configured for one stage of an ad request. The task's extra data, which
 * ComponentConfigManager.bindConfig sets, holds one JSON array per stage name. The executor picks
 * that array, asks BizCompStageFactory for the executor matching the stage and the buffer's class,
 * and runs it. Missing config, an empty array or no matching executor each end the call with a
 * debug log, and nothing is run.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizCompExecutor {
    private static class SingletonHolder {
        private static final BizCompExecutor INSTANCE = new BizCompExecutor();
    }

    public static BizCompExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BizCompExecutor() {
    }

    /**
     * The buffer goes unchanged to the stage executor, and its runtime class also selects which
     * executor is used, so results come back through the buffer rather than a return value.
     */
    public <T> void executeComps(AdRequestTask adRequestTask, String stage, T buffer) {
        // This is null, for example, when bindConfig had no parsed object for the slot.
        JSONObject config = adRequestTask.getExtraData();
        if (config == null) {
            RunLog.d("Noah-BizComp", "biz_comp_executor ,executeComps, biz comp config is null, " +
                    "app_scene_name: " + (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;")
                    + ", slot: " + adRequestTask.getSlotKey() + " , stage: " + stage);
            return;
        }

        // 组件配置
        JSONArray compArray = config.optJSONArray(stage);
        if (compArray == null || compArray.length() == 0) {
            RunLog.d("Noah-BizComp", "biz_comp_executor ,executeComps, biz comp config is null, " +
                    "app_scene_name: " + (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;")
                    + ", slot: " + adRequestTask.getSlotKey() + " , stage: " + stage);
            return;
        }
        // 执行阶段实现
        StageExecutor<T> stageImpl = BizCompStageFactory.getInstance().getStageImpl(stage, buffer);
        if (stageImpl == null) {
            RunLog.d("Noah-BizComp", "biz_comp_executor ,executeComps, biz comp stage impl is null, " +
                    "app_scene_name: " + (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;")
                    + ", slot: " + adRequestTask.getSlotKey() + " , stage: " + stage);
            return;
        }
        stageImpl.executeStage(adRequestTask, compArray, buffer);
        RunLog.d("Noah-BizComp", "biz_comp_executor ,executeComps complete, " +
                "app_scene_name: " + (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;")
                + ", slot: " + adRequestTask.getSlotKey() + " , stage: " + stage);
    }

}
