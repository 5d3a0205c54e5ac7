/*
 * Countdown-end callback that sets the owner template's SplashAdUtil countDownFinished flag and
 * then calls its notifyFinish, in that order.
 */
package splash;

import com.alimm.tanx.core.utils.CountDownComponent;

import util.SplashAdUtil;

public final class CountDownFinishListener implements CountDownComponent.OnFinishListener {
    public final BaseTemplate owner;

    public CountDownFinishListener(BaseTemplate template) {
        this.owner = template;
    }

    @Override
    public final void onFinish() {
        SplashAdUtil util = this.owner.splashAdUtil;
        util.countDownFinished = true;
        util.notifyFinish();
    }
}
