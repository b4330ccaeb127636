/*
 * Reads the ANDROID_ID secure setting through the context's content resolver; the result is null
 * when the setting is absent.
 */
package com.bralazo.common.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
