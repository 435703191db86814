package com.renvivan.code.scanner.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text for the record lists.
 */
public class TimeUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String longToStringDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }
}
