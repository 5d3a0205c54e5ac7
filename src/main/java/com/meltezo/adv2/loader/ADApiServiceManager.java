/*
 * Hands out one Retrofit service proxy per interface, creating it through HttpManager the first
 * time and reusing it afterwards.
 */
package com.meltezo.adv2.loader;

import java.util.HashMap;
import java.util.Map;

public class ADApiServiceManager {

    private final Map<String, Object> mServiceInstances = new HashMap<>();

    private ADApiServiceManager() {
    }

    public static ADApiServiceManager instance() {
        return ADApiServiceManager.ApiServiceManagerHolder.INSTANCE;
    }


    private <T> T initApiService(Class<T> clazz) {
        return HttpManager.getInstance().create(clazz);
    }

    public <T> T getApiService(Class<T> clazz) {
        // Keyed by canonical name, so later calls for the same interface return the cached proxy.
        Object o = mServiceInstances.get(clazz.getCanonicalName());
        if (o != null) {
            return (T) o;
        } else {
            T apiService = initApiService(clazz);
            mServiceInstances.put(clazz.getCanonicalName(), apiService);
            return apiService;
        }
    }

    /**
     * The instance is built when instance() is first called.
     */
    private static class ApiServiceManagerHolder {
        private static final ADApiServiceManager INSTANCE = new ADApiServiceManager();
    }
}
