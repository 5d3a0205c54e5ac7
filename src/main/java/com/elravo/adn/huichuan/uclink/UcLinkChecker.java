package com.elravo.adn.huichuan.uclink;

import android.text.TextUtils;

/** Recognises UC deep links (uclink://... or uc://...). */
public class UcLinkChecker {
    public static boolean isUcLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("uclink://") || u.startsWith("uc://");
    }
}
