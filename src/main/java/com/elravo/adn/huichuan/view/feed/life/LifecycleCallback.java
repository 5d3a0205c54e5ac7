/*
 * Receives start, stop, resume, pause and destroy events relayed from a host fragment.
 */
package com.elravo.adn.huichuan.view.feed.life;

public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();
}
