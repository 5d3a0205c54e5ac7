/*
 * Coroutine body that pops the clipboard cash tip popRepeatNum times, pausing between pops; each
 * pop reads the current values from the shared references.
 */
package com.velvidex.b.base.js.call

import android.app.Activity
import com.velvidex.b.base.clip.ClipNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicReference
import kotlin.random.Random

/**
 * 按次数弹出剪贴板提示，每次间隔随机延迟
 */
internal class JsCallNativeG5HandleJsCallClosure1x1x3(
    private val popRepeatNum: AtomicReference<Int?>,
    private val activity: Activity,
    private val amount: AtomicReference<Long?>,
    private val randoms: AtomicReference<Array<Long?>?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null count means zero pops.
        repeat(popRepeatNum.get() ?: 0) {
            // When the count is above zero, randoms must be non-null or !! throws
            // NullPointerException; a null amount becomes 0.
            ClipNotification.popWxTip(activity, amount.get() ?: 0L, randoms.get()!!, OpenCashListCallback())
            // The upper bound is exclusive, so each pause is 100 to 199 ms.
            delay(Random.nextInt(100, 200).toLong())
        }
    }
}
