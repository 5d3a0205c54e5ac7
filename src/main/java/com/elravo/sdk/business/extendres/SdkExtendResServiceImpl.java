/*
 * Defers ExtResManager initialization to a task posted through ThreadManager instead of running it
 * in the caller.
 */
package com.elravo.sdk.business.extendres;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.service.SdkExtendResService;

public class SdkExtendResServiceImpl implements SdkExtendResService {

    @Override
    public void init() {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                ExtResManager.getInstance().init();
            }
        });
    }
}
