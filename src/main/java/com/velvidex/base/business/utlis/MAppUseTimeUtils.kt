/*
 * Reports foreground usage time from a loop on the IO dispatcher that wakes once a minute.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.stat.MStatOld
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object MAppUseTimeUtils {

    fun reportAppUseTimePeriodic() {
        CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                if (BaseApp.isAppForeground()) {
                    // Each foreground check credits a full minute (60,000 ms), so usage is counted
                    // in whole-minute steps.
                    MStatOld.appUseTime(1000L * 60)
                }
                delay(1000L * 60)
            }
        }
    }
}
