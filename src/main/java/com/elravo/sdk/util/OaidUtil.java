package com.elravo.sdk.util;

import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

public final class OaidUtil {
    private OaidUtil() {}

    /** The OAID the host app handed to the SDK's config. */
    public static String getOAID() {
        Object config = SdkConfigContext.getAdContext().getSdkConfig();
        Object oaid = config == null ? null
                : ReflectInvoker.invoke(config, new Object[0], "com.elravo.api.SdkConfig", "getOaid", "()Ljava/lang/String;");
        return oaid == null ? "" : (String) oaid;
    }
}
