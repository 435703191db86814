/*
 * Each call builds its own SimpleDateFormat in the device's default locale, so no formatter is
 * shared between threads.
 */
package com.renvivan.code.scanner.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class TimeUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String longToStringDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    /** Now, as stored in History1Model.time (sorts as text). */
    public static String getCurrentTime() {
        // Fixed-width, zero-padded fields keep text order equal to time order.
        return formatDate(new Date(), "yyyy/MM/dd HH:mm:ss");
    }
}
