/*
 * The contract BizCompStageFactory hands out: run a component array against a buffer, and report
 * the stage name.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONArray;

/**
 * 组件阶段具体实现接口
 */
public interface StageExecutor<T> {
    void executeStage(AdRequestTask adRequestTask, JSONArray compArray, T buffer);

    String getStageName();
}
