package com.elravo.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.sdk.util.ResourceUtil;

/** Builds the component dialogs: a title, optional content, confirm (continue video) and cancel (leave). */
public class DialogFactory {

    public interface DialogListener {
        void onCloseDialog();

        void onCancel();

        void onContinueVideo(boolean flag);

        String getTitle();

        String getConfirmText();

        int getConfirmBgDrawableId();
    }

    public static class DialogBuilder {
        private View layout;
        private String content;

        public DialogBuilder(Activity activity) {
        }

        public DialogBuilder setLayout(Activity activity, String layoutName) {
            int id = ResourceUtil.getLayoutId(layoutName);
            layout = id != 0 ? LayoutInflater.from(activity).inflate(id, null) : null;
            return this;
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }
    }

    public static ComponentDialog create(Activity activity, DialogListener listener) {
        return createDialog(activity, new DialogBuilder(activity), listener);
    }

    public static ComponentDialog buildCloseDialog(Activity activity, DialogListener listener) {
        return createDialog(activity, new DialogBuilder(activity).setLayout(activity, "noah_hc_reward_close_dialog"), listener);
    }

    public static ComponentDialog createDialog(Activity activity, DialogBuilder builder, final DialogListener listener) {
        View root = builder.layout;
        TextView title = root != null ? findText(root, "noah_dialog_title") : null;
        TextView content = root != null ? findText(root, "noah_dialog_content") : null;
        TextView confirm = root != null ? findText(root, "noah_dialog_confirm") : null;
        TextView cancel = root != null ? findText(root, "noah_dialog_cancel") : null;
        if (root == null || confirm == null || cancel == null) {
            float d = activity.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (20 * d);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * d);
            box.setBackground(bg);
            title = addText(box, 17, Color.BLACK);
            content = addText(box, 14, Color.GRAY);
            confirm = addText(box, 16, Color.WHITE);
            confirm.setBackgroundColor(Color.parseColor("#F5393D"));
            confirm.setPadding(pad, pad / 2, pad, pad / 2);
            cancel = addText(box, 14, Color.GRAY);
            cancel.setText("放弃奖励");
            root = box;
        }
        if (title != null) {
            title.setText(listener.getTitle());
        }
        if (content != null) {
            if (builder.content != null) {
                content.setText(builder.content);
            } else {
                content.setVisibility(View.GONE);
            }
        }
        confirm.setText(listener.getConfirmText());
        int bgId = listener.getConfirmBgDrawableId();
        if (bgId != 0) {
            confirm.setBackgroundResource(bgId);
        }
        final ComponentDialog dialog = new ComponentDialog(activity, root, listener);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onContinueVideo(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        return dialog;
    }

    private static TextView findText(View root, String name) {
        View v = root.findViewById(ResourceUtil.getViewId(name));
        return v instanceof TextView ? (TextView) v : null;
    }

    private static TextView addText(LinearLayout box, int sp, int color) {
        TextView tv = new TextView(box.getContext());
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * box.getResources().getDisplayMetrics().density);
        box.addView(tv, lp);
        return tv;
    }
}
