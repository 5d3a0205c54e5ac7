/*
 * Process-wide singleton that prepares parsed component descriptions by attaching the ad request
 * task, and in one overload app info, to each entry. Both overloads walk the list in order, change
 * each entry in place and return false.
 */
package com.elravo.sdk.render;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.render.data.ComponentAppInfo;
import com.elravo.sdk.render.data.NoahRenderBean;

import java.util.List;

public class ComponentManager {
    private ComponentManager() {
        init();
    }

    public static ComponentManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean parseComponents(List<NoahRenderBean.ComponentsDTO> componentsDTOS, AdRequestTask requestTask) {
        for (NoahRenderBean.ComponentsDTO componentsDTO : componentsDTOS) {
            RunLog.i("ComponentManager", "parseComponents componentId:" + componentsDTO.componentId);
            componentsDTO.setEngine(requestTask);
        }
        return false;
    }

    /**
     * Same as the two-argument overload, but it also stores the given app info on each component.
     */
    public boolean parseComponents(List<NoahRenderBean.ComponentsDTO> componentsDTOS, AdRequestTask requestTask, ComponentAppInfo info) {
        for (NoahRenderBean.ComponentsDTO componentsDTO : componentsDTOS) {
            RunLog.i("ComponentManager", "parseComponents componentId:" + componentsDTO.componentId);
            componentsDTO.setEngine(requestTask);
            componentsDTO.setAppInfo(info);
        }
        return false;
    }

    private void init() {

    }

    /**
     * The holder class delays building the singleton until getInstance first runs, and JVM class
     * initialisation makes that construction happen once.
     */
    static class InstanceHolder {
        static ComponentManager instance = new ComponentManager();
    }

}
