package com.elravo.adn.base.web.js.jssdk;

public interface JsThreadExecutor {
    /** Runs on the ui thread. */
    void post(Runnable runnable);

    /** Runs on a background thread. */
    void execute(Runnable runnable);
}
