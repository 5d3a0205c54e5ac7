package com.elravo.adn.base.utils;

public class Md5Utils {
    public static String md5(String s) {
        return com.elravo.baseutil.Md5Utils.md5(s);
    }
}
