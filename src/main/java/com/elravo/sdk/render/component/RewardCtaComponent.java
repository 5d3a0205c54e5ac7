/*
 * Shows a full-screen reward call-to-action card with id 20 for the app described in the bound
 * data, and follows that app's download and install to decide when to grant the reward. bindData
 * fills in the name, icon, title and download details, and picks a weak or strong layout from
 * appInfo.noWeakMode; onSizeChanged drives the progress bar and the button label. onRewardAdClick,
 * onResume and the delayed refreshTask work together so that onRewardSent fires once, after a
 * click, when the app is found installed. The clicked, rewarded and downloadDone flags are shared
 * across these callbacks, and card events go to the inherited listener, some encoded as an index
 * on the component data.
 */
package com.elravo.sdk.render.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.PackageUtils;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.download.DownloadUtils;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewExposureUtils;

public class RewardCtaComponent extends BaseRenderComponent implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView ctaTextView;
    private final TextView appNameView;
    private final View closeView;
    private final TextView countdownView;
    protected RoundedImageView appIconView;
    private final TextView weakModeTipView;
    private final View containerView;

    /**
     * Kept from bindData and read by almost every method, so methods other than the constructor
     * assume bindData has already run.
     */
    private NoahRenderBean.ComponentsDTO componentData;
    /**
     * Set to the current time in onStop; in this class it is only written and logged.
     */
    private long clickTime;
    /**
     * Set by onRewardAdClick; sendRewardIfNeeded grants a reward only when this is true.
     */
    private boolean clicked;
    /**
     * Once true, no further onRewardSent is sent, a tap on the card no longer switches to the
     * strong layout, and onCloseRequested returns false.
     */
    private boolean rewarded;
    /**
     * Set when onSizeChanged reports progress of 100 or more; it is then treated as a finished
     * download when choosing button labels and the reward state.
     */
    private boolean downloadDone;
    /**
     * Looked up lazily on the first onShow and null until then, which is why onHide,
     * onDetachedFromWindow and showRewardState check it for null.
     */
    private View iconView;
    /**
     * Runs one install check. It is posted once per onResume and removed on stop, on detach, or
     * when the app is found installed.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshInstallButton();
        }
    };

    public RewardCtaComponent(Context context) {
        super(context);
        // Inflates into this view itself, so every lookup below searches this component's own
        // children.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_component_20"), this);
        // The root and several children all route to the same onClick, which tells them apart by
        // identity or resource id.
        setOnClickListener(this);

        appNameView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_app_name"));
        closeView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_close"));
        closeView.setOnClickListener(this);

        countdownView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2_countdown"));
        appIconView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_app_icon"));
        appIconView.setCornerRadius(DisplayUtils.dip2px(
                getContext(), 54.0F));

        findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2")).setOnClickListener(this);
        containerView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2_container"));
        containerView.setOnClickListener(this);
        weakModeTipView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_v2_weak_mode_tip"));

        progressBar = findViewById(ResourceUtil.getViewId("noah_hc_reward_cta_progressbar"));
        progressBar.setOnClickListener(this);

        ctaTextView = findViewById(ResourceUtil.getViewId("noah_reward_cta_tip_tv"));
        ctaTextView.setOnClickListener(this);
        // Starts hidden until the base class shows it.
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 20;
    }

    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the same server-config key and 30 dp default as the component with id 7, so both
        // cards get the same top offset below the status bar.
        int topMargin = SdkConfigContext.getAdContext().getServerConfig().getInt("noah_component_7_top_margin", 30);
        layoutParams.topMargin = ScreenUtils.dip2px(getContext(), topMargin) + ScreenUtils.getStatusBarHeight(getContext());
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void bindData(NoahRenderBean.ComponentsDTO data) {
        super.bindData(data);
        RunLog.i("NoahComponent20", "bindData " + data.toString());
        // Applied after super.bindData, so the base class receives the data first.
        applyComponentData(data);
    }

    private void applyComponentData(NoahRenderBean.ComponentsDTO data) {
        componentData = data;
        // Without appInfo nothing on the card is filled in; download details are filled only when
        // downloadInfo is also present.
        if (componentData != null && componentData.appInfo != null) {
            appNameView.setText(componentData.appInfo.appName);
            // setTitleText needs componentData assigned just above, because it reads
            // appInfo.noWeakMode to choose the layout.
            setTitleText("noah_hc_reward_component_20_title");
            loadAppIcon(componentData.appInfo.iconUrl);
            if (componentData.appInfo.downloadInfo != null) {
                fillDownloadInfo(componentData.appInfo.downloadInfo);
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

        if (iconView == null) {
            iconView = findViewById(ResourceUtil.getViewId("noah_reward_click_tips_icon"));
        }
        // iconView is looked up only on the first show, but the exposure check runs each time the
        // card is shown.
        ViewExposureUtils.trackExposure(iconView);

        // In no-weak mode the close button is hidden, matching canHide, which also refuses to hide
        // the card in that mode.
        if (componentData.appInfo != null && componentData.appInfo.noWeakMode) {
            closeView.setVisibility(GONE);
        } else {
            closeView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected boolean canHide() {
        // No-weak mode overrides the base rule so the card cannot be hidden; otherwise the base
        // class decides.
        if (componentData.appInfo != null && componentData.appInfo.noWeakMode) {
            return false;
        }
        return super.canHide();
    }

    @Override
    protected void onHide() {
        // The icon animation is cleared after the base hide; iconView can still be null if the
        // card was never shown.
        super.onHide();
        if (iconView != null) {
            iconView.clearAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        RunLog.i("NoahComponent20", "onWindowFocusChanged " + hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RunLog.i("NoahComponent20", "onAttachedToWindow");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        RunLog.i("NoahComponent20", "onVisibilityChanged " + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        RunLog.i("NoahComponent20", "onWindowVisibilityChanged " + visibility);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close button only hides the card and does not tell the listener.
        if (closeView == v) {
            setVisibility(GONE);
            return;
        }
        // Taps on the permission, privacy and function-description links, whose listeners are set
        // in fillDownloadInfo, go to the listener with the component data; every other view is
        // handled in the branch below.
        if (viewId != ResourceUtil.getViewId("noah_adn_dialog_download_permission") &&
                viewId != ResourceUtil.getViewId("noah_adn_dialog_download_privacy") && viewId != ResourceUtil.getViewId("noah_adn_dialog_function_desc")) {
            // Only the container and the CTA text trigger the card action; taps on the root, the
            // progress bar or the v2 view fall through and do nothing.
            if (viewId == ResourceUtil.getViewId("noah_reward_click_tips_v2_container") || viewId == ResourceUtil.getViewId("noah_reward_cta_tip_tv")) {
                // In weak mode and before any reward, a tap expands the card to the strong layout:
                // the title replaces the weak-mode label on up to two lines, the weak tip and
                // close button are hidden, and the container goes from 445 to 385 dp.
                if ((componentData.appInfo == null || !componentData.appInfo.noWeakMode) && !rewarded) {
                    countdownView.setText(ResourceUtil.getText("noah_hc_reward_component_20_title"));
                    countdownView.setMaxLines(2);
                    weakModeTipView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                    updateContainerHeight(385);
                }
                // Event 191 is sent whether or not the layout changed, and hideTask is removed
                // from ThreadManager so it no longer runs.
                notifyComponentEvent(191);
                ThreadManager.removeRunnable(hideTask);
            }
        } else if (listener != null) {
            listener.onComponentClick(v, componentData);
        }
    }

    private void fillDownloadInfo(DownloadApkInfo downloadApkInfo) {
        TextView tvAppVersion = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_version_name"));
        // Each field is read through ReflectInvoker.fetchField by class name, field name and type
        // descriptor; a view is filled only when it exists in the layout and the field is
        // non-empty.
        if (tvAppVersion != null && !TextUtils.isEmpty((String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;"))) {
            String version = String.format("%s  %s", getContext().getString(ResourceUtil.getText("noah_hc_download_dialog_version")), (String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;"));
            tvAppVersion.setText(version);
        }
        TextView tvPermissionHint = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_permission"));
        if (tvPermissionHint != null &&
                !TextUtils.isEmpty((String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;"))) {
            // The permission and privacy links become clickable only when their URL is present,
            // which is what lets their taps reach the listener branch of onClick.
            tvPermissionHint.setOnClickListener(this);
        }

        TextView tvPrivacy = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_privacy"));
        if (tvPrivacy != null &&
                !TextUtils.isEmpty((String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl", "Ljava/lang/String;"))) {
            tvPrivacy.setOnClickListener(this);
        }

        TextView functionDescText = findViewById(ResourceUtil.getViewId("noah_adn_dialog_function_desc"));
        View divider = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_divider_2"));
        if (functionDescText != null && !TextUtils.isEmpty((String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "functionDescUrl", "Ljava/lang/String;"))) {
            functionDescText.setOnClickListener(this);
            // 0 and 8 are View.VISIBLE and View.GONE, so the function-description link and its
            // divider appear or disappear together.
            com.elravo.adn.base.utils.DisplayUtils.setViewVisibility(functionDescText, 0);
            com.elravo.adn.base.utils.DisplayUtils.setViewVisibility(divider, 0);
        } else {
            com.elravo.adn.base.utils.DisplayUtils.setViewVisibility(functionDescText, 8);
            com.elravo.adn.base.utils.DisplayUtils.setViewVisibility(divider, 8);
        }

        TextView tvAppAuthorName = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_description"));
        if (tvAppAuthorName != null &&
                StringUtils2.isNotEmpty((String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"))) {
            // The author name is written into the description view, replacing whatever text the
            // layout had there.
            tvAppAuthorName.setText((String) ReflectInvoker.fetchField(downloadApkInfo, "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"));
        }
    }

    private void setTitleText(String titleText) {
        // No-weak mode shows the title in countdownView at 385 dp; weak mode shows the weak-mode
        // label on one line, moves the title into the weak tip and makes the container 445 dp.
        if (componentData.appInfo != null && componentData.appInfo.noWeakMode) {
            countdownView.setText(ResourceUtil.getText(titleText));
            updateContainerHeight(385);
        } else {
            countdownView.setText(ResourceUtil.getText("noah_hc_reward_tips_v2_click_weak_mode"));
            countdownView.setMaxLines(1);
            weakModeTipView.setVisibility(View.VISIBLE);
            updateContainerHeight(445);
            weakModeTipView.setText(ResourceUtil.getText(titleText));
        }
    }

    private void updateContainerHeight(int height) {
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        // Logs the previous height before it is replaced.
        Log.i("NoahComponent20", "updateContainerHeight: layoutParams.height = " + params.height);
        // The height is given in dp and converted to pixels here; the values used are 445 for weak
        // mode, 385 for strong mode and 355 for the reward state.
        params.height = DisplayUtils.dip2px(getContext(), height);
        containerView.setLayoutParams(params);
    }

    private void loadAppIcon(String iconUrl) {
        // A null URL leaves the icon as the layout defines it.
        if (iconUrl == null) {
            return;
        }
        // Both outcomes of the decode callback are posted to the UI thread before touching
        // appIconView.
        SdkImgLoader.getInstance().decodeNetImage(iconUrl, new SimpleImageDecodeListener() {
            @Override
            public void onImageDecoded(String tag, boolean success, Bitmap bitmap) {
                // A null or recycled bitmap is treated the same as a failed decode.
                if (success && bitmap != null && !bitmap.isRecycled()) {
                    ScreenUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setImageBitmap(bitmap);
                        }
                    });

                } else {
                    //图标加载失败则隐藏图标
                    ScreenUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setVisibility(GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the icon animation and removes refreshTask, so no install check runs against a
        // detached view.
        if (iconView != null) {
            iconView.clearAnimation();
        }
        ThreadManager.removeRunnable(refreshTask);
    }

    @Override
    public void onRewardEvent() {
        // If the download finished or the app is already installed, the card switches to the
        // reward state; otherwise it is hidden at once with hide(0).
        super.onRewardEvent();
        if (downloadDone || PackageUtils.isPackageInstalled(componentData.getPackageName(), SdkConfigContext.getApplicationContext())) {
            // 下载完成或者已经安装了
            showRewardState();
        } else {
            hide(0);
        }
        // Set after the branch, so showRewardState and hide run while rewarded is still false;
        // from here on sendRewardIfNeeded will not fire onRewardSent.
        rewarded = true;
    }

    private void showRewardState() {
        // The reward state changes only the background, title and CTA label, and removes the close
        // button, weak tip and icon before shrinking the container to 355 dp.
        findViewById(ResourceUtil.getViewId("noah_tips_v2_reward_top_bg")).setVisibility(View.VISIBLE);
        countdownView.setText("恭喜获得奖励");
        updateCtaText();
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        if (weakModeTipView != null) {
            weakModeTipView.setVisibility(View.GONE);
        }
        if (iconView != null) {
            iconView.clearAnimation();
            iconView.setVisibility(View.GONE);
        }
        updateContainerHeight(355);
    }

    @Override
    public void onResume() {
        // Checks immediately, then posts refreshTask for one more check after a delay of 5000.
        refreshInstallButton();
        ThreadManager.postDelayed(2, refreshTask, 5000);
    }

    private void refreshInstallButton() {
        // An installed app takes priority over a download: the button offers to open the app, the
        // reward is granted if a click happened, and further checks are cancelled.
        if (PackageUtils.isPackageInstalled(componentData.getPackageName(), SdkConfigContext.getApplicationContext())) {
            // 已安装
            ctaTextView.setText("立即体验应用");
            sendRewardIfNeeded();
            ThreadManager.removeRunnable(refreshTask);
        } else if (downloadDone || componentData.getDownloadUrl() != null && DownloadUtils.isDownloaded(getContext(), componentData.getDownloadUrl())) {
            ctaTextView.setText("继续安装应用");
        }
    }

    private void updateCtaText() {
        // Same label choice as refreshInstallButton, but without the on-disk download check or the
        // reward side effect.
        if (PackageUtils.isPackageInstalled(componentData.getPackageName(), SdkConfigContext.getApplicationContext())) {
            // 已安装
            ctaTextView.setText("立即体验应用");
        } else if (downloadDone) {
            ctaTextView.setText("继续安装应用");
        }
    }

    private void sendRewardIfNeeded() {
        // Example: after onRewardAdClick sets clicked, the first refresh that finds the app
        // installed calls onRewardSent and sets rewarded, so later refreshes skip this block.
        if (clicked && !rewarded) {
            Log.i("NoahComponent20", "sendRewardIfNeed: mAlreadyClick = " + clicked + ", mAlreadyReward = " + rewarded);
            if (listener != null) {
                listener.onRewardSent(componentData);
            }
            rewarded = true;
        }
    }

    @Override
    public void onStop() {
        ThreadManager.removeRunnable(refreshTask);
        // Refresh checks stop here until the next onResume posts refreshTask again.
        clickTime = System.currentTimeMillis();
        Log.i("NoahComponent20", "onStop: mClickTime = " + clickTime);
    }

    @Override
    public void onRewardAdClick() {
        clicked = true;
    }

    @Override
    public void onSizeChanged(int currentState, int process) {
        // Progress is applied before the label is picked. For example, state 2 with 45 gives the
        // continue-download label, state 1 with 45 gives "45%", and any state with 100 sets
        // downloadDone and uses the install labels.
        progressBar.setProgress(process);
        if (process >= 100) {
            downloadDone = true;
            updateCtaText();
        } else if (currentState == 2) {
            ctaTextView.setText("继续下载");
        } else {
            ctaTextView.setText(process + "%");
        }
    }

    @Override
    public ComponentDialog createDialog(Activity activity, final DialogFactory.DialogListener dialogListener) {
        // Wraps the caller's listener: cancel is forwarded unchanged, continue-video is forwarded
        // and then reported as event 192, and closing the dialog does nothing. Title, confirm text
        // and confirm background come from resources.
        return DialogFactory.create(activity, new DialogFactory.DialogListener() {
            @Override
            public void onCloseDialog() {
            }

            @Override
            public void onCancel() {
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }

            @Override
            public void onContinueVideo(boolean closeVideo) {
                if (dialogListener != null) {
                    dialogListener.onContinueVideo(closeVideo);
                }
                notifyComponentEvent(192);
            }

            @Override
            public String getTitle() {
                return ResourceUtil.getString("noah_hc_reward_close_dialog_install_title");
            }

            @Override
            public String getConfirmText() {
                return ResourceUtil.getString("noah_hc_reward_close_dialog_confirm_text_install");
            }

            @Override
            public int getConfirmBgDrawableId() {
                return ResourceUtil.getDrawableId("noah_hc_dialog_button_confirm_red");
            }
        });
    }

    private void notifyComponentEvent(int event) {
        if (listener != null) {
            // The event code travels by overwriting the data's index before the listener call, and
            // the index keeps that code afterwards; nothing is sent when there is no listener.
            componentData.setIndex(event);
            listener.onComponentClick(this, componentData);
        }
    }

    @Override
    public boolean onCloseRequested() {
        // Handles the close request itself only while visible and before a reward has been
        // recorded.
        return getVisibility() == VISIBLE && !rewarded;
    }

    @Override
    public boolean canClose() {
        return true;
    }

    @Override
    public boolean isInterceptKey(int keyCode) {
        // While visible, every key is reported with its key code used as the event code, and true
        // is returned to consume it.
        if (getVisibility() == VISIBLE) {
            notifyComponentEvent(keyCode);
            return true;
        }
        return false;
    }

    @Override
    public View getContentView() {
        return RewardCtaComponent.this;
    }

}
