/*
 * Formats dates and calendars in one fixed day-month-year pattern and reads a date's year, all in
 * the default time zone.
 */
package com.renrefen.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show them: dd/MM/yyyy.
 */
public class DateFormat {

    private static final String DEFAULT_FORMAT = "dd/MM/yyyy";

    public static String formatDefault(Date date) {
        // A new SimpleDateFormat per call, so no formatter is shared across threads; a null date
        // throws.
        return new SimpleDateFormat(DEFAULT_FORMAT).format(date);
    }

    public static String formatDefault(Calendar calendar) {
        return formatDefault(calendar.getTime());
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
