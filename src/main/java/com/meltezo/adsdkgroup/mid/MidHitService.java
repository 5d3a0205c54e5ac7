/*
 * Builds and sends event hits through MidHitProperty or HitProperty, each tagged with an ad_action
 * from MidHitActions. hitLoading reports once per process the time elapsed since
 * MidService.mstartTime. hitAppUseTm reports the interval since its previous call and moves
 * startTm forward, so successive calls cover back-to-back spans. The remaining methods report
 * guiDsp query results and query failures, using the product given to MidService.init.
 */
package com.meltezo.adsdkgroup.mid;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adsdkgroup.mid.hit.MidHitProperty;

public class MidHitService {
    /**
     * Set after the first loading hit is sent; later hitLoading calls do nothing.
     */
    private static boolean isLodUp;
    /**
     * Zero means no span has started; the first hitAppUseTm call sets it to now and reports a
     * zero-length span.
     */
    public static long startTm = 0;

    public static void hitLoading(String content,String interceptAction) {
        if (!isLodUp) {
            long tm = System.currentTimeMillis() - MidService.mstartTime;
            MidHitProperty.hit("AdData")
                    .put("ad_action", MidHitActions.loadAct)
                    .put("minus", tm)
                    .put("product",content)
                    .put("extend1",System.currentTimeMillis())
                    .put("extend2",interceptAction)
                    .send();
            isLodUp = true;
        }
    }


    public static void hitAreaUs(String msg) {
        MidHitProperty.hit("AppData")
                .put("ad_action", MidHitActions.areaUs)
                .put("product",MidService.getInstance().product)
                .put("extend6",msg)
                .send();
    }

    public static void hitGuidspUs(String status,String url) {
        MidHitProperty.hit("AppData")
                .put("ad_action", MidHitActions.gui_dsp)
                .put("product",MidService.getInstance().product)
                .put("extend1",status)
                .put("userId", AdSDK.instance().getUserProperty().getUserid())
                .put("extend2",url)
                .send();
    }

    public static void hitGuidspRstUs(String status,String url) {
        MidHitProperty.hit("AppData")
                .put("ad_action", MidHitActions.gui_dspRst)
                .put("product",MidService.getInstance().product)
                .put("extend1",status)
                .put("userId", AdSDK.instance().getUserProperty().getUserid())
                .put("extend2",url)
                .send();
    }


    public static void hitAppUseTm(String tag) {
        try {
            // Example: previous stop at 10000 and now at 25000 give minus 15000, a log of "15 秒",
            // and startTm becomes 25000 for the next call.
            if (startTm<=0){
                startTm=System.currentTimeMillis();
            }
            long stopTm = System.currentTimeMillis();
            long tm = stopTm - startTm;
            HitProperty.hit("AdData")
                    .put("ad_action", MidHitActions.appUseTm)
                    .put("product", AdSDK.instance().getUserProperty().getProduct())
                    .put("extend1",startTm)
                    .put("extend2",stopTm)
                    .put("extend3",tag)
                    .put("minus", tm)
                    .send();

            startTm=stopTm;

            ALog.d("adSdk appuse 埋点 " + (tm / 1000)+" 秒");
        }catch (Exception e){
            ALog.d("adSdk appuse error ",e);
        }
    }
}
