/*
 * Public, non-final static fields, so any class can read or overwrite these shared settings.
 */
package com.renlario.minipos.util;

public class XnSetting {
    public static byte ID = 0;
    public static int BlueToothCommType = 1;
    public static int nSupportDeviceCount = 2;
    public static String BM77_DEVICE_TYPE = "XN80-";
}
