/*
 * Builds the getUser request parameters and sends them through a cached Retrofit service,
 * returning an Observable that the caller subscribes to.
 */
package com.meltezo.adv2.loader.adplan;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.utils.RxUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ApiGetAdService {

    public Observable<BaseResponse> getUser(String posId1, String playVersion
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", AdSdkV2.instance().getAppId());
        params.put("posId", posId1);
        // playVersion is sent only when non-null and non-empty.
        if (playVersion != null && playVersion.length() > 0) {
            params.put("playVersion", playVersion);
        }
        params.put("jsDomainName", "");
        boolean isLock = AdSdkV2.instance().getUserProperty().isLock;
        // The package name is sent only when the user property's isLock is false.
        if (!isLock) {
            params.put("appPkgName",
                    AdSdkV2.instance().getApplication().getPackageName());
        }
        // A full URL is built from the gateway path for each call, the access key is passed as its
        // own argument, and RxUtil.schedulerHelper sets up the threads.
        Observable<BaseResponse> adObservable
                = getService().getAd(Api.getAdUrl("ap-gateway/ap/v1/getUser"), params, AdSdkV2.instance().getAccessKey())
                .compose(RxUtil.schedulerHelper());
        return adObservable;
    }

    <T> T getService(Class<T> service) {
        // Delegates to PlanApiServiceManager, which creates each service once and then returns the
        // same instance.
        return PlanApiServiceManager.instance().getApiService(service);
    }

    public static ApiGetAdService getInstance() {
        return LoaderAdHolder.INSTANCE;
    }


    private static class LoaderAdHolder {
        private static final ApiGetAdService INSTANCE = new ApiGetAdService();
    }

    private ApiGetAdService() {
    }

    private SdkAdApiService getService() {
        return getService(SdkAdApiService.class);
    }

}
