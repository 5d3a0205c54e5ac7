/*
 * Turns Base64 text into Bitmaps by decoding it with DEFAULT flags and passing the bytes to
 * BitmapFactory, which returns null when they are not a decodable image.
 */
package com.meltezo.base.sdk.util.anim

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object Base64ImgHelper {
    fun decodeBase64ToBitmap(base64: String): Bitmap? {
        val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    fun btn_ad_download(): Bitmap? {
        val base64String =
            ""
        return decodeBase64ToBitmap(base64String)
    }

    fun btn_ad_see_more(): Bitmap? {
        val base64String =
            ""
        return decodeBase64ToBitmap(base64String)
    }

}
