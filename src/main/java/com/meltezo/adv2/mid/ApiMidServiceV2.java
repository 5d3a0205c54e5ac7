/*
 * Singleton that holds the app's identity values for middle-platform calls and makes one such
 * call, guiyDsp. init copies caller-supplied values into public fields, and getHeaderMap turns the
 * non-empty ones into headers. guiyDsp sends a URL built from the request object, plus those
 * headers, through the shared SdkAdApiService proxy and reports the result to a callback. init
 * should run before guiyDsp, or the optional headers are left out. The instance also records its
 * creation time, which MidHitService uses for load-time reporting.
 */
package com.meltezo.adv2.mid;

import com.meltezo.adbase.uitls.StringUtils;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.MidCallBack;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;
import com.meltezo.adv2.mid.req.UserEventReq;
import com.meltezo.adv2.utils.RxUtil;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 中台服务管理器
 */
public class ApiMidServiceV2 {

    private ApiMidServiceV2() {
    }

    public static ApiMidServiceV2 getInstance() {
        return Holder.INSTANCE;
    }


    //必要请求头信息
    public String userId;

    public String ack;

    public String appVersion;

    public String channel;

    public String osVersion;

    public int appId;

    public String oaid;

    public long getStartTime() {
        return startTime;
    }

    /**
     * Set when the singleton is first created, on the first getInstance call, not when init runs.
     * hitLoading measures from this moment.
     */
    private final long startTime = System.currentTimeMillis();
    public String androidId;
    public String brand;
    public String ua;
    public String product;

    /**
     * @param userId            userId
     * @param dpid              渠道
     * @param ack               ack
     * @param appVersion        app版本信息
     * @param sdkVersion        系统版本
     * @param appId             appId
     * @param oaid              oaid
     * @param androidId         androidId
     * @param deviceBand        deviceBand
     * @param ua                ua
     * @param product           product
     */
    public void init(String userId, String dpid, String ack, String appVersion,
                     String sdkVersion, int appId, String oaid,
                     String androidId, String deviceBand, String ua, String product) {
        // getInstance() is this same object, since the constructor is private and only Holder
        // creates one. Mapping: dpid goes to channel, sdkVersion to osVersion and deviceBand to
        // brand.
        getInstance().userId = userId;
        getInstance().oaid = oaid;
        getInstance().androidId = androidId;
        getInstance().channel = dpid;
        getInstance().ack = ack;
        getInstance().appVersion = appVersion;
        getInstance().osVersion = sdkVersion;
        getInstance().appId = appId;
        getInstance().brand = deviceBand;
        getInstance().ua = ua;
        getInstance().product = product;
    }

    /**
     * 受限区分流，请求内容
     *
     * @param builder 请求参数
     */
    public void guiyDsp(UserEventReq builder, MidCallBack<String> callBack) {
        ALog.d("adSdk guiyDsp " + GsonUtils.toJSONString(builder));
        // Headers come from the init values, while the query parameters come from the request
        // object.
        Map<String, String> headerParams = getHeaderMap();
        StringBuilder url = new StringBuilder();
        url.append(Api.getGuiYinHost()).append("dispense/user/event/guiDsp");
        // Values are appended exactly as the getters return them, so a null result appears as the
        // text null.
        url.append("?").append("androidId=").append(builder.getAndroidId());
        url.append("&").append("eventType=0");
        url.append("&").append("oaid=").append(builder.getOaid());
        url.append("&").append("os=").append("android");
        url.append("&").append("pkgChannel=").append(builder.getPkgChannel());
        url.append("&").append("product=").append(builder.getProduct());
        url.append("&").append("userId=").append(builder.getUserId());
        url.append("&").append("queryStr=adGuidDs");


        // The proxy comes from BADApiServiceManager, so HttpManagerShort's client handles the call
        // and its interceptors and timeouts apply as well.
        getService().getRequest(url.toString(), headerParams)
                .compose(RxUtil.schedulerHelper())
                .subscribe(new ResponseObserver<HashMap<String, Object>>(null) {
                    @Override
                    public void onSuccess(HashMap<String, Object> beans) {
                        ALog.d("adSdk 调用受限区成功 " + GsonUtils.toJSONString(beans));
                        // Gson maps untyped JSON numbers in a HashMap<String, Object> to Double,
                        // hence the double cast. A missing status makes the unboxing throw a
                        // NullPointerException. With status 200 the data string goes to onSuccess;
                        // with 500 the message goes to onFailed.
                        double status = (double) beans.get("status");
                        if (status == 200.0) {
                            // The cast requires data to be a JSON string; an object or array there
                            // throws ClassCastException.
                            String data = (String) beans.get("data");
                            callBack.onSuccess(data);
                        } else {
                            callBack.onFailed((String) beans.get("message"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ALog.d("adSdk 调用受限区失败 " + e.getMessage());
                        // Covers network and conversion errors. The throwable's message may be
                        // null.
                        callBack.onFailed(e.getMessage());
                    }
                });
    }

    /**
     * Optional headers are added only for non-empty values, and appid only when appId is positive.
     * os and content-type are always set. For example, init with an empty ack and appId 0 yields
     * neither accesskey nor appid.
     */
    private Map<String, String> getHeaderMap() {
        Map<String, String> headerParams = new HashMap<>();

        if (StringUtils.isNotEmpty(getInstance().ack)) {
            headerParams.put("accesskey", getInstance().ack);
        }

        if (StringUtils.isNotEmpty(getInstance().appVersion)) {
            headerParams.put("appversion", getInstance().appVersion);
        }
        headerParams.put("os", "android");

        if (StringUtils.isNotEmpty(getInstance().channel)) {
            headerParams.put("channel", getInstance().channel);
        }

        if (StringUtils.isNotEmpty(getInstance().osVersion)) {
            headerParams.put("osversion", getInstance().osVersion);
        }

        if (getInstance().appId > 0) {
            headerParams.put("appid", String.valueOf(getInstance().appId));
        }

        // sdkversion comes from AdSdkV2, not from init. The sdkVersion passed to init is sent as
        // osversion.
        if (StringUtils.isNotEmpty(AdSdkV2.instance().getSdkVersion())) {
            headerParams.put("sdkversion", AdSdkV2.instance().getSdkVersion());
        }

        if (StringUtils.isNotEmpty(getInstance().androidId)) {
            headerParams.put("android_id", getInstance().androidId);
        }

        if (StringUtils.isNotEmpty(getInstance().brand)) {
            headerParams.put("brand", getInstance().brand);
        }
        if (StringUtils.isNotEmpty(getInstance().oaid)) {
            headerParams.put("oaid", getInstance().oaid);
        }
        if (StringUtils.isNotEmpty(getInstance().ua)) {
            headerParams.put("user-agent", getInstance().ua);
        }

        headerParams.put("content-type", "application/x-www-form-urlencoded");
        return headerParams;
    }


    private static final class Holder {

        private static final ApiMidServiceV2 INSTANCE = new ApiMidServiceV2();
    }

    private SdkAdApiService getService() {
        // Called for every request; after the first call the manager returns the cached proxy.
        return BADApiServiceManager.instance().getApiService(SdkAdApiService.class);
    }
}
