package com.elravo.sdk.service;

import com.elravo.adn.extend.ShakeParams;

/** Told when the phone is shaken / turned past the configured threshold. */
public abstract class ShakeCallback {
    public abstract void onShake(ShakeParams params);

    /** Told when the measured angle changes (to redraw a guide). */
    public interface ShakeListener {
        void onStateChanged();
    }
}
