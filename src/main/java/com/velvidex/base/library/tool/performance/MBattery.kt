/*
 * Keeps the latest battery level, temperature and charging state in shared mutable fields. A
 * receiver for ACTION_BATTERY_CHANGED overwrites these fields on each battery broadcast. Until
 * registerReceiver has run and a broadcast has arrived, the fields keep their defaults of 0, 0 and
 * false.
 */
package com.velvidex.base.library.tool.performance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object MBattery {
    var batteryTemperature = 0f
    var batteryLevel = 0f
    var batteryIsCharging = false

    fun registerReceiver(context: Context) {
        // One receiver instance is created and reused, so repeated calls pass the same object to
        // registerReceiver.
        if (batteryReceiver == null) {
            batteryReceiver = MBatteryReceiver()
        }
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(batteryReceiver, filter)
    }

    private var batteryReceiver: MBatteryReceiver? = null

    //电量变化广播接收
    class MBatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                if (level >= 0 && scale >= 0) {
                    // Dividing by a Float keeps the fraction: level 45 and scale 100 give 0.45 *
                    // 100 = 45.0. If either extra is missing (-1), the previous level is kept.
                    batteryLevel = level / scale.toFloat() * 100
                }
                /**
                 * 获取电池温度
                 */
                batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10.0f
                // The temperature extra is in tenths of a degree, so 325 becomes 32.5; a missing
                // extra gives -0.1.
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery counts as charging, so the flag stays true while the device is
                // plugged in at 100%.
                batteryIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            }
        }
    }
}
