/*
 * Builds a user event request from the shared user property, with os fixed to "android" and the
 * user id turned into a string by concatenation. It then passes the request to MidService.guiyDsp,
 * handing on the caller's callback unchanged.
 */
package com.meltezo.adsdkgroup.service;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.callback.MidCallBack;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adsdkgroup.mid.MidService;
import com.meltezo.adv2.mid.req.UserEventReq;

public class GuidspService {

    public static void guiDsp(MidCallBack<String> midCallBack) {

        MidService midService = MidService.getInstance();
        UserProperty userProperty = AdSDK.instance().getUserProperty();
        UserEventReq userEventReq = new UserEventReq();
        userEventReq.setAndroidId(userProperty.getAndroidId());
        userEventReq.setOaid(userProperty.getOaid());
        userEventReq.setOs("android");
        userEventReq.setProduct(userProperty.getProduct());
        userEventReq.setUserId(userProperty.getUserid() + "");
        userEventReq.setPkgChannel(userProperty.getActiveChannel());
        midService.guiyDsp(userEventReq, midCallBack);
    }

}
