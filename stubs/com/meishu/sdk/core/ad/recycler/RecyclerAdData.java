// Stand-in for Meishu RecyclerAdData: a plain image feed ad; bound to a view it is exposed once on screen.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAd;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.platform.ms.recycler.MsCustomVideo;

import java.util.List;

import standin.Ads;

public class RecyclerAdData extends MsAd {
    private final MsCustomVideo video = new MsCustomVideo();
    RecyclerAdData(MsAdSlot slot) { super(slot); }
    public String getTitle() { return "Ad " + slot.getPid(); }
    public String getDesc() { return getData().getCid(); }
    public String getIconUrl() { return null; }
    public String[] getImgUrls() { return new String[0]; }
    public String getVideoCover() { return null; }
    public int getWidth() { return 1280; }
    public int getHeight() { return 720; }

    /** 11: single image. */
    public int getAdPatternType() { return 11; }

    /** 0: opens a page (no download). */
    public int getInteractionType() { return 0; }
    public String getAppName() { return null; }
    public String getDeveloper() { return null; }
    public String getAppVersion() { return null; }
    public String getPrivacyAgreement() { return null; }
    public String getAppPremissionUrl() { return null; }
    public MsCustomVideo getCustomVideo() { return video; }

    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews, RecylcerAdInteractionListener l) {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(x -> l.onAdClicked());
        Ads.post(() -> {
            if (!shown && container != null && container.isAttachedToWindow()) {
                shown = true;
                l.onAdExposure();
            }
        });
    }

    public void destroy() { shown = true; }
}
