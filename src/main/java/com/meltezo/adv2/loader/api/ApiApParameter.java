/*
 * Fetches the app's global parameter configuration and hands the result to a callback.
 * getGlobalParams builds request parameters from the SDK's user property and access key. It sends
 * them through the service obtained from BADApiServiceManager. It then turns the HTTP wrapper into
 * either its data payload or a failure message.
 */
package com.meltezo.adv2.loader.api;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.MidCallBack;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.Params;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;
import com.meltezo.adv2.model.task.GlobalParamsBean;
import com.meltezo.adv2.model.task.HttpGlobalParamsBean;
import com.meltezo.adv2.utils.RxUtil;

public class ApiApParameter {

    // 获取全局参数
    public static void getGlobalParams(final MidCallBack<GlobalParamsBean> callBack){
        final UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        Params params = Params.gen()
                .put("appId", userProperty.getAppid())
                .put("accessKey", AdSdkV2.instance().getAccessKey())
                .put("appPkgName", userProperty.getVestPackage())
                .put("isLockedByApi", userProperty.isLock);
        // The access key goes both into the parameter map and as a separate argument to the
        // service call.
        getService().getGlobalParams(Api.getHostApParameterUrl("ap-parameter/parameter/getConfig"),
                params.params(), AdSdkV2.instance().getAccessKey())
                .compose(RxUtil.<HttpGlobalParamsBean>schedulerHelper())
                .subscribe(new ResponseObserver<HttpGlobalParamsBean>(null) {
                    @Override
                    public void onSuccess(HttpGlobalParamsBean bean) {
                        // A response that is missing or has no data counts as a failure; a null
                        // bean, for example, yields "code:null message:null".
                        if (bean != null && bean.data != null) {
                            callBack.onSuccess(bean.data);
                        } else {
                            callBack.onFailed("code:" + (bean == null ? "null" : bean.code) + " message:" + (bean != null ? bean.message : "null"));
                        }
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        // Transport or parsing errors reach the caller only as the throwable's
                        // string form, not as the throwable itself.
                        callBack.onFailed(e.toString());
                    }
                });
    }

    private static SdkAdApiService getService() {
        return BADApiServiceManager.instance().getApiService(SdkAdApiService.class);
    }

    /**
     * The private constructor keeps the class to its static method only.
     */
    private ApiApParameter(){}
}
