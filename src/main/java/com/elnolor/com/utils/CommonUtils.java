package com.elnolor.com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Digests, amount formatting, network state and tap guards.
 */
public class CommonUtils {

    private static final long DOUBLE_CLICK_MS = 800;
    private static long lastClick;
    private static long lastClick2;

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Amount text (may end in ".") in "0.00" form. */
    public static String format(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** As format, after a backspace: "" gives "0.00". */
    public static String format00(String amount) {
        return amount == null || amount.length() == 0 ? "0.00" : format(amount);
    }

    /** Yuan amount text to whole fen digits. */
    public static String formatMoneyToFen(String amount) {
        return new BigDecimal(amount).movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    /** The active network's type, -1 when there is none. */
    public static int getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** The current time in the given pattern. */
    public static String getTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** True for a repeat tap within a short interval (a tap at the same instant is not a repeat). */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick != 0 && now > lastClick && now - lastClick < DOUBLE_CLICK_MS;
        lastClick = now;
        return fast;
    }

    /** As isFastDoubleClick, with its own timer. */
    public static synchronized boolean isFastDoubleClick2() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick2 != 0 && now > lastClick2 && now - lastClick2 < DOUBLE_CLICK_MS;
        lastClick2 = now;
        return fast;
    }

    /** Masks all but the first head and last tail characters with '*'. */
    public static String translateShortNumber(String number, int head, int tail) {
        if (number == null || number.length() <= head + tail) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.substring(0, head));
        for (int i = head; i < number.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(number.substring(number.length() - tail)).toString();
    }
}
