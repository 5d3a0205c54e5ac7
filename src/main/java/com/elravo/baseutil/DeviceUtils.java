package com.elravo.baseutil;

public class DeviceUtils {
    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
