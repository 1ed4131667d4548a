/*
 * Reads and writes string values in the private customer_info02 preferences file.
 */
package com.elnolor.com.utils;

import android.content.Context;

/**
 * The account's other keys in SharedPreferences.
 */
public class StorageCustomerInfo02Util {

    private static final String NAME = "customer_info02";

    /** The stored value, "" when missing. */
    public static String getInfo(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInfo(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its success result is dropped.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
