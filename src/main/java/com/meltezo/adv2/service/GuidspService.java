/*
 * Builds a UserEventReq from the shared user property: Android ID, OAID, a fixed os of "android",
 * product, user id as text, and active channel. It forwards the request with the caller's callback
 * to ApiMidServiceV2.guiyDsp, and the result comes back only through that callback.
 */
package com.meltezo.adv2.service;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.callback.MidCallBack;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.mid.ApiMidServiceV2;
import com.meltezo.adv2.mid.req.UserEventReq;

public class GuidspService {

    public static void guiDsp(MidCallBack<String> callBack){
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        UserEventReq userEventReq = new UserEventReq();
        userEventReq.setAndroidId(userProperty.getAndroidId());
        userEventReq.setOaid(userProperty.getOaid());
        userEventReq.setOs("android");
        userEventReq.setProduct(userProperty.getProduct());
        userEventReq.setUserId(userProperty.getUserid()+"");
        userEventReq.setPkgChannel(userProperty.getActiveChannel());
        ApiMidServiceV2.getInstance().guiyDsp(userEventReq,callBack);
    }
}
