package com.telsavel.restaurants.online.helpers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the dates of the web services ("yyyy-MM-dd", optionally followed by " HH:mm:ss") into
 * dates in the device's format; a date that can't be read is shown as given.
 */
public class DateHelper {

    private static Date parse(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(serverDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date of the web services, e.g. "12 March 2016". */
    public static String getFormattedDate(String serverDate) {
        Date date = parse(serverDate);
        return date == null ? serverDate : DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    /** A closure's start or end date, e.g. "12 March 2016". */
    public static String getFormattedClosureDate(String closureDate) {
        return getFormattedDate(closureDate);
    }
}
