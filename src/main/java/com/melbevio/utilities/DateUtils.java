/*
 * Reads the server's timestamps and formats them for display, with a new English-locale
 * SimpleDateFormat on each call.
 */
package com.melbevio.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's timestamps ("yyyy-MM-dd HH:mm:ss", also with a "T" between date and time) read and
 * shown as "dd-MM-yyyy hh:mm aa", as the transaction lists show them.
 */
public class DateUtils {
    public static Date parseDate(String timestamp) throws ParseException {
        // Replacing every 'T' with a space lets one pattern read both forms. parse(String) ignores
        // text after the seconds, so a fractional part is dropped.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timestamp.replace('T', ' '));
    }

    public static String formatDate(Date date) {
        // "hh" is the 12-hour clock and "aa" the AM/PM marker, which the English locale writes as
        // AM or PM.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH).format(date);
    }
}
