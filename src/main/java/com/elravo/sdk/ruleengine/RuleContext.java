/*
 * Scoped symbol table for the rule engine, kept as a chain of contexts linked through parent. It
 * holds three independent namespaces, values, functions and locals, each in a map created on first
 * define. Lookups search this context and then its ancestors, and return a pair of found flag and
 * result. When the server config flag is on, each context also keeps per-name caches of its lookup
 * results, misses included.
 */
package com.elravo.sdk.ruleengine;

import android.util.Pair;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变量和函数定义的抽象模型
 */
class RuleContext {
    private final RuleContext parent;

    private Map<String, Object> values;
    private Map<String, List<Node>> functions;
    private Map<String, Object> locals;

    // 查询缓存，非线程安全
    private final Map<String, Pair<Boolean, Object>> valueCache;
    private final Map<String, Pair<Boolean, List<Node>>> functionCache;
    private final Map<String, Pair<Boolean, Object>> localCache;
    /**
     * Read once in the constructor, so a change to the server flag only affects contexts created
     * afterwards.
     */
    private final boolean cacheEnabled;

    public RuleContext(RuleContext parent) {
        this.parent = parent;
        valueCache = new HashMap<>(4);
        functionCache = new HashMap<>(4);
        localCache = new HashMap<>(4);
        cacheEnabled = isCacheEnabled();
    }

    /**
     * 传入key和变量值, 缓存到map中
     */
    public void defineValue(String name, Object value) {
        // Defines the name in this context only, overwriting an earlier value here and shadowing
        // any same name in ancestors.
        if (values == null) {
            values = new HashMap<>(4);
        }
        values.put(name, value);
        if (cacheEnabled) {
            valueCache.put(name, new Pair<>(Boolean.TRUE, value));
        }
    }

    /**
     * 根据key, 查询缓存中的值
     *
     * @return <是否包含key, 查询结果>
     */
    public Pair<Boolean, Object> lookupValue(String name) {
        // Names that StringUtils2.isEmpty rejects report not found without touching the caches.
        if (StringUtils2.isEmpty(name)) {
            return new Pair<>(Boolean.FALSE, null);
        }
        Pair<Boolean, Object> ret = null;
        // 从本地缓存中查询
        if (cacheEnabled) {
            if (valueCache.containsKey(name)) {
                ret = valueCache.get(name);
                if (ret != null) {
                    return ret;
                }
            }
        }
        // 从当前变量搜索
        if (values != null && values.containsKey(name)) {
            // This uses containsKey rather than a null check, so a name defined with a null value
            // is found here and stops the search.
            ret = new Pair<>(Boolean.TRUE, values.get(name));
        }
        // 从上级变量搜索
        if (ret == null && parent != null) {
            ret = parent.lookupValue(name);
        }
        // 找不到返回空结果
        if (ret == null) {
            ret = new Pair<>(Boolean.FALSE, null);
        }
        // 缓存结果
        if (cacheEnabled) {
            // Misses are cached too, so with caching on, a name looked up before it exists keeps
            // reporting not found here even after an ancestor defines it.
            valueCache.put(name, ret);
        }
        return ret;
    }

    /**
     * 考虑到局部变量，每次赋值都是在最靠近他局部变量作用域赋值
     */
    public boolean updateValue(String name, Object value) {
        // Each context on the way up drops its own cache entry, and the first context whose values
        // map has the name takes the new value. Example: with the name defined only in the
        // grandparent, the call recurses twice and returns true; if no context has the name, it
        // returns false.
        if (cacheEnabled) {
            valueCache.remove(name);
        }
        if (values != null && values.containsKey(name)) {
            values.put(name, value);
            return true;
        }
        if (parent != null) {
            return parent.updateValue(name, value);
        }
        return false;
    }

    /**
     * 传入key和函数节点列表, 缓存到map中
     */
    public void defineFunction(String name, List<Node> body) {
        // Functions live in a separate map, so a value and a function can share a name without
        // clashing.
        if (functions == null) {
            functions = new HashMap<>(4);
        }
        functions.put(name, body);
        if (cacheEnabled) {
            functionCache.put(name, new Pair<>(Boolean.TRUE, body));
        }
    }

    /**
     * 根据key, 查询缓存中的函数节点列表
     *
     * @return <是否包含key, 查询结果>
     */
    public Pair<Boolean, List<Node>> lookupFunction(String name) {
        if (StringUtils2.isEmpty(name)) {
            return new Pair<>(Boolean.FALSE, null);
        }
        Pair<Boolean, List<Node>> ret = null;
        // 从本地缓存中查询
        if (cacheEnabled) {
            if (functionCache.containsKey(name)) {
                ret = functionCache.get(name);
                if (ret != null) {
                    return ret;
                }
            }
        }
        // Same search order and caching as lookupValue, but over the function maps.
        if (functions != null && functions.containsKey(name)) {
            List<Node> body = functions.get(name);
            ret = new Pair<>(Boolean.TRUE, body);
        }
        if (ret == null && parent != null) {
            ret = parent.lookupFunction(name);
        }
        if (ret == null) {
            ret = new Pair<>(Boolean.FALSE, null);
        }
        if (cacheEnabled) {
            functionCache.put(name, ret);
        }
        return ret;
    }

    /**
     * 传入key和变量值, 缓存到map中
     */
    public void defineLocal(String name, Object value) {
        // Locals form a third namespace, which updateValue never touches.
        if (locals == null) {
            locals = new HashMap<>(4);
        }
        locals.put(name, value);
        if (cacheEnabled) {
            localCache.put(name, new Pair<>(Boolean.TRUE, value));
        }
    }

    /**
     * 根据key, 查询缓存中的值
     *
     * @return <是否包含key, 查询结果>
     */
    public Pair<Boolean, Object> lookupLocal(String name) {
        if (StringUtils2.isEmpty(name)) {
            return new Pair<>(Boolean.FALSE, null);
        }
        Pair<Boolean, Object> ret = null;
        if (cacheEnabled) {
            // 从本地缓存中查询
            if (localCache.containsKey(name)) {
                ret = localCache.get(name);
                if (ret != null) {
                    return ret;
                }
            }
        }

        // 从当前变量搜索
        if (locals != null && locals.containsKey(name)) {
            ret = new Pair<>(Boolean.TRUE, locals.get(name));
        }
        // 从上级变量搜索
        if (ret == null && parent != null) {
            ret = parent.lookupLocal(name);
        }
        // 找不到返回空结果
        if (ret == null) {
            ret = new Pair<>(Boolean.FALSE, null);
        }
        // 缓存结果
        if (cacheEnabled) {
            localCache.put(name, ret);
        }
        return ret;
    }

    public RuleContext getParent() {
        return parent;
    }

    /**
     * Caching is on only when the server config int for this key equals 1; 0 is passed as the
     * fallback argument.
     */
    private boolean isCacheEnabled() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("rule_local_context_cache_enable", 0) == 1;
    }
}
