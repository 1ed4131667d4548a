/*
 * Parses, counts and lists calendar days in yyyy-MM-dd form, each call using a fresh strict
 * formatter from dayFormat.
 */
package com.elnolor.com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * "yyyy-MM-dd" dates.
 */
public class DateUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        return format;
    }

    /** Days from start to end (negative when end is earlier); 0 when a date does not parse. */
    public static long getDayBetweenTwoDate(String start, String end) {
        try {
            // Rounding absorbs daylight-saving days: a 23-hour gap divides to about 0.96 and still
            // counts as 1.
            return Math.round((parseDate(end).getTime() - parseDate(start).getTime()) / (double) DAY_MS);
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Date parseDate(String date) throws ParseException {
        return dayFormat().parse(date);
    }

    /** Every day from start to end inclusive, comma-joined. */
    public static String getDateBetweenTwoDate(String start, String end) throws ParseException {
        SimpleDateFormat format = dayFormat();
        Calendar day = Calendar.getInstance();
        day.setTime(format.parse(start));
        Date last = format.parse(end);
        StringBuilder sb = new StringBuilder();
        // Runs while day is not after end, so equal dates give one entry and an end before start
        // gives empty text.
        while (!day.getTime().after(last)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return sb.toString();
    }

    /** True from 00:00 until 22:00. */
    public static boolean isBelongWithDrawTime() {
        // Uses the device clock and time zone: 21:59 returns true, and 22:00 returns false.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22;
    }
}
