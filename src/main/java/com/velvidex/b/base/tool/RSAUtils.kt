/*
 * Encrypts data of any length with a Base64 public key. It splits the data into pieces of at most
 * 117 bytes, encrypts each piece as its own PKCS#1 block and concatenates the blocks.
 */
package com.velvidex.b.base.tool

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtils {

    /**
     * RSA公钥加密
     *
     * @param data      加密数据的byte数组
     * @param publicKey 公钥
     * @return 加密后的字节数组
     */
    @Throws(Exception::class)
    fun encryptByPublicKey(data: ByteArray, publicKey: String?): ByteArray {
        // base64编码的公钥
        val decoded = Base64.decode(publicKey, Base64.DEFAULT)
        // Base64.DEFAULT decoding accepts line breaks in the key text.
        val pubKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(decoded))
        // RSA加密
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        var endData: ByteArray?
        val total = data.size
        val byteOut = ByteArrayOutputStream()
        var i = 0
        // 分段加密，每段最多117字节
        while (total - i * 117 > 0) {
            // For example, 250 bytes give pieces at offsets 0, 117 and 234, with sizes 117, 117
            // and 16. Empty data skips the loop and returns an empty array. Each doFinal resets
            // the cipher, so it is reused for the next piece.
            endData = if (total - i * 117 > 117) {
                cipher.doFinal(data, i * 117, 117)
            } else {
                cipher.doFinal(data, i * 117, total - i * 117)
            }
            byteOut.write(endData, 0, endData.size)
            i++
        }
        endData = byteOut.toByteArray()
        byteOut.close()
        return endData
    }
}
