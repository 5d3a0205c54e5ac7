/*
 * Builds a splash-screen overlay that shows up to three tappable button areas from a
 * MultipleBtnConfig, each reporting its action string and index through the config's callback. The
 * constructor inflates the layout, pads the container by button count and full-screen flag, hides
 * all three items, then validates the config. A valid config reveals and wires the first btnCount
 * items. An invalid one adds a banner view from SdkAdverConfigManager instead, whose click reports
 * the first action, or an empty string, with index 0.
 */
package com.elravo.sdk.business.splash.view.multiplebtn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.InteractiveCallback;
import com.elravo.sdk.business.splash.SdkAdverConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 多按钮开屏布局，默认样式支持最多3个热区
 */
public class MultipleBtnView extends FrameLayout {
    /**
     * Kept as a field because the click listeners read callback and btnActions from it when
     * tapped, not when built.
     */
    private MultipleBtnConfig config;

    private LinearLayout container;
    private TextView descView;
    /**
     * Holds the three items in layout order, so index i lines up with btnTexts[i] and
     * btnActions[i].
     */
    private View[] buttonItems;

    public MultipleBtnView(MultipleBtnConfig config) {
        super(config.context);
        this.config = config;
        init();
    }

    private void init() {
        int resId = ResourceUtil.getLayoutId("noah_adn_splash_multiple_btn_layout");
        LayoutInflater.from(getContext()).inflate(resId, this, true);

        // Top padding is 18dp only when exactly two buttons are configured, otherwise 26dp. Bottom
        // padding is 48dp in full screen and 14dp otherwise.
        int paddingTop = ScreenUtils.dip2px(config.context, config.btnCount == 2 ? 18 : 26);
        final int paddingBottom = ScreenUtils.dip2px(config.context, config.isFullScreen ? 48 : 14);

        container = (LinearLayout) findViewById(ResourceUtil.getViewId("noah_llContainer"));
        container.setPadding(0, paddingTop, 0, paddingBottom);
        descView = (TextView) findViewById(ResourceUtil.getViewId("noah_tvDesc"));
        final LinearLayout buttonItem1 = (LinearLayout) findViewById(ResourceUtil.getViewId("noah_btnItem1"));
        // Each item has its own child with the same id name, so the lookup is scoped to the item
        // rather than the whole view.
        TextView btnTxt1 = (TextView) buttonItem1.findViewById(ResourceUtil.getViewId("noah_tvShow"));
        final LinearLayout buttonItem2 = (LinearLayout) findViewById(ResourceUtil.getViewId("noah_btnItem2"));
        TextView btnTxt2 = (TextView) buttonItem2.findViewById(ResourceUtil.getViewId("noah_tvShow"));
        final LinearLayout buttonItem3 = (LinearLayout) findViewById(ResourceUtil.getViewId("noah_btnItem3"));
        TextView btnTxt3 = (TextView) buttonItem3.findViewById(ResourceUtil.getViewId("noah_tvShow"));
        buttonItems = new View[]{buttonItem1, buttonItem2, buttonItem3};
        TextView[] btnTxts = new TextView[]{btnTxt1, btnTxt2, btnTxt3};
        String desc = config.desc;
        // An empty description keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }

        // Hiding all items first means the fallback path shows none of them, and the normal path
        // shows only the first btnCount.
        hideButtons();

        // Passing this check guarantees both arrays have at least btnCount entries, each
        // non-empty, so the loop below can index them directly.
        if (isConfigInvalid()) {
            final String TAG = "splashCore";
            Log.d(TAG, "多按钮样式 协议失败，返回默认banner");
            showBannerFallback();
            return;
        }

        for (int i = 0; i < config.btnCount; i++) {
            buttonItems[i].setVisibility(VISIBLE);
            final String text = config.btnTexts[i];
            if (!TextUtils.isEmpty(text)) {
                btnTxts[i].setText(text);
            }
            final String btnAction = config.btnActions[i];
            // Copied into a final local so the anonymous listener can capture this iteration's
            // index.
            final int btnIndex = i;
            // With a null callback the button is still shown but gets no click listener.
            if (!TextUtils.isEmpty(btnAction) && config.callback != null) {
                buttonItems[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the action and index along with the interface name, method name
                        // and the JVM descriptor for onMultipleBtnClick(String, int).
                        ReflectInvoker.invoke(config.callback, new Object[]{btnAction, btnIndex},
                                "com.elravo.adn.extend.InteractiveCallback", "onMultipleBtnClick",
                                "(Ljava/lang/String;I)V");
                    }
                });
            }
        }
    }

    private void showBannerFallback() {
        View l = SdkAdverConfigManager.getInstance().getBannerContainerStrategy(config.context, false, null, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the banner horizontally and anchors it to the bottom of the container.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (config.isFullScreen) {
            lp.bottomMargin = ScreenUtils.dip2px(config.context, 60);
        } else {
            lp.bottomMargin = ScreenUtils.dip2px(config.context, 30);
        }
        container.addView(l, lp);
        // The description belongs to the button layout, so it is hidden when the banner replaces
        // the buttons.
        descView.setVisibility(GONE);
        l.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "";
                if (config.btnActions != null && config.btnActions.length > 0) {
                    action = config.btnActions[0];
                }
                ReflectInvoker.invoke(config.callback, new Object[]{action, 0},
                        "com.elravo.adn.extend.InteractiveCallback", "onMultipleBtnClick",
                        "(Ljava/lang/String;I)V");
            }
        });
    }

    /**
     * Example: btnCount 2 with texts {"A","B","C"} and actions {"x",""} passes the length checks,
     * but fails at i=1 on the empty action. A btnCount of 0 with non-empty arrays counts as valid
     * and shows no buttons.
     */
    private boolean isConfigInvalid() {
        if (config.btnTexts == null || config.btnActions == null) {
            return true;
        }
        if (config.btnTexts.length == 0 || config.btnActions.length == 0) {
            return true;
        }
        int btnCount = config.btnCount;
        if (config.btnActions.length < btnCount || config.btnTexts.length < btnCount) {
            return true;
        }
        for (int i = 0; i < btnCount; i++) {
            String text = config.btnTexts[i];
            String btn = config.btnActions[i];
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(btn)) {
                return true;
            }
        }
        return false;
    }

    private void hideButtons() {
        for (View button : buttonItems) {
            button.setVisibility(GONE);
        }
    }

    /**
     * Plain holder whose public fields the caller fills before constructing the view.
     */
    public static class MultipleBtnConfig {
        public Context context;
        public String desc;
        public String[] btnTexts;
        public String[] btnActions;
        public int btnCount;
        public boolean isFullScreen;
        public InteractiveCallback callback;
    }
}
