/*
 * Builds a signature from the user id, the current time, the app id and an optional ecpm. The text
 * is RSA-encrypted with a public key and encoded as URL-safe Base64 without line wraps.
 * getCommonSign assembles the plain text, and encryptByPublicKey splits it into chunks that each
 * fit one PKCS#1 v1.5 block.
 */
package com.velvidex.b.base.tool

import android.util.Base64
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object SignUtils {

    /**
     * This is a var because getCommonSign replaces it with the app's configured key whenever that
     * key is not blank, and the replacement stays in place for later calls.
     */
    private var RSA_PUBLIC_KEY_ECPM =
        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJdnTpz18fvcwL/7hPQVQKnM1T/BXmejKjFlPo/" +
                "Nbc7rKmSugAC3RaytVNoFzuo+inaU3udc/CleV/BLK88fG/cCAwEAAQ=="

    /**
     * 公共签名
     */
    fun getCommonSign(ecpm: String = ""): String {
        if (BaseApp.appInfo.publicKeyG1().isNotBlank()) {
            RSA_PUBLIC_KEY_ECPM = BaseApp.appInfo.publicKeyG1()
        }
        // The plain text is userId_timeMillis_appId, with _ecpm appended only when ecpm is not
        // blank.
        return StringBuilder().apply {
            append(AppCache.User.userId)
            append("_").append(System.currentTimeMillis())
            append("_").append(BaseApp.appInfo.appId())
            if (ecpm.isNotBlank()) {
                append("_").append(ecpm)
            }
        }.toString().let {
            // Any exception here makes the method return the literal string "null" instead of
            // throwing.
            try {
                return@let Base64.encodeToString(
                    encryptByPublicKey(it.toByteArray(), RSA_PUBLIC_KEY_ECPM),
                    Base64.NO_WRAP or Base64.URL_SAFE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "null"
        }
    }

    /**
     * 公钥加密（按密钥长度减 11 字节分段）
     */
    @Throws(java.lang.Exception::class)
    fun encryptByPublicKey(data: ByteArray, publicKey: String?): ByteArray {
        // 对公钥进行 Base64 解码
        val keyBytes: ByteArray = Base64.decode(publicKey, Base64.DEFAULT)
        // 取公钥
        val x509KeySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val pubKey = keyFactory.generatePublic(x509KeySpec)
        // Cipher负责完成加密或解密工作
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        // 设置为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        // PKCS#1 v1.5 padding takes 11 bytes, so each chunk is the modulus length in bytes minus
        // 11. For a 1024-bit modulus that is 128 - 11 = 117.
        val blockSize = ((pubKey as RSAPublicKey).modulus.bitLength() + 7) / 8 - 11
        val dataLength = data.size
        var offset = 0
        var step = 0
        val baos = ByteArrayOutputStream()
        // Trace with blockSize 117 and 130 bytes of data. Step 1 sets offset to 117; 13 bytes
        // remain beyond it, so bytes 0..116 are encrypted. Step 2 sets offset to 234; nothing
        // remains beyond it, so the last 130 - 234 + 117 = 13 bytes, starting at 117, are
        // encrypted. Each chunk yields one modulus-sized block, 256 bytes in all here. Empty data
        // skips the loop and returns an empty array.
        while (dataLength - offset > 0) {
            step++
            offset = step * blockSize
            val cache = if (dataLength - offset > 0) cipher.doFinal(data, offset - blockSize, blockSize) else
                cipher.doFinal(
                    data, offset - blockSize,
                    dataLength - offset + blockSize
                )
            baos.write(cache, 0, cache.size)
        }
        val encrypted = baos.toByteArray()
        baos.close()
        return encrypted
    }

}
