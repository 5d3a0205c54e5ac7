package com.heytap.lib.a

import android.os.Build
import android.util.Base64

object a {

  /**
   * Builds the route data string and encodes it with Base64.
   *
   * Format: 1\u0001{pushType}\u0001{tag}\u0001{model}\u0001{brand}\u0001{extra}\u0001{channel}
   *
   * @return The Base64 encoded route data.
   */
  @JvmStatic
  fun a(
    tag: String?,
    extra: String?,
    pushType: String?,
    channel: String?
  ): String {
    // A null argument is written into the payload as the text "null", not dropped.
    val model = Build.MODEL
    val brand = Build.BRAND
    // Construct the raw string payload
    val rawPayload =
      "1\u0001$pushType\u0001$tag\u0001$model\u0001$brand\u0001$extra\u0001$channel"

    // Encode to Base64 using the NO_WRAP flag
    val encodedBytes =
      Base64.encode(rawPayload.toByteArray(), Base64.NO_WRAP)

    // NO_WRAP leaves out line breaks, so the result is a single line.
    return String(encodedBytes)
  }
}
