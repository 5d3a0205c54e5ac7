/*
 * Runs a callback either through ThreadManager.post with code 2 or inline on the current thread.
 */
package com.elravo.adn.huichuan.api;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.service.SdkContext;

public class HcCallbackDispatcher {

    // 按配置决定切到主线程执行回调，还是在当前线程直接执行
    public static void dispatch(Runnable runnable) {
        // Checked per call; the default 0 runs the callback inline.
        if (SdkContext.getAdContext().getServerConfig().getIntWithDefault(
                "hc_callback_in_main_thread", 0) == 1) {
            ThreadManager.post(2, runnable);
        } else {
            runnable.run();
        }
    }
}
