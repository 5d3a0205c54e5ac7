package com.elravo.adn.extend;

/** What a shake/turn/slide interaction reports. */
public class ShakeParams {
    public enum ClickType { SHACK, SLIDE, TURN }

    /**
     * One of SHACK, SLIDE or TURN. It stays null until a caller sets it.
     */
    public ClickType clickType;
}
