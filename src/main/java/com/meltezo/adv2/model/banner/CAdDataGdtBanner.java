/*
 * Wraps a banner SDK UnifiedBannerView so it can be handled as a CAdData. The constructor starts
 * the request right away. The request attaches the view to the configured parent on the main
 * thread and then loads it. SDK listener callbacks report the outcome. The first onADReceive goes
 * to adCallBack.onAdLoad and the first onNoAD goes to onAdFail, with isLoaded and isLoadedFail
 * suppressing repeats. Exposures and clicks are forwarded to eventListener and recorded through
 * hit.
 */
package com.meltezo.adv2.model.banner;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.util.Ui;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class CAdDataGdtBanner extends CAdBase<UnifiedBannerView> implements UnifiedBannerADListener {
  private Activity mActivity;
  private AdCallBack<CAdData> adCallBack;
  private boolean isLoaded;
  private boolean isLoadedFail;

  /**
   * The request starts inside the constructor, so adCallBack can be called before the constructor
   * returns, for example when the parent view is null.
   */
  public CAdDataGdtBanner(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
    super(null, config);
    mActivity = activity;
    this.adCallBack = adCallBack;
    requestAd();
  }

  private void requestAd() {
    // With no parent there is nowhere to attach the banner, so this fails synchronously and never
    // creates adEntity; destroy checks for that null.
    if(config.getParentView() == null) {
      adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:gdt banner fail: parentView is null");
      return;
    }
    adEntity = new UnifiedBannerView(mActivity, config.getPosId(), this);
    // attach the banner and load it on the main thread
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Clearing first leaves the banner as the parent's only child, replacing any earlier
        // banner placed there.
        config.getParentView().removeAllViews();
        config.getParentView().addView((View) adEntity, getUnifiedBannerLayoutParams());
        adEntity.loadAD();
      }
    });
  }

  @Override
  public int getAdType() {
    return config.getAdType();
  }

  @Override
  public void onADReceive() {
    // Later onADReceive calls for the same view are ignored, so onAdLoad is reported at most once.
    if (isLoaded) return;
    isLoaded = true;
    if (adCallBack != null) adCallBack.onAdLoad(this);
  }

  @Override
  public void onADExposure() {
    eventListener.onAdShow();
    hit("exposure",false);
  }

  @Override
  public void onADClosed() {
  }

  @Override
  public void onADClicked() {
    eventListener.onAdClick(null);
    hit("click",false);
  }

  @Override
  public void onADLeftApplication() {
  }

  @Override
  public void onNoAD(AdError error) {
    // Only the first no-ad report reaches adCallBack.
    if (isLoadedFail) return;
    isLoadedFail = true;
    if (adCallBack != null) adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + error.getErrorMsg());
  }

  @Override
  public void destroy() {
    super.destroy();
    if(adEntity!=null)adEntity.destroy();
  }


  /**
   * Width is config.getAdWidth() converted by Ui.dip2px, and height is that width divided by 6.4
   * and rounded; a 640 px width gives a 100 px height.
   */
  private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
    Point screenSize = new Point();
    mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    return new FrameLayout.LayoutParams(Ui.dip2px(config.getAdWidth()),
        Math.round(Ui.dip2px(config.getAdWidth()) / 6.4f));
  }

  @Override
  public int getMaterialType() {
    return 10003;
  }

  @Override
  public void renderTemplate(ViewGroup container) {
    super.renderTemplate(container);

  }

  @Override
  public void registerClickView(Activity activity, ViewGroup container, List<View> clickViews, List<View> disLikeViews) {

  }



  @Override
  public CAdData.InteractionType getInteractionType() {
    return null;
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
  public String getSource() {
    return null;
  }

  @Override
  public int getRenderType() {
    return 3;
  }

}
