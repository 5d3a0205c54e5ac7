/*
 * Persists one sid string per ad slot in the SharedPreferences file named noah_sdk_acs_service,
 * under the key noah_sdk_acs_slot_ followed by the slot key. saveSid copies the key_sid value out
 * of a finished request's data, and getStoredSid reads it back for a later task of the same slot.
 * Both methods resolve the preferences and build the key the same way, so changing one must change
 * the other.
 */
package com.elravo.sdk.business.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.iso.ReflectInvoker;

public class AcsSidStore {

    public static String getStoredSid(AdRequestTask task) {
        Context context = task.getAdContext().getAppContext();
        SharedPreferences sp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{context, "noah_sdk_acs_service"}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        String slotKey = task.getSlotKey();
        String strParamName = "noah_sdk_acs_slot_" + slotKey;
        // An empty string, not null, comes back when nothing was saved for this slot.
        String sid = sp.getString(strParamName, "");
        return sid;
    }

    public static void saveSid(AdRequestTask task, NetRequest netRequest) {
        String result;
        Context context = task.getAdContext().getAppContext();
        SharedPreferences sp = (SharedPreferences) ReflectInvoker.invokeStatic(new Object[]{context, "noah_sdk_acs_service"}, "com.elravo.sp.SharedPreferencesUtils", "getSharedPreferences", "(Landroid/content/Context;Ljava/lang/String;)Landroid/content/SharedPreferences;");
        SharedPreferences.Editor editor = sp.edit();
        String slotKey = task.getSlotKey();
        String key = "noah_sdk_acs_slot_" + slotKey;
        Object object = netRequest.getRequestData().get("key_sid");
        // A missing or non-String key_sid stores an empty string, which overwrites any earlier sid
        // for the slot.
        if (object instanceof String) {
            result = (String) object;
        } else {
            result = "";
        }
        editor.putString(key, result);
        // apply() writes to disk asynchronously, while the in-memory preferences show the new
        // value at once.
        editor.apply();
    }

}
