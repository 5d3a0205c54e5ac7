/*
 * Detects repeated GDT ads. It reads the "request_id" from an ad's extra info and passes it, with
 * a shared static id list, to TTAdListService.repeatOpt. That call returns the repeat verdict and
 * the list to keep for later checks. Rewarded-video ads and interstitial ads keep separate lists.
 */
package com.meltezo.adsdkgroup.gdt;

import android.util.Pair;

import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.tt.TTAdListService;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.List;

public class GDTIdService {
    /**
     * Request ids already seen for rewarded-video ads; replaced by the list that repeatOpt
     * returns.
     */
    public static List<String> gdtIdSet = new ArrayList<>();
    /**
     * Request ids already seen for interstitial ads, kept apart from the rewarded-video list.
     */
    public static List<String> gdtIstIdSet = new ArrayList<>();

    /**
     * 判断是否重复
     * @return true 重复
     */
    public static boolean isGdtRepeat(UnifiedInterstitialAD interstitialAD, BaseAdRequestConfig baseAdRequestConfig){
        try{
            Pair<Boolean, List<String>> pair = TTAdListService.repeatOpt(GDTIdService.getGdtRid(interstitialAD),
                    gdtIstIdSet,
                    baseAdRequestConfig);
            // A null pair or any caught exception counts as not repeated, so the ad is not
            // rejected.
            if(pair == null){
                return false;

            }else{
                boolean repeat = pair.first;
                // Storing the returned list carries its state into the next check.
                gdtIstIdSet = pair.second;
                return repeat;
            }

        }catch (Exception e){
            ALog.d("adSdk tt repeat error ", e);
        }
        return false;
    }

    public static boolean isGdtRepeat(RewardVideoAD rewardVideoAD, BaseAdRequestConfig baseAdRequestConfig){
        try{
            Pair<Boolean, List<String>> pair = TTAdListService.repeatOpt(GDTIdService.getGdtRid(rewardVideoAD),
                    gdtIdSet,
                    baseAdRequestConfig);
            if(pair == null){
                return false;

            }else{
                boolean repeat = pair.first;
                gdtIdSet = pair.second;
                return repeat;
            }

        }catch (Exception e){
            ALog.d("adSdk tt repeat error ", e);
        }
        return false;
    }

    public static String getGdtRid(RewardVideoAD rewardVideoAD){
        try{
            // Returns null when the id is absent. A non-String value makes the cast throw, which
            // is caught and also gives null.
            Object ob = rewardVideoAD.getExtraInfo().get("request_id");
            if(ob != null){
                return (String) ob;
            }
        }catch (Exception e){
            ALog.d("adSdk 获取gdt id err");
        }

        return null;
    }

    public static String getGdtRid(UnifiedInterstitialAD interstitialAD){
        try{
            Object ob = interstitialAD.getExtraInfo().get("request_id");
            if(ob != null){
                return (String) ob;
            }
        }catch (Exception e){
            ALog.d("adSdk 获取gdt id err");
        }

        return null;
    }
}
