/*
 * Base for custom components: handle forwards the task, config and buffer unchanged to
 * applyFilter, and subclasses name themselves through getComponentName.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

/**
 * 自定义组件时实现该类的子类
 */
public abstract class NamedComponent<T> implements ComponentHandler<T> {
    public abstract String getComponentName();

    public abstract void applyFilter(AdRequestTask task, JSONObject config, T buffer);

    @Override
    public void handle(AdRequestTask task, JSONObject config, T buffer) {
        applyFilter(task, config, buffer);
    }
}
