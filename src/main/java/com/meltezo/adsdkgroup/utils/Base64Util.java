package com.meltezo.adsdkgroup.utils;

import android.util.Base64;

public class Base64Util {

    public static byte[] base64ToByteArray(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String byteArrayToBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
