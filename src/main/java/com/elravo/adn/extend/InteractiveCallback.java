package com.elravo.adn.extend;

/** Callbacks of the splash interaction views (shake, slide unlock, multiple buttons). */
public interface InteractiveCallback {
    String getInteractTipText();

    void onMultipleBtnClick(String btnId, int index);

    void onShake(ShakeParams params);

    void onSlideUnlock();
}
