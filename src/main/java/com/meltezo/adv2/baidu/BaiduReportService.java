/*
 * Keeps the most recently filled channel ad and its jump type in static fields, shared by every
 * instance, so that getReqParam can build Baidu request parameters with custom extension values
 * from them. addExposeToBaidu must run first: until it has stored a non-null base and a type other
 * than -1, getReqParam returns null.
 */
package com.meltezo.adv2.baidu;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.model.video.CAdVideoBase;

public class BaiduReportService {

    /**
     * Created lazily on the first getInstance call; the check and the assignment are not
     * synchronized.
     */
    private static BaiduReportService instance;
    private static CAdVideoBase cadVideoBase;
    /**
     * -1 is the "nothing stored yet" marker that getReqParam checks.
     */
    private static Integer bdTyped = -1;

    public static BaiduReportService getInstance() {
        if (instance == null) {
            instance = new BaiduReportService();
        }
        return instance;
    }

    //保存填充过来的渠道对象
    public void addExposeToBaidu(int jumpType, CAdVideoBase base) {
        bdTyped = jumpType;
        cadVideoBase = base;
    }

    public RequestParameters getReqParam() {
        if (cadVideoBase == null || bdTyped == -1) {
            return null;
        }
        //判断是否是竞价渠道
        int bidStrategy = 1;
        // A bidding flag of exactly 1 selects strategy 3; a null flag or any other value keeps
        // strategy 1.
        if (cadVideoBase.getBiddingFlag() != null && cadVideoBase.getBiddingFlag() == 1) {
            bidStrategy = 3;
        }
        // Each value is turned into a string by concatenation, so a null oaid is sent as the text
        // "null".
        return new RequestParameters.Builder()
                .addCustExt("A", bdTyped + "")
                .addCustExt("B", cadVideoBase.getConfig().getCoefEcpm() + "")
                .addCustExt("C", bidStrategy + "")
                .addCustExt("S", AdSdkV2.instance().getUserProperty().getOaid() + "")
                .build();
    }


}
