/*
 * Loads one express banner through TTAdNative when constructed, keeps the first returned ad as
 * adEntity and reports it through adCallBack. Display happens later in renderTemplate. The first
 * call binds listeners and asks the ad to render, and onRenderSuccess puts the rendered view into
 * the stored container. Once isRender is set, later calls move the existing view into the new
 * container instead. Interaction and download callbacks go to eventListener and record hit events.
 * Dislike callbacks are bound only when setDislikeListener is called.
 */
package com.meltezo.adv2.model.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

public class CAdDataTTBanner extends CAdBase<TTNativeExpressAd> {

  private Activity activity;
  private ViewGroup container;
  private AdCallBack adCallBack;
  private boolean isRender;
  private boolean isDownLoadStart;

  public CAdDataTTBanner(Activity activity, BaseAdRequestConfig config, AdCallBack adCallBack) {
    super(null, config);
    this.activity = activity;
    this.adCallBack = adCallBack;
    getAd();
  }

  public void getAd() {
    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    // Asks for a single ad, with the express size taken from the config width and height and a
    // fixed 640 by 320 image size.
    AdSlot mAdSlot = new AdSlot.Builder()
        .setCodeId(config.getPosId())
        .setAdCount(1)
        .setExpressViewAcceptedSize(config.getAdWidth(), config.getAdHight())
        .setImageAcceptedSize(640, 320)
        .build();
    mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt banner onError:" + message);
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list returns without calling adCallBack and leaves adEntity as it was.
        if (ads == null || ads.size() == 0) {
          return;
        }
        // Only the first ad is kept; the slot asks for one anyway.
        adEntity = ads.get(0);
        adEntity.setSlideIntervalTime(30 * 1000);
        adCallBack.onAdLoad(CAdDataTTBanner.this);
      }
    });
  }


  @Override
  public int getAdType() {
    return config.getAdType();
  }


  @Override
  public void registerClickView(Activity activity, ViewGroup container, List<View> clickViews, List<View> disLikeViews) {

  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public String getSource() {
    return null;
  }

  @Override
  public void renderTemplate(ViewGroup container) {
    super.renderTemplate(container);
    // Before a successful load, or after destroy sets adEntity to null, only the superclass
    // handling runs.
    if (adEntity == null) return;
    this.container = container;
    // The listener is rebound on each call, so onRenderSuccess writes into the container from the
    // latest call.
    bindAdListener();
    if (isRender) {
      // An Android view can have only one parent, so it is detached from its previous container
      // before addView, which would otherwise throw IllegalStateException.
      ViewGroup mExpressContainer = (ViewGroup) adEntity.getExpressAdView().getParent();
      if (mExpressContainer != null) {
        mExpressContainer.removeAllViews();
      }
      if (container.getChildCount() > 0) {
        container.removeAllViews();
      }
      this.container.addView(adEntity.getExpressAdView());
    } else {
      // Nothing is added to the container here; the rendered view arrives through onRenderSuccess.
      adEntity.render();
    }
  }

  private void bindAdListener() {
    adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        // As getInteractionType is written here it returns null, so the download flag passed to
        // hit is false.
        hit("click", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
        eventListener.onAdClick(view);
        // Records the click so that onInstalled reports install_finished only for installs that
        // follow a click on this ad.
        isClick = true;
      }

      @Override
      public void onAdShow(View view, int type) {
        hit("exposure", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
        eventListener.onAdShow();
      }

      @Override
      public void onRenderFail(View view, String s, int i) {
        eventListener.onRenderFail();
      }

      @Override
      public void onRenderSuccess(View view, float v, float v1) {
        // Marks the view as rendered so later renderTemplate calls reuse it rather than rendering
        // again.
        isRender = true;
        if (container != null) {
          container.removeAllViews();
          container.addView(view);
        }
      }
    });

    adEntity.setDownloadListener(new TTAppDownloadListener() {
      @Override
      public void onIdle() {
      }

      @Override
      public void onDownloadActive(long l, long l1, String s, String s1) {
        // onDownloadActive can arrive more than once during a download; the flag limits the
        // "download" hit to one per download.
        if (!isDownLoadStart) {
          hit("download", true);
          isDownLoadStart = true;
        }
      }

      @Override
      public void onDownloadPaused(long l, long l1, String s, String s1) {

      }

      @Override
      public void onDownloadFailed(long l, long l1, String s, String s1) {

      }

      @Override
      public void onInstalled(String s, String s1) {
        if (isClick) {
          hit("install_finished", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
        }
      }

      @Override
      public void onDownloadFinished(long l, String s, String s1) {
        // Reports completion only when a start was recorded, then clears the flag so a later
        // download counts again.
        if (isDownLoadStart) {
          isDownLoadStart = false;
          hit("download_finish", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
        }

      }
    });
  }

  private void bindDislike() {
    adEntity.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
      @Override
      public void onSelected(int position, String s, boolean enforce) {
        // Removes the banner from the container last passed to renderTemplate before the choice is
        // forwarded.
        container.removeAllViews();
        if (dislikeListener != null) dislikeListener.onSelected(position, s);
      }

      @Override
      public void onCancel() {
        if (dislikeListener != null) dislikeListener.onCancel();
      }

      @Override
      public void onShow() {

      }
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    // Nulling adEntity makes later renderTemplate calls return early.
    if (adEntity != null) {
      adEntity.destroy();
      adEntity = null;
    }
  }

  @Override
  public CAdData.InteractionType getInteractionType() {
    return null;
  }

  @Override
  public int getMaterialType() {
    return 101;
  }

  @Override
  public int getRenderType() {
    return 3;
  }

  /**
   * Each call stores the listener and then registers a fresh dislike callback on adEntity.
   */
  @Override
  public void setDislikeListener(DislikeListener dislikeListener) {
    super.setDislikeListener(dislikeListener);
    bindDislike();

  }
}
