/*
 * Shows centered toasts from an inflated sdk_toast TextView or a caller's view, using
 * ContextUtils' context. Text calls fill the TextView and then hand it to the view overload, and
 * showOnceLong keeps lastText and lastTime to drop repeats.
 */
package com.velvidex.b.base.tool;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltezo.base.sdk.util.ContextUtils;
import com.meltezo.base.sdk.util.SafelyHandlerWarpper;
import com.velvidex.b.base.R;

public class Toast {

    /**
     * Milliseconds during which an equal text is not shown again.
     */
    private static final int LONG_TIME = 3500;
    private static Object lastText;
    private static long lastTime;

    public static void show(Object text) {
        showToast(text, 0, 0);
    }

    public static void showOnceLong(Object text) {
        // Skip repeating the same text while the previous long toast is still visible
        if (text != null && text.equals(lastText)) {
            if (System.currentTimeMillis() - lastTime < LONG_TIME) {
                return;
            }
        }
        // Duration 1 is LENGTH_LONG; the timestamp updates even when showToast returns early.
        showToast(text, 0, 1);
        lastTime = System.currentTimeMillis();
        lastText = text;
    }

    public static void showLong(View view) {
        showToast(view, 1);
    }

    private static void showToast(Object text, int type, int duration) {
        // A negative type or a missing context shows nothing.
        if (text == null || type < 0 || ContextUtils.getContext() == null) {
            return;
        }
        TextView textView = (TextView) LayoutInflater.from(ContextUtils.getContext())
                .inflate(R.layout.sdk_toast, null);

        // An Integer is treated as a string resource id, so 5 is not printed as "5".
        if (text instanceof Integer) {
            textView.setText((Integer) text);
        } else {
            textView.setText(text.toString());
        }
        // A type of 0 sets no top drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, type, 0, 0);
        showToast(textView, duration);
    }

    private static void showToast(View view, int duration) {
        try {
            android.widget.Toast toast = new android.widget.Toast(ContextUtils.getContext());
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            SafelyHandlerWarpper.hookToast(toast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
