/*
 * Wraps android.util.Log, prefixing every tag with MiniPOS_ and running each call only while DEBUG
 * is true.
 */
package com.renlario.minipos.util;

import android.util.Log;

public class Logger {
    final public static String _PRE = "MiniPOS_";
    /**
     * As a compile-time constant, false here would turn all four methods into no-ops.
     */
    public static final boolean DEBUG = true;

    public static void i(String _CLS, String msg) {
        // A _CLS of "Main" logs under tag "MiniPOS_Main".
        if (DEBUG)
            Log.i(_PRE + _CLS, msg);
    }

    public static void d(String _CLS, String msg) {
        if (DEBUG)
            Log.d(_PRE + _CLS, msg);
    }

    public static void e(String _CLS, String msg) {
        if (DEBUG)
            Log.e(_PRE + _CLS, msg);
    }

    public static void v(String _CLS, String msg) {
        if (DEBUG)
            Log.v(_PRE + _CLS, msg);
    }
}
