package com.elnolor.com.utils;

import android.content.Context;

/**
 * Device settings (bluetooth_address, terminal_type) in SharedPreferences.
 */
public class StorageAppInfoUtil {

    private static final String NAME = "app_info";

    /** The stored value, "" when missing. */
    public static String getInfo(String key, Context context) {
        return getInfo(key, "", context);
    }

    /** The stored value, defValue when missing. */
    public static String getInfo(String key, String defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putInfo(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
