/*
 * Global-layout callback that unregisters itself from the owner's clickMessageContainer view tree
 * observer on its first call, so each registration runs once.
 */
package splash;

import android.view.ViewTreeObserver;

public final class RemoveGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SplashTemplate owner;

    public RemoveGlobalLayoutListener(SplashTemplate splashTemplate) {
        owner = splashTemplate;
    }

    @Override
    public final void onGlobalLayout() {
        this.owner.clickMessageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
