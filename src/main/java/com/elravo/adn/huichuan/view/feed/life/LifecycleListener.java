package com.elravo.adn.huichuan.view.feed.life;

/** Host page lifecycle seen through LifecycleFragment (resume, pause, destroy). */
public interface LifecycleListener extends LifecycleCallback {
    @Override
    default void onStart() {
    }

    @Override
    default void onStop() {
    }
}
