/*
 * Adapts one wrapped ad to the SDK's simple native ad interface. It picks and attaches a view for
 * the creative and answers asset queries from the ad's content, action and URL list. The image URL
 * is captured once at construction, and getImagePath later resolves it to a local file path and
 * keeps the result. Click and show statistics go through NativeAdView's static helpers, and the
 * schema callback relays a result into the wrapper's stats callback. Most getters return null when
 * the ad has no content block.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.ResultCallback;
import com.elravo.adn.huichuan.view.feed.AdImage;
import com.elravo.api.IAdInteractionListener;
import com.elravo.api.IGlideLoader;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.INativeSimpleAdAssets;
import com.elravo.common.INativeSimpleAdSchemaCallback;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.ad.BaseNativeSimpleAd;
import com.elravo.sdk.business.splash.utils.ImageLoadUtils;
import com.elravo.sdk.common.glide.SdkImgLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HcNativeSimpleAd extends BaseNativeSimpleAd implements INativeSimpleAdAssets {
    private NativeAdWrapper nativeAd;
    /**
     * Memoized result of getImagePath. It stays null until a non-empty path is found.
     */
    private String localImagePath;
    /**
     * Holds img_1 as it was at construction. getImagePath resolves this value, not the current
     * one.
     */
    private String cachedImageUrl;
    /**
     * Only a Boolean true counts as success. Any other object, including null, is reported as a
     * failure.
     */
    private final INativeSimpleAdSchemaCallback schemaCallback = new INativeSimpleAdSchemaCallback() {
        @Override
        public void result(Object callback) {
            ResultCallback<Object> statsCallback = nativeAd.getStatsCallback();
            if (statsCallback != null) {
                statsCallback.onResult(callback instanceof Boolean && (Boolean) callback, null);
            }
        }
    };

    public HcNativeSimpleAd(AdnProductImpl productBean, NativeAdWrapper nativeAd) {
        super(productBean);
        this.nativeAd = nativeAd;
        cacheImageUrl();
    }

    private void cacheImageUrl() {
        setCachedImageUrl(getImageUrl());
    }

    /**
     * Chooses the view by creative: a GIF view whenever the feed image is a GIF, otherwise a
     * countdown view for the countdown style, otherwise a plain bitmap view. The GIF path returns
     * true before the GIF has loaded. The other two paths return false and add nothing when the
     * local bitmap cannot be decoded. On success the chosen view fills the container.
     */
    @Override
    public boolean showAd(ViewGroup productContainer, boolean masked, int gifLoopCount,
                          IAdInteractionListener adListener, IGlideLoader glideLoader) {
        boolean result;

        AdImage image = nativeAd.createFeedImage();
        NativeAdView productView = null;
        if (image != null && image.isGifAd()) {
            GifNativeView gifView = new GifNativeView(masked, productContainer.getContext(), adListener, nativeAd.getAd());
            gifView.loadGif(getImageUrl(), gifLoopCount, glideLoader);
            result = true;
            productView = gifView;
        } else {
            Bitmap bitmap = null;
            if (nativeAd.isCountdownStyle()) {
                bitmap = decodeLocalBitmap(getImageUrl());
                if (bitmap == null) {
                    result = false;
                } else {
                    CountdownNativeView productBitmapView =
                            new CountdownNativeView(masked, productContainer.getContext(), adListener, nativeAd.getAd());
                    productBitmapView.setBitmapDrawable(bitmap);
                    result = true;
                    productView = productBitmapView;
                }
            } else {
                bitmap = decodeLocalBitmap(getImageUrl());
                if (bitmap == null) {
                    result = false;
                } else {
                    BitmapNativeView bitmapView = new BitmapNativeView(masked, productContainer.getContext(), adListener, nativeAd.getAd());
                    bitmapView.setBitmapDrawable(bitmap);
                    result = true;
                    productView = bitmapView;
                }
            }
        }

        if (result) {
            productContainer.addView(productView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return result;
    }

    @Override
    public void notifyNativeAd(JSONObject jsonObject) {

    }

    /**
     * Decodes the locally cached copy of the image. An empty URL yields null without touching the
     * disk.
     */
    private static Bitmap decodeLocalBitmap(String imageUrl) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(imageUrl)) {
            String localImagePath = SdkImgLoader.getLocalPathFromUri(imageUrl);
            bitmap = SdkImgLoader.getInstance().decodeLocalImage(localImagePath, null);
            // A cached file that fails to decode is deleted. A delete error is only printed, so
            // the caller still just sees null.
            if (bitmap == null) {
                try {
                    FileUtils.deleteFile(localImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    public String getImageUrl() {
        if (nativeAd.getAd().ad_content != null) {
            return nativeAd.getAd().ad_content.img_1;
        }
        return null;
    }

    @Override
    public boolean isGifAd() {
        return HCAdUtil.hasGifImage(nativeAd.getAd());
    }

    @Override
    public Map<String, String> getOpenWxMiniProgramParams() {
        if (nativeAd.getAd().ad_content != null) {
            Map<String, String> param = new HashMap<>();
            param.put("mini_app_id", nativeAd.getAd().ad_content.mini_app_id);
            param.put("mini_app_path", nativeAd.getAd().ad_content.mini_app_path);
            return param;
        }
        return null;
    }

    @Override
    public String getSearchId() {
        if (nativeAd.getAd().ad_content != null) {
            String searchId = nativeAd.getAd().ad_content.search_id;
            if (!TextUtils.isEmpty(searchId)) {
                return searchId;
            }
        }

        // Falls back to the sid entry of extData when the content has no search id or it is empty.
        return nativeAd.getAd().extData.get("sid");
    }

    @Override
    public String getOtherSourceAdId() {
        return this.nativeAd.getAd().ad_content != null ?
                this.nativeAd.getAd().ad_content.other_source_ad_id : null;
    }

    @Override
    public String getAccountId() {
        if (nativeAd.getAd().ad_content != null) {
            return nativeAd.getAd().ad_content.account_id;
        }
        return null;
    }

    /**
     * Download ads use the second URL, and other actions, including a missing action object, use
     * the first. For example, [a, b] gives b for download and a for tab, while [a] gives null for
     * download.
     */
    @Override
    public String getClickUrl() {
        final List<String> destUrlList = nativeAd.getAd().turlList;

        // 点击地址为空
        if (destUrlList == null || destUrlList.isEmpty()) {
            return null;
        }

        if (nativeAd.getAd().ad_action != null && "download".equals(nativeAd.getAd().ad_action.action)) {
            if (destUrlList.size() > 1) {
                return destUrlList.get(1);
            }
        } else {
            return destUrlList.get(0);
        }

        return null;
    }

    @Override
    public String getSubBnText() {
        if (nativeAd.getAd().ad_content != null) {
            return nativeAd.getAd().ad_content.subBnText;
        }
        return null;
    }

    /**
     * Returns the first URL whatever the action, unlike getClickUrl.
     */
    @Override
    public String getLandingPageUrl() {
        final List<String> destUrlList = nativeAd.getAd().turlList;

        // 点击地址为空
        if (destUrlList == null || destUrlList.isEmpty()) {
            return null;
        }
        return destUrlList.get(0);
    }

    /**
     * A null or empty result from ImageLoadUtils is not kept, so the lookup runs again on the next
     * call.
     */
    @Override
    public String getImagePath(Context context) {
        if (StringUtils2.isNotEmpty(localImagePath)) {
            return localImagePath;
        }

        if (StringUtils2.isEmpty(getCachedImageUrl())) {
            return null;
        }

        localImagePath = ImageLoadUtils.getLocalImagePath(context, getCachedImageUrl());
        return localImagePath;
    }

    public void setCachedImageUrl(String cachedImageUrl) {
        this.cachedImageUrl = cachedImageUrl;
    }

    public String getCachedImageUrl() {
        return cachedImageUrl;
    }

    /**
     * The callback runs only when handleClick passes its URL and action checks.
     */
    @Override
    public void statsAdClick(Runnable callback) {
        NativeAdView.handleClick(nativeAd.getAd(), callback);
    }

    /**
     * Sends the show feedback with no view to measure, unlike the report NativeAdView posts when
     * it is attached.
     */
    @Override
    public void statsAdShow() {
        NativeAdView.reportFeedback(nativeAd.getAd(), null);
    }

    @Override
    public String getSchema() {
        return nativeAd.getScheme();
    }

    @Override
    public String getDeeplinkBackupUrl() {
        return nativeAd.getDeeplinkBackupUrl();
    }

    @Override
    public String getMarketDirectUrl() {
        return nativeAd.getMarketDirectUrl();
    }

    @Override
    public String getSchemeAdUrl() {
        return nativeAd.getSchemeAdUrl();
    }

    @Override
    public INativeSimpleAdSchemaCallback getSchemaCallback() {
        return schemaCallback;
    }
}
