package com.elnolor.com.utils;

import android.content.Context;

/**
 * The merchant's keys (customerNum, agentNo, feilv, ist0, ispool) in SharedPreferences.
 */
public class StorageCustomerInfoUtil {

    private static final String NAME = "customer_info";

    /** The stored value, "" when missing. */
    public static String getInfo(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInfo(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
