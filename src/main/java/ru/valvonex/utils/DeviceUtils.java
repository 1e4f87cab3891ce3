package ru.valvonex.utils;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() { }

    /** The device's model name, as the device gives it. */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
