/*
 * Ties the splash countdown to window focus: losing focus pauses the owner template's countdown
 * and regaining it resumes it, so time is not counted while the window lacks focus.
 */
package splash;

import android.view.ViewTreeObserver;

import com.alimm.tanx.core.utils.CountDownComponent;
import com.alimm.tanx.core.utils.LogUtils;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final BaseTemplate owner;

    public WindowFocusListener(SplashTemplate splashTemplate) {
        this.owner = splashTemplate;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.d("BaseTemplate", "onWindowFocusChanged:" + hasFocus);
        CountDownComponent countDownComponent;
        if (hasFocus) {
            countDownComponent = this.owner.countDownComponent;
            // Both branches skip the call when the countdown component is null instead of failing.
            if (countDownComponent != null) {
                countDownComponent.resumeCountDown();
            }
        } else {
            countDownComponent = this.owner.countDownComponent;
            if (countDownComponent != null) {
                countDownComponent.pauseCountDown();
            }
        }

    }
}
