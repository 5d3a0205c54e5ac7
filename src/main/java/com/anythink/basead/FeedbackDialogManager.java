/*
 * Shows a feedback dialog for an ad offer and reports whether that dialog is still on screen. Only
 * the most recently created dialog is tracked.
 */
package com.anythink.basead;

import android.app.Activity;
import android.content.Context;

import com.anythink.basead.feedback.FeedbackDialog;
import com.anythink.core.common.entity.AdSourceInfo;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.report.ErrorReporter;
import com.anythink.core.common.sdk.SdkContext;
import com.anythink.core.common.utils.CommonUtils;

public final class FeedbackDialogManager {

    private FeedbackDialog dialog;

    public  void show(Context c, AdSourceInfo adSource, OfferInfo offer, FeedbackListener listener) {
        try {
            // When c is not an Activity, this falls back to the activity held by AdxInitManager,
            // and that fallback can be null.
            Context ctx = c instanceof Activity ? c : AdxInitManager.getInstance().getActivity();
            // The style resource id is looked up with the original context c, not ctx.
            dialog = new FeedbackDialog(ctx, CommonUtils.getResourceId(c, "myoffer_feedback_dialog", "style"));
            dialog.setup(listener, adSource, offer);
            dialog.show();
        } catch (Throwable th) {
            ErrorReporter.reportError("show feedback dialog error", th.getMessage() + ", " + CommonUtils.formatStackTrace(th.getStackTrace()), SdkContext.getInstance().getAppKey());
        }
    }

    public  boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface FeedbackListener {

        void onSubmit();

        void onCancel();
    }
}
