package com.elravo.sdk.util;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.iso.ReflectInvoker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5) of config traffic when encryption is on; key = MD5 of the app key (the SDK's own key is not in the tree). */
public final class CryptoUtil {
    private CryptoUtil() {}

    public static byte[] encrypt(byte[] data, AdContextBase adContext) {
        return run(Cipher.ENCRYPT_MODE, data, adContext);
    }

    public static String decrypt(byte[] data, AdContextBase adContext) {
        byte[] plain = run(Cipher.DECRYPT_MODE, data, adContext);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] data, AdContextBase adContext) {
        if (data == null) return null;
        try {
            Object sdkConfig = adContext == null ? null : adContext.getSdkConfig();
            Object appKey = sdkConfig == null ? null
                    : ReflectInvoker.invoke(sdkConfig, new Object[0], "com.elravo.api.SdkConfig", "getAppKey", "()Ljava/lang/String;");
            byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(appKey).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
