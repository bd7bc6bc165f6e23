package elleria.library.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import elleria.AppConfig;
import tv.zenbetix.library.utils.DateFormats;

public class DateUtils extends DateFormats {

    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    /**
     * Uses the app's configured time zone, not the device zone.
     */
    public static Calendar createCalendar() {
        return Calendar.getInstance(AppConfig.getTimeZone(), Locale.getDefault());
    }

    /**
     * Format a date of a UTC timestamp format into the pattern define by the user.
     *
     * @param time The time in utc format
     * @param pattern The format pattern
     * @return The formatted date
     */
    public static String formatMillis2(long time, String pattern) {
        return formatDate2(new Date(time), pattern);
    }

    /**
     * Format a date into the pattern defined by the user.
     *
     * @param time The time in utc format
     * @param pattern The format pattern
     * @return The formatted date
     */
    public static String formatRelativeDate(long time, String yesterday, String today, String tomorrow, String pattern) {
        final Calendar calendar = createCalendar();
        return formatRelativeDate(calendar, time, yesterday, today, tomorrow, pattern);
    }

    /**
     * Labels are chosen by calendar day, across year boundaries. E.g. today is day 100: a time on day 99 gives
     * yesterday, 100 gives today, 101 gives tomorrow, and any other day gives the pattern. The
     * given calendar is left set to time.
     */
    public static String formatRelativeDate(Calendar calendar, long time, String yesterday, String today, String tomorrow, String pattern) {

        calendar.setTimeInMillis(time);
        int day = dayKey(calendar);

        String dayString = null;

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        if (dayKey(calendar) == day) {
            dayString = yesterday;
        }
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        if (dayKey(calendar) == day) {
            dayString = today;
        }
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        if (dayKey(calendar) == day) {
            dayString = tomorrow;
        }

        calendar.setTimeInMillis(time);

        // An empty or null label also falls back to the formatted date.
        return TextUtils.isEmpty(dayString) ? formatDate2(calendar.getTime(), pattern) : dayString;
    }

    /**
     * Format a Calendar date into the pattern define by the user.
     *
     * @param pattern The format pattern
     * @return The formatted date
     */
    public static String formatCalendar(Calendar calendar, String pattern) {
        // The calendar's own time zone is ignored. The instant is formatted in the app time zone.
        return formatDate2(new Date(calendar.getTimeInMillis()), pattern);
    }

    /**
     * Format a date in the local timezone with the pattern given
     *
     * @param date The date to be formatted into a date string. Cannot be null
     * @param pattern The date format pattern to be used
     * @return The formatted date
     */
    public static String formatDate2(Date date, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not safe to share across
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setTimeZone(AppConfig.getTimeZone());
        return dateFormat.format(date);
    }

    /**
     * Format a date in the UTC timezone with the pattern given
     *
     * @param date The date to be formatted into a date string. Cannot be null
     * @param pattern The date format pattern to be used
     * @return The formatted date
     */
    public static String formatDateUtc(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setTimeZone(utcZone);
        return dateFormat.format(date);
    }
}
