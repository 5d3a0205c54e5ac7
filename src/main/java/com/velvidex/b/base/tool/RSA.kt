/*
 * Wraps Java's RSA primitives for Base64 text: key parsing, encryption with PKCS#1 v1.5 padding,
 * decryption with the stored private key, SHA256withRSA signing and verification, and 2048-bit key
 * generation. The one-argument encrypt chooses among two built-in public keys and an optional
 * g5_public_key from the app shell config, then passes the parsed key to the two-argument encrypt.
 * Every encoded output uses Base64 NO_WRAP, so it has no line breaks.
 */
package com.velvidex.b.base.tool

import android.util.Base64
import com.velvidex.base.business.base.BaseApp
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSA {
    /**
     * With Java's RSA cipher, ECB means one block per doFinal: the plaintext must fit within the
     * key's modulus size minus 11 bytes of PKCS#1 padding, or doFinal throws.
     */
    private const val KEY_ALGORITHM = "RSA/ECB/PKCS1Padding"
    const val SIGNATURE_ALGORITHM = "SHA256withRSA"
    private val PUBLIC_KEY:String =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQM1/XC2L9NNxi6IlvMUjF6zUf2Xb6z8CKYnyg4rp45rDyOtFSPfrCWbLwZlFUjw9U7aMeZUqhC+/ug6uHeV+0ztsG2xfOzD5HvQFFUCe2+Jxugv1yHIWan8sabhTYFqV5NTTrop0f2UB69S+Frp2X/YZtGYb47Xjh9yW7u7y6kwIDAQAB"
    private val PUBLIC_KEY2:String =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1SPd+x7W+vxiLLSsK7SEpQ6btwKEgVOlMi+XzaqDlRwXf5VyPMD7l3Tub1CvE/y7/VlAtN6rntSQZtW+8jqyxT6eqCiUXmd7Q0AdBAw2UR9ACjuIN+0Ozt0IUSOCJ3a/Hk1hDPF+xmUhQaL5sqxnec1SqTeF4AI0iiqsepK9IZQIDAQAB"

    private val PRIVATE_KEY:String =
        "heiehie"


    /**
     * 生成RSA密钥对
     */
    @Throws(Exception::class)
    fun generateKeyPair(): KeyPair {
        val keyGen = KeyPairGenerator.getInstance("RSA")
        // Creates a fresh pair on each call; nothing here stores it.
        keyGen.initialize(2048, SecureRandom())
        return keyGen.generateKeyPair()
    }

    /**
     * 将Base64编码装换为公钥对象
     */
    @Throws(Exception::class)
    fun string2PublicKey(pubStr: String):PublicKey{
        // Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. Malformed Base64 throws
        // IllegalArgumentException, and a bad encoding throws InvalidKeySpecException.
        val keyBytes = Base64.decode(pubStr, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * 将Base64编码装换为私钥对象
     */
    @Throws(Exception::class)
    fun string2PrivateKey(priStr: String):PrivateKey{
        // Works like string2PublicKey, but for a PKCS#8 private key encoding.
        val keyBytes = Base64.decode(priStr, Base64.NO_WRAP)
        val keySpec = PKCS8EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePrivate(keySpec)
    }

    /**
     * 使用公钥加密
     */
    @Throws(Exception::class)
    fun encrypt(data: String, useLongKey:Boolean = false): String {
        // useLongKey always selects PUBLIC_KEY2. Otherwise, when the shell config has
        // g5_public_key, that value is used, falling back to PUBLIC_KEY only if the value is
        // missing. Without the entry, PUBLIC_KEY is used.
        var key = PUBLIC_KEY2
        if(BaseApp.appInfo.getAppShellConfig().has("g5_public_key")){
            key = if(useLongKey){
                PUBLIC_KEY2
            }else{
                BaseApp.appInfo.getAppShellConfig().optString("g5_public_key", PUBLIC_KEY)
            }
            return encrypt(data, string2PublicKey(key))
        }
        key = if(useLongKey){
            PUBLIC_KEY2
        }else{
            PUBLIC_KEY
        }
        return encrypt(data, string2PublicKey(key))
    }

    /**
     * 使用公钥加密
     */
    @Throws(Exception::class)
    fun encrypt(plainText: String, publicKey: PublicKey?): String {
        val cipher = Cipher.getInstance(KEY_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS#1 v1.5 padding is random, so the same text encrypts to a different string each
        // time.
        val encryptedBytes = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
    }

    /**
     * 使用私钥解密
     */
    @Throws(Exception::class)
    fun decrypt(cipherText: String?): String {
        // Parses PRIVATE_KEY as PKCS#8 on every call before decrypting.
        return decrypt(cipherText, string2PrivateKey(PRIVATE_KEY))
    }

    /**
     * 使用私钥解密
     */
    @Throws(Exception::class)
    fun decrypt(cipherText: String?, privateKey: PrivateKey?): String {
        // cipherText must be Base64 of exactly one RSA block, such as one result of encrypt.
        // Output from RSAUtils holds several blocks and would need splitting first.
        val encryptedBytes = Base64.decode(cipherText?.toByteArray(), Base64.NO_WRAP)
        val cipher = Cipher.getInstance(KEY_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val decryptedBytes = cipher.doFinal(encryptedBytes)
        return String(decryptedBytes, StandardCharsets.UTF_8)
    }

    /**
     * 使用私钥签名
     */
    @Throws(Exception::class)
    fun sign(plainText: String, privateKey: PrivateKey?): String {
        val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
        signature.initSign(privateKey)
        signature.update(plainText.toByteArray(StandardCharsets.UTF_8))
        val signedBytes = signature.sign()
        return Base64.encodeToString(signedBytes, Base64.NO_WRAP)
    }

    /**
     * 使用公钥验证签名
     */
    @Throws(Exception::class)
    fun verify(plainText: String, signature: String?, publicKey: PublicKey?): Boolean {
        val sig = Signature.getInstance(SIGNATURE_ALGORITHM)
        sig.initVerify(publicKey)
        sig.update(plainText.toByteArray(StandardCharsets.UTF_8))
        // A signature that decodes but does not match yields false; text that is not Base64 throws
        // instead.
        val signedBytes = Base64.decode(signature, Base64.NO_WRAP)
        return sig.verify(signedBytes)
    }
}
