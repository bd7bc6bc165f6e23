/*
 * Formats timestamps as text with the default locale. formatRelative labels yesterday, today and
 * tomorrow and falls back to a pattern for other days.
 */
package tv.zenbetix.library.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

  public static String formatDateUs(long seconds) {
    return formatIsoDate(toDate(seconds));
  }

  public static String formatIsoDate(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(date);
  }

  protected static Date toDate(long seconds) {
    // Seconds are scaled to milliseconds, for example 86400 becomes 86,400,000.
    return new Date(seconds * 1000);
  }

  public static String formatMillis(long millis, String pattern) {
    return formatDate(new Date(millis), pattern);
  }

  public static String formatRelative(long timestamp, String yesterday, String today, String tomorrow, String pattern) {
    final Calendar calendar = Calendar.getInstance();
    // A new calendar is used for each call, so no shared calendar is changed.
    return formatRelativeTo(calendar, timestamp, yesterday, today, tomorrow, pattern);
  }

  /**
   * Compares year and day-of-year, e.g. today day 100 and timestamp day 99 gives yesterday. The
   * calendar is overwritten and ends holding timestamp.
   */
  public static String formatRelativeTo(Calendar calendar, long timestamp, String yesterday, String today, String tomorrow, String pattern) {
    calendar.setTimeInMillis(System.currentTimeMillis());
    final int currentDay = dayKey(calendar);
    // Calendar.add carries into the year, so stepping back from day 1 gives the last day of the
    // previous year.
    calendar.add(Calendar.DAY_OF_YEAR, -1);
    final int previousDay = dayKey(calendar);
    // Adding 2 moves from yesterday to tomorrow.
    calendar.add(Calendar.DAY_OF_YEAR, 2);
    final int nextDay = dayKey(calendar);

    calendar.setTimeInMillis(timestamp);
    final int day = dayKey(calendar);

    String date = null;

    if (day == previousDay) {
      date = yesterday;
    } else if (day == currentDay) {
      date = today;
    } else if (day == nextDay) {
      date = tomorrow;
    }

    // An empty or null label is treated as missing and the date is formatted with the pattern
    // instead; the calendar now holds the timestamp, so that is the date formatted.
    return TextUtils.isEmpty(date) ? formatDate(calendar.getTime(), pattern) : date;
  }

  /** The calendar's day as one number, year and day-of-year, so days of different years differ. */
  protected static int dayKey(Calendar calendar) {
    // For example, day 365 of one year and day 1 of the next give keys 636 apart.
    return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
  }

  public static String formatDate(Date date, String pattern) {
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
  }
}
