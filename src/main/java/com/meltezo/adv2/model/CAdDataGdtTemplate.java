/*
 * Wraps a template-style native ad from the NativeExpressAD SDK as a CAdBase entry whose ad object
 * is the SDK's NativeExpressADView. The constructor requests one ad for the config's position id
 * right away, with this object as the SDK listener. onADLoaded keeps the first view as adEntity
 * and hands this object to the AdCallBack, while onNoAD or an empty list reports failure instead.
 * renderTemplate later mounts the stored view in a container, and the SDK's exposure, click and
 * close callbacks go to eventListener and are tracked through hit.
 */
package com.meltezo.adv2.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class CAdDataGdtTemplate extends CAdBase<NativeExpressADView> implements NativeExpressAD.NativeExpressADListener {

    private Activity mActivity;
    private NativeExpressAD nativeExpressAD;
    private AdCallBack<CAdData> adCallBack;

    /**
     * Full width, with the height left for the SDK to size.
     */
    private static final ADSize AD_SIZE = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

    public CAdDataGdtTemplate(Activity mActivity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.mActivity = mActivity;
        // The callback is stored before requestAd runs, because load results are delivered to it.
        this.adCallBack = adCallBack;
        requestAd();
    }


    private void requestAd() {
        nativeExpressAD = new NativeExpressAD(mActivity, AD_SIZE, config.getPosId(), this);
        // Asks for a single ad, which matches onADLoaded using only the first list entry.
        nativeExpressAD.loadAD(1);
    }


    @Override
    public void renderTemplate(ViewGroup container) {
        super.renderTemplate(container);
        if (adEntity == null) return;
        // An Android view can have only one parent, so addView below would throw if the view were
        // still attached elsewhere. Clearing the old parent removes all of its children, not just
        // the ad.
        ViewGroup parent = (ViewGroup) adEntity.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Clearing the container leaves the ad as its only child.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(adEntity);
        // Rendering happens after the view is attached to the container.
        adEntity.render();
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup container, List<View> requestClickViewList, List<View> nonRequestClickViewList) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adList != null && adList.size() > 0) {
            adEntity = adList.get(0);
            if (adCallBack != null) {
                adCallBack.onAdLoad(this);
            }
        } else {
            if (adCallBack != null) {
                adCallBack.onAdFail("广告加载失败");
            }
            // Only the empty-list path records download_failed, because onNoAD does not call hit.
            hit("download_failed", false);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        eventListener.onRenderFail();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        eventListener.onAdShow();
        hit("exposure", false);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        eventListener.onAdClick(null);
        hit("click", false);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        hit("close", false);
        eventListener.onAdClose();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (adCallBack != null) {
            // The code and message are joined with a colon, so code 100 with message "x" gives
            // "100:x".
            adCallBack.onAdFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        adEntity.destroy();
    }

    @Override
    public int getAdType() {
        return 1057;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public InteractionType getInteractionType() {
        return null;
    }
}
