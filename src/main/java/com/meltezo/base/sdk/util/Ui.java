/*
 * Static helpers for views and screen measurements: null-tolerant find, show, hide and remove,
 * layout inflation, dp and px conversion, and display metrics read through ContextUtils or a given
 * context. density, height and width are read once when the class loads, so ContextUtils must hold
 * the Application before Ui is first used.
 */
package com.meltezo.base.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

public class Ui {

    /**
     * Captured once; these values stay at DisplayMetrics defaults if no context exists yet, and
     * never follow later changes such as rotation.
     */
    public static float density = getDisplayMetrics().density;
    public static int height = getScreenHeight();
    public static int width = getScreenWidth();

    public static <V extends View> V find(View view, int id) {
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    /**
     * Returns the same view so calls can be chained.
     */
    public static <V extends View> V hide(V view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public static <V extends View> V show(V view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public static void hide(View... views) {
        if (views != null) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void show(View... views) {
        if (views != null) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static boolean visible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }


    /**
     * Without a context the input is returned unchanged; otherwise dp times the current density is
     * truncated, so 10 dp at density 2.75 gives 27.
     */
    public static int dip2px(int dpValue) {
        if (ContextUtils.getContext() == null) {
            return dpValue;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, ContextUtils.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Uses the cached density and rounds to the nearest value: 100 px at density 2.75 gives 36.36
     * + 0.5, truncated to 36.
     */
    public static int px2dip(int pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * Removal runs 100 ms later on the parent's queue, so the view is still attached when this
     * returns; the parent must be a ViewGroup or the cast throws.
     */
    public static <V extends View> V remove(V view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                final ViewGroup vg = (ViewGroup) parent;
                vg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vg.removeView(view);
                    }
                }, 100);
            }
        }
        return view;
    }

    public static <V extends View> V inflate(int resource, ViewGroup viewGroup) {
        return inflate(resource, viewGroup, true);
    }

    /**
     * Inflates without attaching so the parent's layout params apply, then adds the view only when
     * attached is true and a parent exists; with no parent, the app context's inflater is used.
     */
    public static <V extends View> V inflate(int resource, ViewGroup viewGroup, boolean attached) {
        View view = LayoutInflater.from(viewGroup == null ? ContextUtils.getContext() : viewGroup.getContext())
                .inflate(resource, viewGroup, false);
        if (attached && viewGroup != null) {
            viewGroup.addView(view);
        }
        return (V) view;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getDisplayMetrics(ContextUtils.getContext());
    }

    /**
     * A null context returns an empty DisplayMetrics with all fields at their defaults.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics(ContextUtils.getContext()).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics(ContextUtils.getContext()).heightPixels;
    }
}
