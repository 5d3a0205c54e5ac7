/*
 * Stores the latest ad type and video-ad model in static fields through addExposeToBaidu.
 * getReqParam turns them into custom extension parameters for the next Baidu SDK request. No
 * parameters are built until a model and a type other than -1 have been recorded.
 */
package com.meltezo.adsdkgroup.baidu;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.model.video.CAdVideoBase;

public class BaiduReportService {
    /**
     * -1 means no type has been recorded yet, and getReqParam checks for it.
     */
    private static Integer bdTyped = -1;
    private static CAdVideoBase cadVideoBase;
    private static BaiduReportService instance;

    public static BaiduReportService getInstance(){
        if(instance == null){
            instance = new BaiduReportService();
        }
        return instance;
    }

    /**
     * Writes static fields, so the last call applies to every instance and to all later requests.
     */
    public void addExposeToBaidu(int type, CAdVideoBase cadVideoBase1){
        bdTyped = type;
        cadVideoBase = cadVideoBase1;


    }

    /**
     * 百度的扩展参数
     A：（int）本次请求的来源类型
     B：本次下发的ecpm
     C：（int）本次请求采用的出价策略，竞价为3，否则为1
     S: (string) oaid信息
     */

    public RequestParameters getReqParam(){
        if(cadVideoBase == null || bdTyped == -1){
            return null;
        }else{
            // Example: a bidding flag of 1 gives C = "3", while a null flag or any other value
            // keeps C = "1".
            int cType = 1;
            if(cadVideoBase.getBiddingFlag() != null
                && cadVideoBase.getBiddingFlag() == 1){
                cType = 3;
            }
            return new RequestParameters.Builder()
                    .addCustExt("A", bdTyped + "")
                    .addCustExt("B", cadVideoBase.getConfig().getCoefEcpm() + "")
                    .addCustExt("C", cType + "")
                    .addCustExt("S", AdSDK.instance().getUserProperty().getOaid() + "")
                    .build();
        }
    }
}
