/*
 * Reads and writes booleans in the private preferences file PREFS_NAME, which UserStore also uses.
 * A missing key yields the caller's default.
 */
package com.bralazo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Booleans kept in the SDK's SharedPreferences file.
 */
public class StoreUtils {
    public static final String PREFS_NAME = "lmd_sdk_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * apply returns before the disk write, but later reads see the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
