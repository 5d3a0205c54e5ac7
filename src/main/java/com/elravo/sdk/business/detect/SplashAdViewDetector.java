/*
 * Checks a splash ad container after every global layout pass to decide whether it shows real
 * text. The view tree is walked with any BannerOverlayLayout skipped. Text views, and leaf views
 * the SplashAdn marks as type 1, become text candidates; type-0 leaves become extra pass-through
 * views. One visible candidate with text that is not skip, close or countdown wording removes the
 * overlay. Otherwise a BannerOverlayLayout is added on top, or refreshed and brought to the front,
 * and SplashAdn is told whether an overlay is present.
 */
package com.elravo.sdk.business.detect;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.sdk.business.adn.SplashAdn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SplashAdViewDetector {

    private static class InstanceHolder {
        private static final SplashAdViewDetector INSTANCE = new SplashAdViewDetector();
    }

    public static SplashAdViewDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The listener is not removed by this class, so the check repeats after each layout of the
     * container; any failure, including a null detectFunc throwing in the listener's constructor,
     * is printed and nothing is registered.
     */
    public void detect(ViewGroup container, SplashAdn detectFunc) {
        try {
            container.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(container, detectFunc));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Weak references, so the observer holding this listener does not keep the container or
         * the ad reachable.
         */
        private final WeakReference<ViewGroup> containerRef;
        private final WeakReference<SplashAdn> detectorRef;

        /**
         * Read once from the ad's config when the listener is built, and reused for every overlay
         * it creates.
         */
        private final boolean bannerTemplateStyle;
        private final boolean coverClickable;
        private final String bgColor;

        private LayoutListener(ViewGroup container, SplashAdn detectFunc) {
            containerRef = new WeakReference<>(container);
            detectorRef = new WeakReference<>(detectFunc);
            bannerTemplateStyle = detectFunc.enableSplashBannerTemplateStyle();
            bgColor = detectFunc.getAdContext().getServerConfig().getStringWithDefault(detectFunc.getSlotKey(), "splash_default_banner_bg_color", "");
            // Clicks pass through the overlay only when the config value is exactly 1; the default
            // 0 keeps it blocking.
            coverClickable = detectFunc.getAdContext().getServerConfig().getConfigIntOr(detectFunc.getSlotKey(), "splash_default_banner_cover_clickable", 0) == 1;
        }

        @Override
        public void onGlobalLayout() {
            // Throwables are printed and swallowed so that a failed check does not break the
            // layout pass.
            try {
                detectFloatingBanner();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        private void setFloatingCover(boolean isFloatingCover) {
            final SplashAdn adnDetectorAndHandler = detectorRef.get();
            if (adnDetectorAndHandler != null) {
                adnDetectorAndHandler.setHasSplashFloatingCover(isFloatingCover);
            }
        }

        private void detectFloatingBanner() {
            ViewGroup container = containerRef.get();
            // Stops when the container was collected, is empty or is detached; containers that are
            // not a FrameLayout are never handled.
            if (container == null) {
                return;
            }
            if (container.getChildCount() <= 0) {
                return;
            }
            // May be null once the ad was collected; detection then goes on without the enable
            // check or per-view classification.
            final SplashAdn detectFunc = detectorRef.get();
            if (!container.isAttachedToWindow()) {
                return;
            }
            if (container instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) container;
                // The ad can veto detection for this layout pass.
                if (detectFunc != null && !detectFunc.enableSplashAdViewDetectAfterLayout(frameLayout)) {
                    return;
                }
                BannerOverlayLayout overlayLayout = null;
                boolean isLastChild = false;
                int childCount = frameLayout.getChildCount();
                // Finds the first existing overlay and whether it is already the topmost child.
                for (int i = 0; i < childCount; i++) {
                    View child = frameLayout.getChildAt(i);
                    if (child instanceof BannerOverlayLayout) {
                        overlayLayout = (BannerOverlayLayout) child;
                        isLastChild = i == childCount - 1;
                        break;
                    }
                }
                // The overlay's own subtree is skipped in the walk, so its banner text cannot make
                // the content count as valid.
                final TraverseInfo traverseResult = traverse(frameLayout, detectorRef);
                Log.i("SplashAdViewDetector", "遍历闪屏内容: " + traverseResult);
                List<View> ignoreViews = new ArrayList<>();
                for (TextViewInfo textViewInfo : traverseResult.textViewList) {
                    // A candidate counts only if it is visible, more than 1 px wide and high on
                    // screen, and has non-empty text.
                    if (textViewInfo.visible
                            && Math.abs(textViewInfo.rect.right - textViewInfo.rect.left) > 1
                            && Math.abs(textViewInfo.rect.bottom - textViewInfo.rect.top) > 1
                            && !TextUtils.isEmpty(textViewInfo.text)) {
                        // 可见且有文字的view加入忽略列表
                        ignoreViews.add(textViewInfo.view);
                        // Skip-like text stays in the ignore list, so touches on skip buttons pass
                        // through the overlay, but it does not prove valid content.
                        if (SKIP_PATTERN.matcher(textViewInfo.text).find()) {
                            // 是否仅仅只是跳过倒计时、跳过、关闭等字样
                            continue;
                        }
                        // The first real text removes any overlay and reports no cover; later
                        // candidates are not examined.
                        if (overlayLayout != null) {
                            frameLayout.removeView(overlayLayout);
                            setFloatingCover(false);
                        }
                        Log.i("SplashAdViewDetector", "闪屏内容合法");
                        return;
                    }
                }

                // Type-0 views from the ad join the pass-through list.
                ignoreViews.addAll(traverseResult.extIgnoreViews);
                if (overlayLayout != null) { // 已存在
                    overlayLayout.setIgnoreViews(ignoreViews);
                    // The overlay has to be the last child to draw on top and get touches first; a
                    // child added later would otherwise sit above it.
                    if (!isLastChild) {
                        frameLayout.bringChildToFront(overlayLayout);
                        Log.i("SplashAdViewDetector", "闪屏内容不合法，浮层已存在，bringToFront");
                    }
                    return;
                }
                // Added at match_parent size, so it covers the whole container.
                overlayLayout = new BannerOverlayLayout(frameLayout.getContext(), bannerTemplateStyle, coverClickable, bgColor);
                overlayLayout.setIgnoreViews(ignoreViews);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayout.addView(overlayLayout, lp);
                setFloatingCover(true);
                Log.i("SplashAdViewDetector", "闪屏内容不合法，添加浮层");
            }
        }

        /**
         * Matches up to three digits with an optional space and seconds unit, e.g. "3", "5 s" or
         * "10秒", or exactly ">>"; the three words match anywhere in the text because find is used.
         */
        private static final Pattern SKIP_PATTERN = Pattern.compile("^\\d{0,3}\\s?[秒sS]?$|关闭|跳过|广告|^>>$");

    }

    /**
     * 遍历当前容器以及子容器所有的view，主要用于收集要忽略的view
     *
     * @return {@link TraverseInfo}
     */
    private static TraverseInfo traverse(View container, WeakReference<SplashAdn> detectFunc) {
        // Recursively collects candidates from the subtree; ViewGroups are only descended into,
        // never classified themselves.
        TraverseInfo info = new TraverseInfo();
        if (container == null) {
            return info;
        }
        // 跳过本身的布局层
        if (container instanceof BannerOverlayLayout) {
            return info;
        }
        if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                View child = ((ViewGroup) container).getChildAt(i);
                if (child instanceof ViewGroup) {
                    // The counts only feed the log output.
                    info.viewGroupCount++;
                    info.merge(traverse(child, detectFunc));
                } else {
                    info.viewCount++;
                    if (child instanceof TextView) {
                        Rect ref = new Rect();
                        // The return value is ignored; the rect size and visibility flag are
                        // checked later.
                        child.getGlobalVisibleRect(ref);
                        info.textViewList.add(new TextViewInfo(child,
                                ((TextView) child).getText(), ref, child.getVisibility()));
                    } else {
                        collectViewInfo(child, detectFunc, info);
                    }
                }
            }
        } else {
            // Handles a root that is a single view rather than a group.
            info.viewCount++;
            if (container instanceof TextView) {
                Rect ref = new Rect();
                container.getGlobalVisibleRect(ref);
                info.textViewList.add(new TextViewInfo(container, ((TextView) container).getText(), ref, container.getVisibility()));
            } else {
                collectViewInfo(container, detectFunc, info);
            }
        }
        return info;
    }

    /**
     * Asks the ad to classify a non-text leaf; a null result, or any type other than 0 or 1,
     * leaves the view out.
     */
    private static void collectViewInfo(View view, WeakReference<SplashAdn> detectFunc, TraverseInfo info) {
        SplashAdn funcDetector = detectFunc.get();
        if (funcDetector != null) {
            DetectorViewInfo detectorViewInfo = funcDetector.detectorViewInfo(view);
            if (detectorViewInfo != null) {
                if (detectorViewInfo.type == 0) { // 需要忽略该view
                    info.extIgnoreViews.add(view);
                } else if (detectorViewInfo.type == 1) { // 参与闪屏点击事件拦截检查
                    Rect ref = new Rect();
                    view.getGlobalVisibleRect(ref);
                    // The ad's text is kept untrimmed because the String constructor is chosen;
                    // null is fine, since empty text is filtered before pattern matching.
                    info.textViewList.add(new TextViewInfo(view, detectorViewInfo.text, ref, view.getVisibility()));
                }
            }
        }
    }

    private static class TextViewInfo {

        private View view;
        private String text;
        private Rect rect;
        private boolean visible;

        public TextViewInfo(View view, CharSequence text, Rect rect, int visible) {
            // TextView text is trimmed and null becomes empty, so whitespace-only labels never
            // count.
            this(view, text == null ? "" : text.toString().trim(), rect, visible);
        }

        public TextViewInfo(View view, String text, Rect rect, int visible) {
            this.view = view;
            this.text = text;
            this.rect = rect;
            // Records only whether the view's own flag is VISIBLE.
            this.visible = visible == View.VISIBLE;
        }

    }

    private static class TraverseInfo {
        int viewCount = 0;
        int viewGroupCount = 0;
        List<TextViewInfo> textViewList = new ArrayList<>();
        List<View> extIgnoreViews = new ArrayList<>();

        /**
         * Appends a child walk's results; candidates keep view-tree order, which decides which
         * text is checked first.
         */
        void merge(TraverseInfo other) {
            if (other == null) {
                return;
            }
            viewCount += other.viewCount;
            viewGroupCount += other.viewGroupCount;
            textViewList.addAll(other.textViewList);
            extIgnoreViews.addAll(other.extIgnoreViews);
        }

        private String describeTextViews() {
            StringBuilder sb = new StringBuilder();
            for (TextViewInfo tiv : textViewList) {
                sb.append("(").append(tiv.text).append(":").append("可见=" + tiv.visible).append(")");
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return "TraverseInfo {viewCount = " + viewCount + ", viewGroupCount = " + viewGroupCount + ", textViewList = " + describeTextViews() + ", extIgnoreViews = " + extIgnoreViews.size() + "}";
        }
    }

}
