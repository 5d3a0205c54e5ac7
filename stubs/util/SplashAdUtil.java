// Stand-in for the Tanx SDK's splash helper: tells the splash listener the ad finished once its count-down has.
package util;

import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashInteractionListener;

public class SplashAdUtil {
    public boolean countDownFinished;
    public ITanxSplashInteractionListener listener;

    public void notifyFinish() {
        if (countDownFinished && listener != null) listener.onAdFinish();
    }
}
