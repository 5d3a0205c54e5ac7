/*
 * A reward-video overlay card for an app ad: it shows the app name, icon, download progress and
 * download compliance links, and reacts to taps, playback end, resume and progress callbacks.
 * onBindData must bind a ClickRewardStyle17Bean before show, onClick, onPlayEnd, onResume or
 * updateCtaText run, since those read adInfo directly. Three flags (alreadyClicked,
 * progressComplete, alreadyRewarded) are shared by the callbacks, and sendRewardIfNeeded uses them
 * to call onRewardVerify at most once, only after onAdClicked. Two inherited runnables are posted
 * through ThreadManager in bindAdInfo and show, and removed again in onClick, hide and
 * onDetachedFromWindow.
 */
package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.utils.BrowserLauncher;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.rewardvideo.bean.ClickRewardStyle17Bean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardComponentBean;
import com.elravo.adn.huichuan.view.splash.DownloadInfoHelper;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.download.DownloadUtils;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewExposureUtils;

/**
 * Every clickable child, and the view itself, uses this instance as its click listener, so all
 * taps are sorted by view id or identity in onClick.
 */
public class HCRewardComponentView17 extends RewardComponentView {

    /**
     * Its level is set from the value passed to onProgressUpdate.
     */
    private ProgressBar progressBar;

    private final TextView appNameText;
    private final TextView countdownText;
    protected RoundedImageView appIconView;
    private final View closeView;
    private final View containerView;
    private final TextView weakModeTipText;
    private TextView ctaTipText;

    private View tipsIconView;

    /**
     * Assigned in bindAdInfo and stays null until a ClickRewardStyle17Bean is bound.
     */
    private ClickRewardStyle17Bean adInfo;
    /**
     * Set in onStop and only written to the log in this class.
     */
    private long clickTime;
    /**
     * Set by onAdClicked; sendRewardIfNeeded does nothing until this is true.
     */
    private boolean alreadyClicked;
    /**
     * Becomes true once onProgressUpdate sees a value of 100 or more, and is never reset here.
     */
    private boolean progressComplete;
    /**
     * Once true, onRewardVerify is not sent again, and weak-mode taps no longer change the card's
     * text.
     */
    private boolean alreadyRewarded;
    /**
     * Each stays null until bindDownloadDialog finds a non-empty value; onClick opens a browser
     * only when the matching URL is non-null.
     */
    private String privacyUrl, functionDescUrl, permissionUrl;

    public HCRewardComponentView17(Context context) {
        this(context, null);
    }

    /**
     * Inflates the card layout into this view and looks up the child views once, so the final
     * fields are safe to use in every later callback.
     */
    public HCRewardComponentView17(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children to this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_adn_reward_component_17"), this);
        setOnClickListener(this);

        appNameText = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_click_tips_app_name"));
        closeView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_close"));
        closeView.setOnClickListener(this);
        countdownText = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2_countdown"));
        appIconView = (RoundedImageView) findViewById(ResourceUtil.getViewId("noah_reward_click_tips_app_icon"));
        // The radius is given in dp and converted to pixels for the current screen density.
        appIconView.setCornerRadius(DisplayUtils.dip2px(getContext(), 54.0F));

        View containerViewV2 = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2"));
        containerViewV2.setOnClickListener(this);

        containerView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2_container"));
        containerView.setOnClickListener(this);

        weakModeTipText = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2_weak_mode_tip"));

        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("noah_hc_reward_cta_progressbar"));
        progressBar.setOnClickListener(this);

        ctaTipText = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_cta_tip_tv"));
        ctaTipText.setOnClickListener(this);
    }

    /**
     * Order matters: the close button is checked first, the three compliance links return early
     * when they have a URL, a tap on the card root passes only if wholeClickable, and then a tap
     * on the container, CTA text or root reports click index 111.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compared by identity before any id checks, so a tap on close only hides the card and
        // never reports a click.
        if (closeView == v) {
            setVisibility(GONE);
            return;
        }

        // When wholeClickable is false, a tap on the card root ends here with no effect.
        if (id == ResourceUtil.getViewId("noah_hc_rewardvideo_component_17")) {
            if (!adInfo.wholeClickable) {
                return;
            }
        } else if (id == ResourceUtil.getViewId("noah_reward_dialog_download_permission")) {
            // With a null URL this branch does not return, but the id matches none of the ids in
            // the second block, so the tap does nothing.
            if (permissionUrl != null) {
                BrowserLauncher.startBrowser(getContext(), ResourceUtil.getString("noah_hc_download_dialog_permission"), permissionUrl);
                return;
            }
        } else if (id == ResourceUtil.getViewId("noah_reward_dialog_download_privacy")) {
            if (privacyUrl != null) {
                BrowserLauncher.startBrowser(getContext(), ResourceUtil.getString("noah_hc_download_dialog_privacy"), privacyUrl);
                return;
            }
        } else if (id == ResourceUtil.getViewId("noah_reward_dialog_function_desc")) {
            if (functionDescUrl != null) {
                BrowserLauncher.startBrowser(getContext(), ResourceUtil.getString("noah_hc_download_dialog_function_desc"), functionDescUrl);
                return;
            }
        }

        if ((id == ResourceUtil.getViewId("noah_reward_click_tips_v2_container")) || id == ResourceUtil.getViewId("noah_reward_cta_tip_tv")
                || id == ResourceUtil.getViewId("noah_hc_rewardvideo_component_17")) {
            if (listener != null) {
                // In weak mode, before a reward, the card switches to the strong-mode look: the
                // template title in up to two lines, no weak tip and no close button, and the
                // container shrinks from 445 to 385 dp.
                if (!adInfo.isStrongMode() && !alreadyRewarded) {
                    countdownText.setText(ResourceUtil.getStringId("noah_hc_reward_download_template_title"));
                    countdownText.setMaxLines(2);
                    weakModeTipText.setVisibility(GONE);
                    closeView.setVisibility(GONE);
                    updateContainerHeight(385);
                }
                reportClickEvent(111);
                // Cancels the pending durationRunnable scheduled by show(), so it does not run
                // after the user has tapped.
                ThreadManager.removeRunnable(durationRunnable);
            }
        }
    }

    // ==================== visible ====================

    @Override
    public void show() {
        // Checking first avoids a redundant setVisibility call when show() is called again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onComponentShow(adInfo);
        }
        // The tips icon is looked up lazily and cached; hide and onDetachedFromWindow clear its
        // animation only once it has been found.
        if (tipsIconView == null) {
            tipsIconView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_icon"));
        }
        ViewExposureUtils.startTipsAnimation(tipsIconView);
        // Strong mode hides the close button and starts no timer; weak mode shows close and
        // schedules durationRunnable after adInfo.duration.
        if (adInfo.isStrongMode()) {
            closeView.setVisibility(GONE);
        } else {
            closeView.setVisibility(VISIBLE);
            scheduleRunnable(durationRunnable, getDuration());
        }
    }

    /**
     * Removing before posting leaves at most one pending copy, so calling show() again restarts
     * the delay instead of queueing a second run.
     */
    private void scheduleRunnable(Runnable runnable, long delay) {
        ThreadManager.removeRunnable(runnable);
        ThreadManager.postDelayed(2, runnable, delay);
    }

    /**
     * Falls back to a delay of 0 when nothing is bound.
     */
    private long getDuration() {
        return adInfo != null ? adInfo.duration : 0;
    }

    /**
     * Besides hiding, this cancels both runnables so neither fires while the card is gone, then
     * tells the listener.
     */
    @Override
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        if (tipsIconView != null) {
            tipsIconView.clearAnimation();
        }
        ThreadManager.removeRunnable(startRunnable);
        ThreadManager.removeRunnable(durationRunnable);
        if (listener != null) {
            listener.onComponentHide(adInfo);
        }
    }

    /**
     * Other bean types get only the superclass handling, and adInfo stays as it was.
     */
    @Override
    public void onBindData(RewardComponentBean bean) {
        super.onBindData(bean);
        if (bean instanceof ClickRewardStyle17Bean) {
            bindAdInfo((ClickRewardStyle17Bean) bean);
        }
    }

    /**
     * adInfo is assigned first because updateTipText and loadAppIcon read it; the old
     * startRunnable is removed so a rebind restarts the startTime delay instead of adding a second
     * post.
     */
    private void bindAdInfo(ClickRewardStyle17Bean rewardAdInfo) {
        adInfo = rewardAdInfo;
        appNameText.setText(adInfo.getSourceName());
        updateTipText("noah_hc_reward_download_template_title");
        loadAppIcon(adInfo);

        ThreadManager.removeRunnable(startRunnable);
        ThreadManager.postDelayed(2, startRunnable, adInfo.startTime);

        bindDownloadDialog(adInfo);
    }

    /**
     * Runs only for download ads whose info is not hidden. Each DownloadApkInfo field is read by
     * reflection using its class name, field name and type descriptor, and an empty value leaves
     * the matching view as the layout defined it.
     */
    private void bindDownloadDialog(ClickRewardStyle17Bean adData) {
        if (adData != null && adData.getAdData() != null) {
            if (!adData.getAdData().isDownloadAd() || HCAdUtil.isDownloadInfoHidden(adData.getAdData())) {
                return;
            }

            DownloadApkInfo downloadApkInfo = DownloadInfoHelper.createDownloadApkInfo(adData.getAdData());

            TextView versionNameView = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_dialog_download_version_name"));
            // The reflective read is done once to test the value and again to use it.
            if (versionNameView != null && !TextUtils.isEmpty(
                    (String) ReflectInvoker.getFieldValue(downloadApkInfo, "com.elravo.api.DownloadApkInfo",
                            "versionName", "Ljava/lang/String;"))) {

                // The text is the localized version label, two spaces, then versionName.
                versionNameView.setText(String.format("%s  %s", getContext().getString(ResourceUtil.getStringId(
                        "noah_hc_download_dialog_version")), (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                        "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;")));
            }

            TextView permissionView = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_dialog_download_permission"));
            if (permissionView != null && !TextUtils.isEmpty(
                    (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                            "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;"))) {

                permissionUrl = (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                        "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;");
                // The click listener is attached only when a URL exists, so onClick never sees
                // this id while permissionUrl is null.
                permissionView.setOnClickListener(this);
            }

            TextView privacyView = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_dialog_download_privacy"));
            if (privacyView != null && !TextUtils.isEmpty(
                    (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                            "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl", "Ljava/lang/String;"))) {

                privacyUrl = (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                        "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl", "Ljava/lang/String;");
                privacyView.setOnClickListener(this);
            }

            TextView functionDescView = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_dialog_function_desc"));
            View developDivider = findViewById(ResourceUtil.getViewId("noah_reward_dialog_download_divider_2"));
            // The function-description link and its divider are shown or hidden together, so the
            // divider never stands alone.
            if (functionDescView != null && !TextUtils.isEmpty(
                    (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                            "com.elravo.api.DownloadApkInfo", "functionDescUrl", "Ljava/lang/String;"))) {
                functionDescUrl = (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                        "com.elravo.api.DownloadApkInfo", "functionDescUrl", "Ljava/lang/String;");
                functionDescView.setOnClickListener(this);
                DisplayUtils.setViewVisibility(functionDescView, VISIBLE);
                DisplayUtils.setViewVisibility(developDivider, VISIBLE);
            } else {
                DisplayUtils.setViewVisibility(functionDescView, GONE);
                DisplayUtils.setViewVisibility(developDivider, GONE);
            }


            TextView companyNameView = (TextView) findViewById(ResourceUtil.getViewId("noah_reward_dialog_download_description"));
            if (companyNameView != null && StringUtils2.isNotEmpty(
                    (String) ReflectInvoker.getFieldValue(downloadApkInfo,
                            "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"))) {

                companyNameView.setText((String) ReflectInvoker.getFieldValue(downloadApkInfo,
                        "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"));
            }
        }
    }

    /**
     * The parameter is a string resource name, not display text. In weak mode the countdown line
     * gets the fixed weak-mode prompt on one line, the named string goes into the weak tip below
     * it, and the container is 445 dp; in strong mode the named string goes into the countdown
     * line and the container is 385 dp.
     */
    private void updateTipText(String text) {
        if (!adInfo.isStrongMode()) {
            countdownText.setText(ResourceUtil.getStringId("noah_hc_reward_tips_v2_click_weak_mode"));
            countdownText.setMaxLines(1);
            weakModeTipText.setVisibility(VISIBLE);
            updateContainerHeight(445);
            weakModeTipText.setText(ResourceUtil.getStringId(text));
        } else {
            countdownText.setText(ResourceUtil.getStringId(text));
            updateContainerHeight(385);
        }
    }

    /**
     * newHeight is in dp and is converted to pixels; calling setLayoutParams again is what makes
     * the new height take effect on the next layout.
     */
    private void updateContainerHeight(int newHeight) {
        ViewGroup.LayoutParams containerLp = containerView.getLayoutParams();
        // Logs the height in effect before the change.
        Log.i("HCRewardComponentView17", "updateContainerHeight: layoutParams.height = " + containerLp.height);
        containerLp.height = DisplayUtils.dip2px(getContext(), newHeight);
        containerView.setLayoutParams(containerLp);
    }

    private void loadAppIcon(ClickRewardStyle17Bean clickRewardAdInfo) {
        // Without a value from getAppPackage no load starts, and the icon keeps whatever the
        // layout shows.
        if (clickRewardAdInfo.getAppPackage() == null) {
            return;
        }

        SdkImgLoader.getInstance().decodeNetImage(clickRewardAdInfo.getAppPackage(), new SimpleImageDecodeListener() {

            @Override
            public void onImageDecoded(String url, boolean decoded, final Bitmap bitmap) {
                // Both outcomes are posted through ScreenUtils.runOnUiThread before touching the
                // view; a failed or recycled bitmap hides the icon instead of leaving it blank.
                if (decoded && bitmap != null && !bitmap.isRecycled()) {
                    ScreenUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    ScreenUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same cleanup as hide(), but with no change to visibility and no listener callback.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tipsIconView != null) {
            tipsIconView.clearAnimation();
        }
        ThreadManager.removeRunnable(startRunnable);
        ThreadManager.removeRunnable(durationRunnable);
    }

    @Override
    public void onPlayEnd() {
        super.onPlayEnd();
        // If the download is not finished and the app is not installed, the card is hidden;
        // otherwise it switches to the rewarded look.
        if (!progressComplete && !HCAdUtil.isAppInstalled(adInfo.getAdData())) {
            hide();
        } else {
            showRewardedState();
        }
        // Set in both branches, so a later resume or progress callback cannot trigger
        // onRewardVerify.
        alreadyRewarded = true;
    }

    /**
     * Turns the card into its final state: top background shown, fixed title text, CTA text
     * matching install or download state, close button, weak tip and tips icon removed, and the
     * container at 355 dp.
     */
    private void showRewardedState() {
        View topBgView = findViewById(ResourceUtil.getViewId("noah_tips_v2_reward_top_bg"));
        topBgView.setVisibility(VISIBLE);
        // A fixed literal, not a string resource, unlike the other titles.
        countdownText.setText("恭喜获得奖励");
        updateCtaText();
        if (closeView != null) {
            closeView.setVisibility(GONE);
        }
        if (weakModeTipText != null) {
            weakModeTipText.setVisibility(GONE);
        }
        if (tipsIconView != null) {
            tipsIconView.clearAnimation();
            tipsIconView.setVisibility(GONE);
        }
        updateContainerHeight(355);
    }

    /**
     * An installed app takes priority over a finished download; an APK counts as downloaded either
     * from progressComplete or from DownloadUtils checking adDescription. Both branches may grant
     * the reward, which still requires an earlier click.
     */
    @Override
    public void onResume() {
        if (HCAdUtil.isAppInstalled(adInfo.getAdData())) {
            ctaTipText.setText("立即体验应用");
            sendRewardIfNeeded();
        } else if (progressComplete ||
                DownloadUtils.isApkDownloaded(getContext(),
                        adInfo.getAdDescription())) {

            ctaTipText.setText("继续安装应用");
            sendRewardIfNeeded();
        }
    }

    /**
     * When the app is neither installed nor fully downloaded, no branch matches and the CTA text
     * is left unchanged.
     */
    private void updateCtaText() {
        if (HCAdUtil.isAppInstalled(adInfo.getAdData())) {
            ctaTipText.setText("立即体验应用");
        } else if (progressComplete) {
            ctaTipText.setText("继续安装应用");
        }
    }

    private void sendRewardIfNeeded() {
        // The guard makes the reward one-shot: alreadyRewarded is set even when there is no
        // listener, so a later call cannot send it.
        if (alreadyClicked && !alreadyRewarded) {
            Log.i("HCRewardComponentView17", "sendRewardIfNeed: mAlreadyClick = " + alreadyClicked + ", mAlreadyReward = " + alreadyRewarded);
            if (listener != null) {
                listener.onRewardVerify(adInfo);
            }
            alreadyRewarded = true;
        }
    }

    @Override
    public void onStop() {
        // Records the wall-clock time the host stopped.
        clickTime = System.currentTimeMillis();
        Log.i("HCRewardComponentView17", "onStop: mClickTime = " + clickTime);
    }

    @Override
    public void onAdClicked() {
        // A click recorded here is required before sendRewardIfNeeded can grant anything.
        alreadyClicked = true;
    }

    @Override
    public void onProgressUpdate(int progressState, int progressValue) {
        progressBar.setProgress(progressValue);

        // The 100 check comes first, so a completed value wins over any state. For example, value
        // 45 with a state other than 2 shows "45%", and state 2 shows the fixed resume-download
        // text.
        if (progressValue >= 100) {
            progressComplete = true;
            updateCtaText();
            sendRewardIfNeeded();
        } else if (progressState == 2) {
            ctaTipText.setText("继续下载");
        } else {
            ctaTipText.setText(progressValue + "%");
        }
    }

    // ==================== dialog ====================

    @Override
    public ComponentDialog createCloseDialog(final Activity activity, final DialogFactory.DialogListener dialogListener) {
        // Wraps the caller's listener: cancel and continue are forwarded when it is non-null,
        // continue also reports click index 113, and onCloseDialog does nothing.
        return DialogFactory.buildCloseDialog(activity, new DialogFactory.DialogListener() {
            @Override
            public void onCancel() {
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }

            @Override
            public void onContinueVideo(boolean refuseReason) {
                if (dialogListener != null) {
                    dialogListener.onContinueVideo(refuseReason);
                }
                reportClickEvent(113);
            }

            @Override
            public String getTitle() {
                return ResourceUtil.getString("noah_hc_reward_close_dialog_title");
            }

            @Override
            public String getConfirmText() {
                return ResourceUtil.getString("noah_hc_reward_close_dialog_confirm_text");
            }

            @Override
            public int getConfirmBgDrawableId() {
                return ResourceUtil.getDrawableId("noah_hc_dialog_button_confirm_red");
            }

            @Override
            public void onCloseDialog() {

            }

        });
    }

    // ==================== report ====================

    private void reportClickEvent(int index) {
        // The index is stored on the shared adInfo before the listener is called, so the listener
        // reads the index for this click; with no listener nothing is written.
        if (listener != null) {
            adInfo.setIndex(index);
            listener.onComponentClick(this, adInfo);
        }
    }

    @Override
    public boolean isInteractionActive() {
        // True only while the card is visible and no reward has been granted; onPlayEnd or
        // sendRewardIfNeeded makes it false for good.
        return getVisibility() == VISIBLE && !alreadyRewarded;
    }

    @Override
    public boolean handleAction(int actionType) {
        // A hidden card ignores the action and returns false; a visible one reports actionType as
        // the click index.
        if (getVisibility() == VISIBLE) {
            reportClickEvent(actionType);
            return true;
        }
        return false;
    }

    @Override
    public boolean supportsReward() {
        // Always true for this component, whatever state it is in.
        return true;
    }
}
