/*
 * Lazily created singleton that stores the app, device and user details passed to init, forwards
 * them to ApiMidServiceV2, and builds request headers from them. guiyDsp sends a GET built from a
 * UserEventReq to the guiDsp endpoint on Api.getGuiYinHost() with those headers. It hands the
 * returned data string or the error message to the MidCallBack and reports the outcome through
 * MidHitService. mstartTime is reset when the instance is first created, and MidHitService
 * measures load time from it.
 */
package com.meltezo.adsdkgroup.mid;

import android.content.Context;

import com.meltezo.adbase.uitls.StringUtils;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.callback.MidCallBack;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.mid.ApiMidServiceV2;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;
import com.meltezo.adv2.mid.req.UserEventReq;
import com.meltezo.adv2.utils.RxUtil;
import com.meltezo.base.sdk.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class MidService {

    public int appId;
    public String channel;
    public String ack;
    public String appVersion;
    public String osversion;
    public String userId;
    public String oaid;

    private static MidService midService;

    public String androidId;

    public String brand;

    public Context context;

    private MidService() {
    }

    /**
     * Set when the class loads, then reset when getInstance first creates the instance.
     */
    public static long mstartTime = System.currentTimeMillis();

    public static MidService getInstance() {
        if (midService == null) {
            // The second null check runs under the class lock, so racing threads construct only
            // one instance.
            synchronized (MidService.class) {
                if (midService == null) {
                    midService = new MidService();
                     mstartTime = System.currentTimeMillis();
                }
            }
        }
        return midService;
    }

    public String ua;
    public String product;

    public void init(String userId, String channel, String ack, String appVersion, String osVersion, int appId, String oaid
    , String androidId,String brand ,String ua,String product, Context context) {
        // The constructor is private and only getInstance creates instances, so these writes reach
        // the same object init was called on.
        MidService.getInstance().userId = userId;
        MidService.getInstance().oaid = oaid;
        MidService.getInstance().androidId = androidId;
        MidService.getInstance().channel = channel;
        MidService.getInstance().ack = ack;
        MidService.getInstance().appVersion = appVersion;
        MidService.getInstance().osversion = osVersion;
        MidService.getInstance().appId = appId;
        MidService.getInstance().brand = brand;
        MidService.getInstance().ua = ua;
        MidService.getInstance().product = product;
        MidService.getInstance().context = context;
        ApiMidServiceV2.getInstance().init(userId, channel, ack, appVersion, osVersion, appId, oaid, androidId, brand, ua, product);
    }

    //gui_dsp:查询受限区状态
    public void guiyDsp(UserEventReq userEventReq, final MidCallBack<String> callBack) {
        ALog.d("adSdk guiyDsp "+ GsonUtils.toJSONString(userEventReq));
        Map<String, String> map=getHeaderMap();
        // Field values are joined into the query as given, so a null getter result appears as the
        // text "null"; eventType and queryStr are fixed.
        final String reqRURL=
                Api.getGuiYinHost()+"dispense/user/event/guiDsp?"+
                        "androidId="+userEventReq.getAndroidId()+
                        "&eventType=0"+
                        "&oaid="+userEventReq.getOaid()+
                        "&os=android"+
                        "&pkgChannel="+userEventReq.getPkgChannel()+
                        "&product="+userEventReq.getProduct()+
                        "&userId="+userEventReq.getUserId()+
                        "&queryStr="+"adGuidDs";
        // The response body is decoded into a map and observed through RxUtil's scheduler
        // transformer.
        getService().getRequest(reqRURL,map).compose(RxUtil.<HashMap<String, Object>>schedulerHelper()).
                subscribe(new ResponseObserver<HashMap<String, Object>>(null) {
                    @Override
                    public void onSuccess(HashMap<String, Object> dto) {
                        ALog.d("adSdk 调用受限区成功 "+GsonUtils.toJSONString(dto));
                        // status must be present and decoded as a Double, and only 200.0 counts as
                        // success; data is then read as a String and passed on.
                        if (((Double) dto.get("status")).equals(200.0)){
                            String status = (String) dto.get("data");
                            callBack.onSuccess(status);
                            MidHitService.hitGuidspUs(status,reqRURL);
                        }else{
                            callBack.onFailed((String) dto.get("message"));
                            // On a non-200 status the hit carries a null status and puts the
                            // server message where the URL would go.
                            MidHitService.hitGuidspUs(null,(String) dto.get("message"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ALog.d("adSdk 调用受限区失败 "+e.getMessage());
                        callBack.onFailed(e.getMessage());
                        // Transport failures are reported through hitAreaUs, not hitGuidspUs.
                        MidHitService.hitAreaUs(e.getMessage());
                    }
                });
    }

    /**
     * Only non-empty fields become headers, and appid only when appId > 0, so appId 0 sends no
     * appid; os and content-type are always set.
     */
    public Map<String, String> getHeaderMap() {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isNotEmpty(MidService.getInstance().ack)) {
            map.put("accesskey", MidService.getInstance().ack);
        }
        if (StringUtils.isNotEmpty(MidService.getInstance().appVersion)) {
            map.put("appversion", MidService.getInstance().appVersion);
        }
        map.put("os", "android");
        if (StringUtils.isNotEmpty(MidService.getInstance().channel)) {
            map.put("channel", MidService.getInstance().channel);
        }
        if (StringUtils.isNotEmpty(MidService.getInstance().osversion)) {
            map.put("osversion", MidService.getInstance().osversion);
        }
        if (MidService.getInstance().appId>0) {
            map.put("appid", "" + MidService.getInstance().appId);
        }
        if (StringUtils.isNotEmpty(AdSDK.instance().getSdkVersion())) {
            map.put("sdkversion", AdSDK.instance().getSdkVersion());
        }
        if (StringUtils.isNotEmpty(MidService.getInstance().androidId)) {
            map.put("android_id", MidService.getInstance().androidId);
        }
        if (StringUtils.isNotEmpty(MidService.getInstance().brand)) {
            map.put("brand", MidService.getInstance().brand);
        }
        if (StringUtils.isNotEmpty(MidService.getInstance().oaid)) {
            map.put("oaid",MidService.getInstance().oaid);
        }
        if (StringUtils.isNotEmpty(MidService.getInstance().ua)) {
            map.put("user-agent",MidService.getInstance().ua);
        }
        map.put("content-type", "application/x-www-form-urlencoded");
        return map;
    }

    // 服务
    public SdkAdApiService getService() {
        // The service comes from BADApiServiceManager on each call.
        return BADApiServiceManager.instance().getApiService(SdkAdApiService.class);
    }
}
