package com.elravo.sdk.business.render;

import com.elravo.api.ISdkBridge;

/** Holds the shell's bridge given to the render service at init. */
public class RenderBridge {
    private static ISdkBridge sdkBridge;

    static void setSdkBridge(ISdkBridge bridge) {
        sdkBridge = bridge;
    }

    public static ISdkBridge getSdkBridge() {
        return sdkBridge;
    }
}
