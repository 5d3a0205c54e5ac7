package com.elravo.adn.huichuan.api;

/** A Huichuan slot's settings as the browser and landing pages see them. */
public interface SlotConfig {
    /**
     * The browser and landing pages read both values from an implementation.
     */
    String getPid();

    String getWxAppId();
}
