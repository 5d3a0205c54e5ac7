/*
 * Runnable that sends one delayed sigInfo "AdData" hit for a CAdVideoSigmobReward. It combines the
 * reward's JSON snapshot with the position details and ad fields passed to its constructor.
 */
package com.meltezo.adv2.model.video;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.net.URLEncoder;

class CAdVideoSigmobRewardClosure2 implements Runnable {

    final String videoUrl;
    final BaseAdRequestConfig config;
    /**
     * Only its jst field is read, and that happens when run executes.
     */
    final CAdVideoSigmobReward reward;
    final String hitId;
    final String landingPage;
    final String iconUrl;
    final String appName2;
    final String companyName;

    CAdVideoSigmobRewardClosure2(CAdVideoSigmobReward reward, BaseAdRequestConfig config, String hitId, String videoUrl,
            String landingPage, String iconUrl, String appName2, String companyName) {
        this.reward = reward;
        this.config = config;
        this.hitId = hitId;
        this.videoUrl = videoUrl;
        this.landingPage = landingPage;
        this.iconUrl = iconUrl;
        this.appName2 = appName2;
        this.companyName = companyName;
    }

    @Override
    public void run() {
        try {
            // Encodes the snapshot as UTF-8 URL text before it goes into the hit.
            String adJsonUrl = URLEncoder.encode(this.reward.jst, "utf-8");
            HitProperty.hit("AdData")
                    .put("ad_action", "sigInfo").put("pos_id", this.config.getPosId())
                    .put("ad_id", "" + this.config.getAdid())
                    .put("product", AdSdkV2.instance().getUserProperty().getProduct())
                    .put("ad_type", "" + this.config.getAdType())
                    .put("element_name", this.hitId)
                    .put("extend1", this.videoUrl)
                    .put("extend2", this.landingPage)
                    .put("extend3", this.iconUrl)
                    .put("extend4", this.appName2)

                    .put("extend1", adJsonUrl)
                    .put("extend7", this.companyName).send();
        } catch (Exception e) {
            // Any failure, including a missing user property, is logged and the hit is dropped.
            ALog.d("adSdk siginfo 错误 ", e);
        }
    }
}
