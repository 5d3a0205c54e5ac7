package com.meltezo.adv2.utils;

import android.util.Base64;

import com.meltezo.adv2.AdSdkV2;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
    /** 解密服务端 DES 加密(Base64)的内容, 密钥为应用的 accessKey */
    public static String decrypt(String data) throws Exception {
        DESKeySpec spec = new DESKeySpec(AdSdkV2.instance().getAccessKey().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
