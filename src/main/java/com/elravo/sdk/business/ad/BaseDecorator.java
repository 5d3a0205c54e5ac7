/*
 * Mounts a custom ad view and the companion views its adapter supplies into a host container, and
 * classifies each touch that passes through it. setCustomView or bindCustomView must run before
 * attachAdapter, because attachAdapter returns early while mCustomView is null. attachAdapter then
 * adds the touch-service views, the custom view, the native ad view, the slide view and the close
 * view, in that order. addTouchViews may replace the container field with a scroll view, so every
 * later step adds into that scroll view. dispatchTouchEvent records the down point, then on
 * release matches it against the tagged touch views and reports the click tag and interaction type
 * to the adapter and the AutoClickDetector.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.api.AdScene;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.business.detective.AutoClickDetector;
import com.elravo.sdk.business.detective.ClickEvidence;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ListenTimeoutTimer;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.TouchUtil;
import com.elravo.sdk.util.ViewUtils;
import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDecorator extends TouchInterceptor {
    private NativeAdAdapter adapter;
    private ViewGroup container;
    private ViewGroup customViewContainer;
    /**
     * Holds the custom view that the latest setCustomView replaced; prepareCustomViewContainer
     * removes it from customViewContainer and then clears it.
     */
    private View previousCustomView;
    private View mCustomView;
    private View closeView;
    /**
     * Holds the views found in the custom view by the tags in touchViewIds. It is rebuilt on every
     * setCustomView, and dispatchTouchEvent hit-tests the release point against it.
     */
    private List<View> touchViews;
    private NativeAdView nativeAdView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. An ACTION_UP at exactly the same point
     * counts as interaction type 1.
     */
    private float downX;
    private float downY;
    /**
     * Created lazily by startCountdown and set back to null by stopCountdown, so a later start
     * builds a fresh timer.
     */
    private ListenTimeoutTimer countdownTimer;
    private View slideView;

    public BaseDecorator() {

    }

    public BaseDecorator(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup getCustomViewContainer() {
        return customViewContainer;
    }

    /**
     * Collects the touch views at once but leaves attaching to the view tree to attachAdapter. The
     * prior custom view is remembered so it can be detached at that point.
     */
    public void setCustomView(View view) {
        previousCustomView = mCustomView;
        mCustomView = view;
        collectTouchViews(view);
    }

    public void bindCustomView(NativeAdAdapter adapter, View customView) {
        setCustomView(customView);
        attachAdapter(adapter);
    }

    /**
     * Does nothing until both a custom view and an adapter exist. addTouchViews runs first because
     * it can swap container for a scroll view, and each later step adds into whichever container
     * is current.
     */
    public void attachAdapter(NativeAdAdapter adapter) {
        if (mCustomView == null || adapter == null) {
            return;
        }
        this.adapter = adapter;

        addTouchViews();
        addCustomView();
        addNativeAdView();
        addSlideView();
        addCloseView(adapter);
    }

    private void addCustomView() {
        // Lets the container run its own onDraw, which a ViewGroup skips by default.
        container.setWillNotDraw(false);

        // Resolves to either the adapter's ad container, added to container if missing, or
        // container itself.
        customViewContainer = prepareCustomViewContainer();
        customViewContainer.addView(mCustomView);
        // show container
        customViewContainer.setVisibility(View.VISIBLE);

    }

    private void addTouchViews() {
        ISdkViewTouchService service = adapter.getAdAssets().getViewTouchService();
        if (service != null) {
            // The service methods are called through ReflectInvoker, by interface name and JVM
            // descriptor.
            List<View> views = (List<View>) ReflectInvoker.invoke(service, new Object[]{container.getContext()}, "com.elravo.api.ISdkViewTouchService",
                    "getTouchServiceView", "(Landroid/content/Context;)Ljava/util/List;");
            if (views != null) {
                // In the middle slide style the returned views are not added here. Otherwise each
                // view is first detached from any old parent, since addView throws for a child
                // that already has a parent.
                if (!(Boolean) ReflectInvoker.invoke(service, new Object[0], "com.elravo.api.ISdkViewTouchService",
                        "isSlideStyleMiddle", "()Z")) {
                    for (View view : views) {
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        container.addView(view);
                    }
                }
            }
            // Width and height are read from the engine's request info and passed on to
            // getTouchScrollView.
            int w = (int) ReflectInvoker.getField(adapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo","slideTouchViewWidth", "I");
            int h = (int) ReflectInvoker.getField(adapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo","slideTouchViewHeight", "I");
            ViewGroup scrollView = (ViewGroup) ReflectInvoker.invoke(service, new Object[]{container.getContext(), w, h}, "com.elravo.api.ISdkViewTouchService",
                    "getTouchScrollView", "(Landroid/content/Context;II)Landroid/view/ViewGroup;");
            if (scrollView != null) {
                // Once a returned scroll view becomes the container, the custom view, native ad
                // view, slide view and close view are all added inside it, so this must stay ahead
                // of those steps.
                container.addView(scrollView);
                // 注意移动代码位置！
                container = scrollView;
            }
        }
    }

    private void addNativeAdView() {
        if (adapter.getAdAssets().isShowNativeAdView()) {
            // Removes the native ad view left by an earlier attach before a new one is created.
            container.removeView(nativeAdView);
            nativeAdView = new NativeAdView(container.getContext());
            nativeAdView.setNativeAd(adapter);
            int style = adapter.getAdAssets().getNativeAdViewPosition();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = getSlideGravity(style);
            container.addView(nativeAdView, params);
        }
    }


    /**
     * Maps a position style to a corner: 0 gives top-left, 2 bottom-right, 3 bottom-left, and any
     * other value, including 1, top-right.
     */
    private int getSlideGravity(int style) {
        switch (style) {
            case 0:
                return Gravity.LEFT | Gravity.TOP;
            case 2:
                return Gravity.RIGHT | Gravity.BOTTOM;
            case 3:
                return Gravity.LEFT | Gravity.BOTTOM;
            default:
                return Gravity.RIGHT | Gravity.TOP;
        }
    }

    private void addSlideView() {
        slideView = adapter.getSlideView();
        if (slideView == null) {
            return;
        }
        // Prefers the descendant tagged 604 as the host for the slide view and falls back to the
        // container.
        ViewGroup sdkContentView = (ViewGroup) container.findViewWithTag(604);
        RunLog.i("BaseDecorator", "addSlideViewIfNeed sdkContentView = " + sdkContentView);
        if (sdkContentView == null) sdkContentView = container;
        observeSlideLayout(sdkContentView);
    }

    /**
     * Sizing waits for a global layout pass, when the host has real dimensions.
     */
    private void observeSlideLayout(ViewGroup sdkContentView) {
        if (sdkContentView != null && sdkContentView.getViewTreeObserver().isAlive()) {
            sdkContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int size;
                        // The slide view's width is half the host's shorter side and its height
                        // 0.67 of that width; a 1080x1920 host gives 540 by 361.
                        if (sdkContentView.getWidth() > sdkContentView.getHeight()) {
                            size = (int) (sdkContentView.getHeight() * 0.5);
                        } else {
                            size = (int) (sdkContentView.getWidth() * 0.5);
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, (int) (size * 0.67));
                        params.gravity = Gravity.CENTER;
                        // Removing before adding keeps a repeat pass from adding a view that
                        // already has this parent.
                        sdkContentView.removeView(slideView);
                        sdkContentView.addView(slideView, params);

                        // The listener detaches itself after one successful pass, so later layouts
                        // do not re-add the view.
                        if (sdkContentView.getViewTreeObserver().isAlive()) {
                            sdkContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Hides the noah_slide_eagle_tv view once the slide view is in place.
                        TextView eagleTV = container.findViewById(ResourceUtil.getViewId("noah_slide_eagle_tv"));
                        if (eagleTV != null) eagleTV.setVisibility(View.GONE);
                    } catch (Exception e) {
                        RunLog.e("BaseDecorator", "addSlideViewIfNeed error", e);
                    }
                }
            });
        }
    }

    private void addCloseView(NativeAdAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Detaches the close view from a previous attach before fetching the adapter's current
        // one.
        DisplayUtils.removeFromParent(closeView);

        closeView = adapter.getCloseView();
        if (closeView != null && container != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            // Pins the close view top-left with an 8 dp margin, converted to pixels.
            params.topMargin = params.leftMargin = ScreenUtils.dip2px(AdContextBase.getApplicationContext(), 8);
            container.addView(closeView, params);
        }
    }

    /**
     * Before choosing, undoes the previous attach: it drops the replaced custom view and detaches
     * the old wrapper, unless that wrapper is the container itself.
     */
    private ViewGroup prepareCustomViewContainer() {
        if (customViewContainer != null) {
            if (previousCustomView != null) {
                customViewContainer.removeView(previousCustomView);
                previousCustomView = null;
            }

            if (container != customViewContainer) {
                container.removeView(customViewContainer);
            }
        }

        ViewGroup adContainer = adapter.getAdContainer();
        if (adContainer != null) {
            // The indexOfChild check stops the ad container from being added twice, which would
            // throw.
            if (container.indexOfChild(adContainer) < 0) {
                container.addView(adContainer);
            }
            return adContainer;
        } else {
            return container;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP and ACTION_DOWN get extra handling; every event, these included, is still
        // passed to the superclass afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A value of -1 means the release fell on no tagged touch view; the interaction type
            // defaults to 2.
            int clickTag = -1;
            int interactType = 2;
            if (touchViews != null && touchViews.size() > 0 && adapter != null) {
                Rect outRect = new Rect();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Walks touchViews in the order of touchViewIds and stops at the first view whose
                // on-screen rectangle, edges included, contains the raw point and whose tag is an
                // Integer. A hit without an Integer tag keeps the search going.
                for (View view : touchViews) {
                    view.getGlobalVisibleRect(outRect);
                    if ((rawX >= outRect.left) && (rawX <= outRect.right) && (rawY >= outRect.top) && (rawY <= outRect.bottom)) {
                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            clickTag = (Integer) tag;
                            break;
                        }
                    }
                }

                // Exact float equality with the down point means no movement at all; the
                // extended-touch-area check below overrides either value with 3.
                if ((rawX == downX) && (rawY == downY)) {
                    interactType = 1;
                }

                ISdkExTouchAreaService service = adapter.getAdAssets().getExTouchAreaService();
                if (service != null && (boolean) ReflectInvoker.invoke(service, new Object[0], "com.elravo.api.ISdkExTouchAreaService", "isExaClick", "()Z")) {
                    interactType = 3;
                }

                // Reached only when touch views exist. Without them the adapter gets no click
                // action, but onTouchUp and the evidence below still run.
                adapter.setClickAction(clickTag, interactType);
            }

            if (adapter != null) {
                adapter.onTouchUp();

                Map<String, String> attachInfo = new HashMap<>();
                attachInfo.put("click_tag", String.valueOf(clickTag));
                attachInfo.put("ad_id", adapter.getAdAssets().getAdId());
                attachInfo.put("interact_type", adapter.getAdAssets().getInteractType());
                attachInfo.put("session_id", adapter.getSessionId());

                // Up evidence is submitted with type 3 and carries the click tag; down evidence
                // uses type 2 and has none.
                ClickEvidence clickEvidence = new ClickEvidence(3, adapter.getAdnInfo(), attachInfo);
                AutoClickDetector.getInstance().submitEvidence(clickEvidence);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (adapter != null) {
                adapter.onTouchDown();

                Map<String, String> attachInfo = new HashMap<>();
                attachInfo.put("ad_id", adapter.getAdAssets().getAdId());
                attachInfo.put("interact_type", adapter.getAdAssets().getInteractType());
                attachInfo.put("session_id", adapter.getSessionId());
                ClickEvidence clickEvidence = new ClickEvidence(2,adapter.getAdnInfo(), attachInfo);
                AutoClickDetector.getInstance().submitEvidence(clickEvidence);
            }
            // Stored even when there is no adapter, so the next release can be compared against
            // it.
            downX = event.getRawX();
            downY = event.getRawY();

            // 用户真实点击了屏幕
            TouchUtil.onRealTouch(adapter);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Searches the whole custom view for each tag. Tags without a matching view are skipped, so
     * the list can be shorter than the tag array, or empty.
     */
    private void collectTouchViews(View customView) {
        touchViews = new ArrayList<>();
        for (int id : touchViewIds) {
            View touchView = ViewUtils.findViewWithTag(customView, id);
            if (touchView != null) {
                touchViews.add(touchView);
            }
        }
    }

    /**
     * The order of these tags also sets hit-test priority when tagged views overlap.
     */
    private final int[] touchViewIds = {600, 601, 602, 603, 613, 604, 612, 611};

    public void calculateObstructions() {
        if (adapter != null) {
            // Passes the current container, which is the scroll view when addTouchViews replaced
            // it.
            adapter.calculateFriendlyObstructions(container);
        }
    }

    public void startCountdown() {
        // Runs the timer only when the request's scene, read through reflection, equals
        // AdScene.SHUQI_LISTEN_BOOK and the adapter has not disabled the timer.
        if ((AdScene) ReflectInvoker.getField(adapter.getEngine().getRequestInfo(), "com.elravo.api.RequestInfo","scene", "Lcom/elravo/api/AdScene;") == (AdScene) ReflectInvoker.getStaticField("com.elravo.api.AdScene", "SHUQI_LISTEN_BOOK", "Lcom/elravo/api/AdScene;")) {
            if (adapter.isTimeoutTimerDisabled()) {
                return;
            }
            // An existing timer is reused and restarted; when it finishes, the adapter receives
            // event 12.
            if (countdownTimer == null) {
                countdownTimer = new ListenTimeoutTimer(adapter.getAdAssets().getSlotKey(), new ListenTimeoutTimer.TimeoutListener() {
                    @Override
                    public void onCountDownFinished() {
                        adapter.onAdEvent(12, null);
                    }
                });
            }
            countdownTimer.start();
        }
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    public void destroy() {
        // The native ad view and touch views are released only if a custom view was set.
        if (mCustomView != null) {
            if (nativeAdView != null) {
                nativeAdView.destroy();
            }
            if (touchViews != null) {
                touchViews.clear();
            }
            mCustomView = null;
        }

        if (customViewContainer != null) {
            // Detaches the wrapper before emptying it. When the wrapper is the container itself,
            // removeAllViews empties the host container.
            if (customViewContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) customViewContainer.getParent()).removeView(customViewContainer);
            }
            customViewContainer.removeAllViews();
        }
        stopCountdown();
    }
}
