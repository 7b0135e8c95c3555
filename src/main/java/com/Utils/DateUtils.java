/*
 * Builds date and time texts from the current clock or from time stamps, using the device's
 * default locale and time zone. Every method that takes a raw stamp passes it through toMillis
 * first, so seconds and milliseconds both work. The relative forms take their words from string
 * resources, so they follow the app's language.
 */
package com.Utils;

import android.content.Context;

import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Time stamps may come in seconds or in milliseconds: values below
 * 100000000000 are taken as seconds.
 */
public class DateUtils {

    private static long toMillis(long time) {
        // Example: 1700000000 is below the limit and becomes 1700000000000 ms; a value already in
        // milliseconds, such as 1700000000000, stays unchanged.
        return time < 100000000000L ? time * 1000 : time;
    }

    public static int GetCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1 for January. */
    public static int GetCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int GetCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int GetCurrentMinutes() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** Today as yyyy-MM-dd. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** The time in milliseconds, formatted with the given pattern. */
    public static String transferLongToDate(String format, Long millis) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    public static String timeStampToStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /** The time of a date text (yyyy-MM-dd, dd-MM-yyyy or yyyy/MM/dd, with or without a time), 0 when it is none. */
    public static long getString2Date(String text) {
        if (text == null) return 0;
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd-MM-yyyy", "yyyy/MM/dd", "dd/MM/yyyy"};
        // Patterns are tried in order and the first that parses wins; longer patterns come first
        // so that a time part is not dropped by a shorter match.
        for (String p : patterns) {
            SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            sdf.setLenient(false);
            try {
                return sdf.parse(text.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        // Also returned for text that matches none of the patterns.
        return 0;
    }

    /** "Today 10:30", "Yesterday 10:30" or "2024-01-31 10:30". */
    public static String transferLongToTodayOrYesterday(long time, Context context) {
        long millis = toMillis(time);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
        if (sameDay(then, now)) return context.getString(R.string.date_today) + " " + hm;
        // Moving now back one day lets Calendar cross month and year ends, so 1 January still
        // finds 31 December as yesterday.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, now)) return context.getString(R.string.date_yesterday) + " " + hm;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Both year and day of year must match; the day of year alone would also match the same
        // date in another year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** How long ago: "just now", "5 minutes ago", "3 hours ago", "2 days ago", else the date. */
    public static String convertTimeToFormat(Long time, Context context) {
        long millis = toMillis(time);
        // The gap is in seconds; a time in the future gives a negative gap and so reads as just
        // now.
        long diff = (System.currentTimeMillis() - millis) / 1000;
        if (diff < 60) return context.getString(R.string.date_just_now);
        if (diff < 3600) return context.getString(R.string.date_minutes_ago, (int) (diff / 60));
        if (diff < 86400) return context.getString(R.string.date_hours_ago, (int) (diff / 3600));
        // Example: a gap of 90000 s is under 2592000 (30 days), so it shows 90000 / 86400 = 1 day
        // ago; 30 days or more falls through to the plain date.
        if (diff < 86400 * 30) return context.getString(R.string.date_days_ago, (int) (diff / 86400));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
