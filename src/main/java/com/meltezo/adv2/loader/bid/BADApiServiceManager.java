/*
 * Hands out one Retrofit service proxy per interface and caches it by the interface's canonical
 * name. Each proxy is created on first request through HttpManagerShort, so all callers share one
 * proxy and one OkHttp client setup. The manager is a lazily created singleton.
 */
package com.meltezo.adv2.loader.bid;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 接口服务管理器
 */
public class BADApiServiceManager {

    private final Map<String, Object> mServiceInstances = new HashMap<>();

    private static class ApiServiceManagerHolder {

        private static final BADApiServiceManager INSTANCE = new BADApiServiceManager();
    }

    private BADApiServiceManager() {
        //防止被实例化
    }

    public static BADApiServiceManager instance() {
        return ApiServiceManagerHolder.INSTANCE;
    }

    /**
     * 注册并生成Service
     *
     * @param serviceFace 接口
     */
    private <T> T initApiService(Class<T> serviceFace) {
        return HttpManagerShort.getInstance().create(serviceFace);
    }

    /**
     * 获取Service，不存在时注册并生成
     *
     * @param serviceFace 接口
     */
    public <T> T getApiService(Class<T> serviceFace) {
        // A first call for SdkAdApiService.class misses, builds the proxy and stores it. Any later
        // call returns that stored object.
        T result = (T) mServiceInstances.get(serviceFace.getCanonicalName());
        if (result != null) {
            return result;
        }
        T t = initApiService(serviceFace);
        mServiceInstances.put(serviceFace.getCanonicalName(), t);
        return t;
    }
}
