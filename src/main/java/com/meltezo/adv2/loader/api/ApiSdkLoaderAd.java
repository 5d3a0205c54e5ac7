/*
 * Builds the requests for an ad position, the app configuration and the lock-area ad, and returns
 * each as an Observable for the caller to subscribe to. One shared instance resolves the service
 * through ADApiServiceManager. Each method gathers parameters from AdSdkV2 and its user property,
 * passes them with the access key to a fixed endpoint path, and applies RxUtil's scheduler helper.
 */
package com.meltezo.adv2.loader.api;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.ADApiServiceManager;
import com.meltezo.adv2.loader.Params;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.InnerDiyLockAdConfig;
import com.meltezo.adv2.utils.RxUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ApiSdkLoaderAd {

    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is created lazily, and JVM class initialization makes that creation happen once even across
     * threads.
     */
    private static class LoaderAdHolder{
        private static final ApiSdkLoaderAd INSTANCE = new ApiSdkLoaderAd();
    }

    public static ApiSdkLoaderAd getInstance() {
        return LoaderAdHolder.INSTANCE;
    }

    private SdkAdApiService getService() {
        return getService(SdkAdApiService.class);
    }

    <T> T getService(Class<T> clazz) {
        // Unlike ApiApParameter, this lookup goes through ADApiServiceManager rather than
        // BADApiServiceManager.
        return ADApiServiceManager.instance().getApiService(clazz);
    }

    private ApiSdkLoaderAd() {}

    public Observable<BaseResponse> getAd(int posId){
        Map<String, Object> map = new HashMap<>();
        map.put("appId", AdSdkV2.instance().getAppId());
        map.put("posId", posId);
        map.put("jsDomainName", "");
        // The package name is added only when the user is not locked, so for a locked user the key
        // is missing from the map. This method sends the application's own package name, while
        // getConfig sends the vest package.
        if (!AdSdkV2.instance().getUserProperty().isLock) {
            map.put("appPkgName", AdSdkV2.instance().getApplication().getPackageName());
        }
        return getService().getAd(Api.getAdUrl("ap-gateway/ap/v1.1/getAd"), map, AdSdkV2.instance().getAccessKey())
                .compose(RxUtil.<BaseResponse>schedulerHelper());
    }

    public Observable<BaseResponse> getConfig(){
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        Params params = Params.gen()
                .put("appId", userProperty.getAppid())
                .put("accessKey", AdSdkV2.instance().getAccessKey())
                .put("appPkgName", userProperty.getVestPackage())
                .put("isLockedByApi", userProperty.isLock);
        return getService().config(Api.getAdUrl("ap-gateway/ap/v1.2/getConfig"), params.params(), AdSdkV2.instance().getAccessKey())
                .compose(RxUtil.<BaseResponse>schedulerHelper());
    }

    /**
     * Unlike getConfig, this request adds userId and sdkVersion and leaves accessKey out of the
     * parameter map. The key still goes as the separate argument of the service call.
     */
    public Observable<BaseResponse<InnerDiyLockAdConfig>> getInnerDiyLockAd() {
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        Params params = Params.gen()
                .put("userId", userProperty.getUserid())
                .put("appId", userProperty.getAppid())
                .put("appPkgName", userProperty.getVestPackage())
                .put("sdkVersion", AdSdkV2.instance().getSdkVersion())
                .put("isLockedByApi", userProperty.isLock);
        return getService().diyLockAd(Api.getAdUrl("ap-gateway/ap/v1/getLockAreaAd"), params.params(), AdSdkV2.instance().getAccessKey())
                .compose(RxUtil.<BaseResponse<InnerDiyLockAdConfig>>schedulerHelper());
    }
}
