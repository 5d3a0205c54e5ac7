// Stand-in for the Tanx SDK's splash interaction callback.
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

public interface ITanxSplashInteractionListener {
    void onAdFinish();
}
