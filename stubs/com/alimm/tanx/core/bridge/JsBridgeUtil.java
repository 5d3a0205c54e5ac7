// Stand-in for the Tanx SDK's JS bridge: the ad callbacks a page can call.
package com.alimm.tanx.core.bridge;

public class JsBridgeUtil {
    public interface AdInterface {
        void adSkip(boolean skip);
        void adClose();
    }
}
