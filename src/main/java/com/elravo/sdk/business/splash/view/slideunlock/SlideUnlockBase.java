/*
 * Base FrameLayout for the slide-unlock hint animations: it takes its Context from the params
 * object by reflection and keeps params for subclasses. Each time it is attached to a window it
 * calls the startAnimation hook, which is empty here, and subclasses use the shared start and end
 * translation fields.
 */
package com.elravo.sdk.business.splash.view.slideunlock;

import android.content.Context;
import android.widget.FrameLayout;

import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.sdk.iso.ReflectInvoker;

public class SlideUnlockBase extends FrameLayout{
    public static final String TAG = "d";
    protected float startTranslation;
    protected float endTranslation;
    protected ExtendBaseCreateParams params;

    public SlideUnlockBase(ExtendBaseCreateParams params) {
        super((Context) ReflectInvoker.getField(params, "com.elravo.adn.extend.ExtendBaseCreateParams", "context", "Landroid/content/Context;"));
        this.params = params;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void startAnimation() {
    }
}
