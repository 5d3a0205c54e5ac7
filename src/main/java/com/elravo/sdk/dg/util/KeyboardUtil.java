package com.elravo.sdk.dg.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides even an explicitly shown keyboard. A missing service is skipped.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
