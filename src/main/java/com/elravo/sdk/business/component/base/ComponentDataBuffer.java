/*
 * Shared state that a stage's components work on: the items under consideration and, per name, a
 * JSON array of results built by the subclass. An array must be created with ensureStageArray
 * before addResult can append to it.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.sdk.util.ErrorReporter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ComponentDataBuffer<T> {

    public List<T> pendingItems = Collections.emptyList();
    /**
     * Insertion order keeps the arrays in the order they were created; ComponentStageRunner
     * creates one per component name.
     */
    public Map<String, JSONArray> stageResults = new LinkedHashMap<>();

    public void ensureStageArray(String stageName) {
        JSONArray array = stageResults.get(stageName);
        if (array == null) {
            array = new JSONArray();
            stageResults.put(stageName, array);
        }
    }

    public void addResult(T item, String stageName, int index) {
        JSONArray array = stageResults.get(stageName);
        if (array == null) {
            ErrorReporter.fail("call startRunComp first");
            return;
        }
        JSONObject filterInfo = buildResult(item, stageName, index);
        // A null from buildResult means the item adds nothing.
        if (filterInfo != null) {
            array.put(filterInfo);
        }
    }

    protected abstract JSONObject buildResult(T item, String stageName, int index);
}
