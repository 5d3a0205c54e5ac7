// Stand-in for Taku (AnyThink) FeedbackDialog: a dialog asking why the user dislikes an offer, with submit and cancel.
package com.anythink.basead.feedback;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.anythink.basead.FeedbackDialogManager;
import com.anythink.core.common.entity.AdSourceInfo;
import com.anythink.core.common.entity.OfferInfo;

public class FeedbackDialog extends Dialog {
    public static final String[] REASONS = {"Not interested", "Seen too often", "Misleading", "Other"};
    private String selectedReason;

    public FeedbackDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setup(FeedbackDialogManager.FeedbackListener listener, AdSourceInfo adSource, OfferInfo offer) {
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(c);
        title.setText(offer != null && offer.title != null ? "Feedback: " + offer.title : "Feedback");
        root.addView(title);
        RadioGroup group = new RadioGroup(c);
        for (String reason : REASONS) {
            RadioButton rb = new RadioButton(c);
            rb.setText(reason);
            rb.setOnClickListener(v -> selectedReason = reason);
            group.addView(rb);
        }
        root.addView(group);
        Button submit = new Button(c);
        submit.setText("Submit");
        submit.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSubmit();
        });
        Button cancel = new Button(c);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        root.addView(submit);
        root.addView(cancel);
        setContentView(root);
    }

    public String getSelectedReason() { return selectedReason; }
}
