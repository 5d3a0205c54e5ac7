/*
 * Runs a stage's component list in order against one buffer. Each array entry that is an object
 * with a non-empty name is resolved to a handler through createComponent and cached. The handler
 * runs between the onCompStart and shouldStop hooks, and a true from shouldStop ends the loop
 * early. Subclasses supply the handlers and the stage name and may override the hooks; onStageEnd
 * runs once after the loop.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阶段执行基类
 * 业务阶段执行类继承改类实现各自阶段执行逻辑
 */
public abstract class ComponentStageRunner<T extends ComponentDataBuffer> implements StageExecutor<T> {


    /**
     * Handlers are kept by component name for the runner's lifetime. BizCompStageFactory keeps one
     * runner per buffer class, so these handlers are reused across requests.
     */
    private final Map<String, ComponentHandler<T>> componentCache = new HashMap<>(4);

    @Override
    public void executeStage(AdRequestTask adRequestTask, JSONArray compArray, T buffer) {
        RunLog.d("Noah-BizComp", "comp stage start exe, app_scene_name: %s, slot: %s, session id: %s, load ad type: %d, stage: %s",
                (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"),
                adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adRequestTask.getLoadAdType(), getStageName());

        // An empty list returns before onStageEnd and the finish log.
        if (compArray.length() == 0) {
            return;
        }

        for (int i = 0; i < compArray.length(); i++) {
            JSONObject compConfig = compArray.optJSONObject(i);
            if (compConfig == null) {
                continue;
            }

            String compName = compConfig.optString("name");
            if (StringUtils2.isEmpty(compName)) {
                continue;
            }

            ComponentHandler<T> component = getOrCreateComponent(adRequestTask, compName);
            if (component == null) {
                continue;
            }
            // Runs before handle, so the buffer's result array for this component exists by the
            // time the handler adds results.
            onCompStart(adRequestTask, compConfig, compName, buffer);

            component.handle(adRequestTask, compConfig, buffer);

            // Checked after each handler, so the stopping component's own work is kept. Example:
            // entries A, B and C, with shouldStop true after B, run A and B only, then onStageEnd.
            if (shouldStop(adRequestTask, compConfig, compName, buffer)) {
                break;
            }
        }

        // Also reached when every entry was skipped.
        onStageEnd(adRequestTask, buffer);

        RunLog.d("Noah-BizComp", "comp stage finish exe, app_scene_name: %s, slot: %s, session id: %s, load ad type: %d, stage: %s",
                (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"),
                adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adRequestTask.getLoadAdType(), getStageName());
    }

    protected void onStageEnd(AdRequestTask adRequestTask, T buffer) {

    }


    protected abstract ComponentHandler<T> createComponent(String componentName);

    @Override
    public abstract String getStageName();

    protected void onCompStart(AdRequestTask adRequestTask, JSONObject config, String componentName, T buffer) {
        RunLog.d("Noah-BizComp", "base_comp_stage , " +
                "slot: %s, session id: %s, app_scene_name: %s, start exe comp: %s", adRequestTask.getSlotKey(), adRequestTask.getSessionId(),
                (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"),
                componentName);

        buffer.ensureStageArray(componentName);
    }

    protected boolean shouldStop(AdRequestTask adRequestTask, JSONObject config, String componentName, T buffer) {
        RunLog.d("Noah-BizComp", "base_comp_stage , " +
                "slot: %s, session id: %s, app_scene_name: %s, exe comp %s complete", adRequestTask.getSlotKey(), adRequestTask.getSessionId(),
                (String) ReflectInvoker.getFieldValue(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"),
                componentName);
        return false;
    }

    /**
     * Synchronized because the runner and its cache are shared by every caller the factory hands
     * it to.
     */
    private synchronized ComponentHandler<T> getOrCreateComponent(AdRequestTask adRequestTask, String componentName) {
        if (componentCache.containsKey(componentName)) {
            return componentCache.get(componentName);
        }
        // A null for an unknown name is cached too, so that name is looked up and logged only
        // once.
        ComponentHandler<T> component = createComponent(componentName);
        if (component == null) {
            RunLog.w("Noah-BizComp", "get comp, slot: %s, comp not found, compName: %s", adRequestTask.getSlotKey(), componentName);
        }
        componentCache.put(componentName, component);
        return component;
    }
}
