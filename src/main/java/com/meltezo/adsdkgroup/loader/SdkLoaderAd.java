package com.meltezo.adsdkgroup.loader;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adsdkgroup.model.InnerDiyLockAdConfig;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.ADApiServiceManager;
import com.meltezo.adv2.loader.Params;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adv2.utils.RxUtil;

import io.reactivex.Observable;

public class SdkLoaderAd {

    private static final SdkLoaderAd INSTANCE = new SdkLoaderAd();

    public static SdkLoaderAd getInstance() {
        return INSTANCE;
    }

    private SdkLoaderAd() {
    }

    public Observable<BaseResponse<InnerDiyLockAdConfig>> getInnerDiyLockAd() {
        UserProperty userProperty = AdSDK.instance().getUserProperty();
        Params params = Params.gen()
                .put("userId", userProperty.getUserid())
                .put("appId", userProperty.getAppid())
                .put("appPkgName", userProperty.getVestPackage())
                .put("sdkVersion", AdSDK.instance().getSdkVersion())
                .put("isLockedByApi", userProperty.isLock);
        return ADApiServiceManager.instance().getApiService(SdkAdApiService.class)
                .diyLockAd(Api.getAdUrl("ap-gateway/ap/v1/getLockAreaAd"), params.params(), AdSDK.instance().getAccessKey())
                .compose(RxUtil.<BaseResponse<InnerDiyLockAdConfig>>schedulerHelper());
    }
}
