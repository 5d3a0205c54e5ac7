/*
 * Generates RSA key pairs, exports them as Base64 text, and decrypts data with a Base64 public
 * key, which undoes encryption done with the matching private key. When the class loads, a static
 * block builds one 1024-bit pair through genKeyPair and stores both keys as Base64 strings via
 * getPublicKey and getPrivateKey. If that fails, the stack trace is printed and both strings stay
 * null. Decrypting Base64 text runs decryptByPublicKeyFormBase64, then decryptByPublicKey, which
 * rebuilds the X.509 public key and decrypts the input in consecutive 128-byte blocks.
 */
package com.meltezo.adsdkgroup.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * Algorithm name passed to both KeyPairGenerator and KeyFactory, so generated and parsed keys
     * use the same algorithm.
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * Map keys under which genKeyPair stores each key and the getters read it back; changing one
     * side alone makes a getter receive null and throw NullPointerException.
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    private static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * RSA最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    /**
     * 默认RSA公钥
     */
    public static String DEFAULT_RSA_PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCepRHtlMJ6JbjqeSYaQTtBi1wfbX50+91SWc7JnFhAQoOBGMhYi+zG51wocBnI7DsBCgk2un3irEO3n38zgYNL0BbRg3ljLq4uynw1vkRTRiYphVI5T/LJk/xhxheDWtLej3jHY5z64KGF1sTWm+ASiXJx+qLZsFXj6WSO7psEVwIDAQAB";
    /**
     * 类加载时生成的公私钥对
     */
    static String publicKey;
    /**
     * Filled by the static block below; both strings remain null if key generation threw.
     */
    static String privateKey;

    static {
        // Runs once at class load; an exception is printed, not rethrown, so the class still
        // loads.
        try {
            Map<String, Object> keyMap = genKeyPair();
            publicKey = getPublicKey(keyMap);
            privateKey =  getPrivateKey(keyMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成密钥对
     *
     * @return 包含公钥和私钥的Map
     * @throws Exception
     */
    public static Map<String, Object> genKeyPair() throws Exception {
        // Makes a fresh pair on each call. A 1024-bit modulus means each RSA ciphertext block is
        // 128 bytes, the size MAX_DECRYPT_BLOCK steps by in decryptByPublicKey.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGenerator.initialize(1024);    // 初始化密钥
        // 生成密钥对
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        // 公钥
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Holds the key objects themselves, not their encoded text; capacity 2 fits the two
        // entries.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY, rsaPublicKey);
        keyMap.put(PRIVATE_KEY, rsaPrivateKey);
        return keyMap;
    }

    /**
     * 公钥解密
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     * @return byte[]
     * @throws Exception
     */
    public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
        // The key text must be Base64 of an X.509 public key encoding, as getPublicKey produces;
        // any other encoding makes generatePublic throw InvalidKeySpecException.
        byte[] keyBytes = Base64Util.base64ToByteArray(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // PKCS#1 v1.5 padding must match what the encrypting side used, or doFinal throws
        // BadPaddingException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Each chunk is decrypted on its own and the plaintexts are concatenated. For 256
            // input bytes, offset 0 decrypts bytes 0-127, offset 128 decrypts 128-255, and offset
            // 256 ends the loop. Empty input skips the loop and returns an empty array.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // Offset is recomputed from the block count, giving the sequence 0, 128, 256 and so
            // on.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }


    /**
     * 取得私钥(BASE64编码)
     *
     * @throws Exception
     */
    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        // getEncoded on an RSA private key yields its PKCS#8 bytes; a map without this entry
        // throws NullPointerException here.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return Base64Util.byteArrayToBase64(key.getEncoded());
    }

    /**
     * 取得公钥(BASE64编码)
     *
     * @throws Exception
     */
    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        // A public key encodes as X.509 bytes, the format decryptByPublicKey parses back.
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return Base64Util.byteArrayToBase64(key.getEncoded());
    }

    /**
     * Prints a newly generated pair to standard error; it is separate from the pair made at class
     * load.
     */
    public static void main(String[] args) throws Exception {
        Map<String, Object> keyMap = genKeyPair();
        String publicKey = getPublicKey(keyMap);
        String privateKey = getPrivateKey(keyMap);
        System.err.println("公钥: \n\r" + publicKey);
        System.err.println("私钥： \n\r" + privateKey);
    }

    /**
     * base64格式字符，用指定公钥解密
     * @param data base64格式密文
     * @param pubkey  base64格式公钥
     * @return 原文
     */
    public static String decryptByPublicKeyFormBase64(String data, String pubkey) throws Exception {
        byte[] bytes = Base64Util.base64ToByteArray(data);
        byte[] decryptByte = decryptByPublicKey(bytes, pubkey);
        // Decrypted bytes become text using the platform default charset.
        return new String(decryptByte);
    }

}
