/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, Dates and display text in English or Arabic, and
 * turns second counts into duration text built from string resources. formatSeconds and
 * formatElapsedTime split a count into hours, minutes and seconds and pass them to
 * formatDurationParts, which combines units, or formatSingleUnit, which keeps only the largest
 * one. Parse failures are logged through MessageUtils and answered with the input or an empty
 * string. The four static formatters are shared by all callers; most other methods build a new
 * SimpleDateFormat on each call.
 */
package com.dalvanix.core.utils;

import android.content.Context;

import app.data.StringIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    static SimpleDateFormat englishDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Locale.getDefault is read once at class load, so formatDateTime keeps that locale even if
     * the default changes later.
     */
    static SimpleDateFormat localeDateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    static SimpleDateFormat englishShortDateFormat = new SimpleDateFormat("hh:mm   dd, MMM yyyy", Locale.ENGLISH);
    static SimpleDateFormat arabicShortDateFormat = new SimpleDateFormat("hh:mm   dd, MMM yyyy", new Locale("ar"));

    public static String formatDateTime(Date dateObject) {
        return localeDateTimeFormat.format(dateObject);
    }

    public static String formatDateTimeDefault(boolean isArabic, Date dateObject) {
        // Reads the default locale at each call, unlike formatDateTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dateObject);
    }

    public static String formatDayDate(boolean isArabic, Date dateObject) {
        if (!isArabic)
            return new SimpleDateFormat(" EEE,dd MMM yyyy", Locale.ENGLISH).format(dateObject);
        return new SimpleDateFormat(" EEE,dd MMM yyyy", new Locale("ar")).format(dateObject);
    }

    public static String formatTime(boolean isArabic, Date dateObject) {
        if (!isArabic)
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(dateObject);
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(dateObject);
    }

    public static String formatSeconds(Context context, long seconds) {
        // Example: 3725 seconds gives hours 1, remainder 125, minutes 2 and seconds 5.
        long hours = seconds / 3600;
        seconds %= 3600;
        long minutes = seconds / 60;
        seconds %= 60;
        return formatDurationParts(context, hours, minutes, seconds);
    }

    public static String formatDurationParts(Context context, long hours, long minutes, long seconds) {
        String result = "";
        // At 24 hours or more only a day count is returned; minutes and seconds are dropped.
        // Example: 25 hours gives "1" plus the day string.
        if (hours >= 24) {
            long days = hours / 24;
            if (days == 1) {
                result = (String.valueOf(days) + " " + context.getString(StringIds.day));
                return result;
            }
            if (days > 1) {
                result = (String.valueOf(days) + " " + context.getString(StringIds.days));
                return result;
            }
            return result;
        }

        if (hours == 1) {
            // The two trailing spaces separate the hour part from any minute or second part added
            // next.
            result = (String.valueOf(hours) + " " + context.getString(StringIds.hour) + "  ");
        } else if (hours > 1) {
            result = (String.valueOf(hours) + " " + context.getString(StringIds.hours) + "  ");
        }
        // Minutes take priority. Seconds are added only when minutes are 0 and seconds exceed 1,
        // so hours 0, minutes 0, seconds 1 returns "".
        if (minutes >= 1 && minutes <= 59) {
            result = (result + String.valueOf(minutes) + " " + context.getString(StringIds.minute));
        } else if (seconds > 1){
            result = (result + String.valueOf(seconds) + " " + context.getString(StringIds.second));
        }


        return result;
    }


    public static String formatElapsedTime(Context context, long seconds) {
        long hours = seconds / 3600;
        seconds %= 3600;
        long minutes = seconds / 60;
        seconds %= 60;

        return formatSingleUnit(context, hours, minutes, seconds);
    }

    /**
     * Keeps only the largest non-zero unit. Example: hours 2 gives "2" plus the hour string plus
     * "s". Days never get the "s", and Arabic never does, per LocaleManager.
     */
    private static String formatSingleUnit(Context context, long hours, long minutes, long seconds) {
        String result;
        if (hours >= 24) {
            long daysTemp = hours / 24;
            result = (String.valueOf(daysTemp) + " " + context.getString(StringIds.day));
        } else if (hours >= 1) {
            result = (String.valueOf(hours) + " " + context.getString(StringIds.hour));
            if (hours > 1 && !LocaleManager.INSTANCE.isArabic())
                result += "s";
        } else if (minutes >= 1 && minutes <= 59) {
            result = (String.valueOf(minutes) + " " + context.getString(StringIds.minute));
            if (minutes > 1 && !LocaleManager.INSTANCE.isArabic())
                result += "s";
        } else if (seconds >= 1 && seconds <= 59) {
            result = (String.valueOf(seconds) + " " + context.getString(StringIds.second));
            if (seconds > 1 && !LocaleManager.INSTANCE.isArabic())
                result += "s";
        } else {
            // All-zero input, or input with no unit in range, yields an empty string.
            result = "";
        }
        return result;
    }


    public static String formatTimeOfDay(String dateTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            MessageUtils.logException(e);
        }
        // On a parse failure the original string is returned unchanged.
        return dateTime;
    }

    public static String formatShortDate(String dateTime, boolean isArabic) {
        try {
            Date date = englishDateTimeFormat.parse(dateTime);
            if (!isArabic)
                return englishShortDateFormat.format(date);
            else
                return arabicShortDateFormat.format(date);
        } catch (ParseException e) {
            MessageUtils.logException(e);
        }
        return dateTime;
    }

    public static long currentUtcMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    /**
     * A negative difference is clamped to 0. The division truncates, so 2999 ms gives 2. Any
     * exception, such as a null Date, is logged and 0 is returned.
     */
    public static long differenceInSeconds(Date from, Date to) {
        try {
            long difference = to.getTime() - from.getTime();
            if (difference < 0)
                difference = 0;
            return (long) (difference / 1000.0);
        } catch (Exception e) {
            MessageUtils.logException(e);
        }
        return 0;
    }

    public static String formatTimeBetween(Context context, String from, String to) {
        try {
            Date toDate = parseDateTime(to);
            Date fromDate = parseDateTime(from);
            // Computed as from minus to, so any from earlier than to clamps to 0 and
            // formatDurationParts returns "".
            long difference = fromDate.getTime() - toDate.getTime();
            if (difference < 0)
                difference = 0;
            long diffSeconds = (long) (difference / 1000.0);
            long diffMinutes = (long) (diffSeconds / 60.0);
            long diffHours = (long) (diffMinutes / 60.0);
            // Example: 3,725,000 ms gives 3725 seconds, 62 minutes and 1 hour, so the parts passed
            // are 1, 2 and 5.
            return formatDurationParts(context, diffHours, diffMinutes % 60, diffSeconds % 60);
        } catch (Exception e) {
            MessageUtils.logException(e);
        }
        return "";
    }

    public static Date endOfDay() {
        Calendar cal = Calendar.getInstance();
        // Uses the default time zone. Milliseconds keep the current value.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTime();
    }

    public static Date startOfDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        return cal.getTime();
    }

    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
    }

    public static boolean isWithin(long dateFrom, long dateTo, int seconds) {
        // The difference is compared with seconds with no unit conversion, so both values must be
        // in the unit of seconds. Any dateFrom not later than dateTo returns true.
        return (dateFrom - dateTo <= seconds);
    }

    /**
     * Throws ParseException when the text does not match the pattern.
     */
    public static Date parseDateTime(String dateTime) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
        return date;
    }

    public static Date parseDateTimeAmPm(String dateTime) throws Exception {
        // Twelve-hour clock with an AM/PM marker, e.g. "hh:mm aa".
        Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH).parse(dateTime);
        return date;
    }

    public static String formatDateMonth(String dateTime, boolean isArabic) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);

        if (!isArabic)
            return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH).format(date);
        return new SimpleDateFormat("dd MMM yyyy HH:mm", new Locale("ar")).format(date);
    }

    public static String reformatDayDate(String dateTime, boolean isArabic) throws Exception {
        // The input has no time fields, so the HH:mm:ss part of the output is always 00:00:00.
        Date date = new SimpleDateFormat("EEE,dd MMM yyyy", Locale.ENGLISH).parse(dateTime);
        if (!isArabic)
            return new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH).format(date);
        return new SimpleDateFormat("dd MMM yyyy HH:mm:ss", new Locale("ar")).format(date);
    }

}
