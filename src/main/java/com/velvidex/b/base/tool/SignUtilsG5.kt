/*
 * Produces a reward signature by joining the user id, current time, ecpm, reward and extra with
 * hyphens, then passing the text to RSA.encrypt.
 */
package com.velvidex.b.base.tool

import android.util.Log
import com.velvidex.base.business.cache.AppCache

/**
 * 权益签名.
 *
 */
object SignUtilsG5 {
    private const val TAG = "SignUtilsG5"

    /**
     * 使用RSA完成，ecpm/明文奖励/随机信息
     * @param ecpm 广告 ecpm
     * @return 反馈签名
     */
    fun getSign(
        ecpm: Int = 0,
        reward: String = "0",
        extra: String = "",
        isUseLongKey: Boolean = false,
    ): String {
        return try {
            val stringBuilder = StringBuilder()
            // A null user id becomes an empty field, so the text then starts with "-". For
            // example, id 42 with ecpm 0, reward "0" and extra "" gives "42-<millis>-0-0-".
            stringBuilder.append("${AppCache.User.userId ?: ""}-")
            stringBuilder.append("${System.currentTimeMillis()}-")
            stringBuilder.append("${ecpm}-") // ecpm
            stringBuilder.append("$reward-") // 明文奖励
            stringBuilder.append(extra) // 随机信息
            Log.d(TAG, "$stringBuilder")
            // A null result from RSA.encrypt and any exception both give an empty string, so
            // callers cannot tell the two apart.
            val sign = RSA.encrypt(stringBuilder.toString(), isUseLongKey) ?: ""
            Log.d(TAG, sign)
            sign
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
