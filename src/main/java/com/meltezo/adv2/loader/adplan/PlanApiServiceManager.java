/*
 * Caches one Retrofit service proxy per interface, keyed by canonical class name, and creates it
 * through HttpManagerPlan on first request.
 */
package com.meltezo.adv2.loader.adplan;

import java.util.HashMap;
import java.util.Map;

public class PlanApiServiceManager {

    private final Map<String, Object> mServiceInstances = new HashMap<>();

    private PlanApiServiceManager() {
    }

    public static PlanApiServiceManager instance() {
        return ApiServiceManagerHolder.INSTANCE;
    }

    private <T> T initApiService(Class<T> service) {
        return HttpManagerPlan.getInstance().create(service);
    }

    /**
     * On a miss the service is created and stored, and later calls with the same class return that
     * same instance; the cast is unchecked and relies on each key only ever holding its own
     * class's proxy.
     */
    public <T> T getApiService(Class<T> service) {
        Object serviceInstance = mServiceInstances.get(service.getCanonicalName());
        if (serviceInstance != null) {
            return (T) serviceInstance;
        }
        serviceInstance = initApiService(service);
        mServiceInstances.put(service.getCanonicalName(), serviceInstance);
        return (T) serviceInstance;
    }

    //单例模式
    private static class ApiServiceManagerHolder {
        private static final PlanApiServiceManager INSTANCE = new PlanApiServiceManager();
    }

}
