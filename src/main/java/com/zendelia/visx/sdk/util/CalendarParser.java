/*
 * Turns a JSON recurrence description into a recurrence rule string made of semicolon-separated
 * NAME=VALUE parts. parseRecurrence stores the parsed object and a new builder in the static
 * fields rule and ruleBuilder. It then calls appendIntervalAndDays and appendUntilAndMonths, which
 * read and extend those fields, so those two depend on parseRecurrence having run, and all callers
 * share one pair of fields. Absent keys are skipped, invalid JSON yields null, and an expiry that
 * no format accepts throws ParseException.
 */
package com.zendelia.visx.sdk.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarParser {

    public static JSONObject rule;
    public static StringBuilder ruleBuilder;

    /**
     * Parses a simple calendar recurrence specification JSON
     * and generates an RFC-5545 style recurrence rule string.
     */
    public static String parseRecurrence(String ruleJSON) throws ParseException {
        try {
            rule = new JSONObject(ruleJSON);
            ruleBuilder = new StringBuilder();

            try {
                // A missing frequency leaves the builder empty, which is why each later part adds
                // ";" only when something precedes it.
                String frequency = rule.getString("frequency");
                ruleBuilder.append("FREQ=").append(frequency.toUpperCase());
            } catch (JSONException e) {
                e.getMessage();
            }



            // Interval and days
            appendIntervalAndDays();

            // End criteria and months
            appendUntilAndMonths();

            // For example, {"frequency":"weekly","interval":2,"daysInWeek":[1,3]} gives
            // FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE; the parts always come in the order FREQ,
            // INTERVAL, BYMONTHDAY, BYDAY, BYYEARDAY, UNTIL, BYMONTH.
            return ruleBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Indexed by weekday id, from 0 for Sunday through 6 for Saturday.
     */
    public static final String[] WEEKDAY_CODES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public static void appendIntervalAndDays() {
        try {
            int interval = rule.getInt("interval");

            if (!ruleBuilder.toString().equals("")) {
                ruleBuilder.append(";");
            }

            ruleBuilder.append("INTERVAL=").append(interval);
        } catch (JSONException e) {
            e.getMessage();
        }
        String daysInMonth = buildIntList(rule, "daysInMonth", "BYMONTHDAY");
        if (!daysInMonth.equals("")) {
            if (!ruleBuilder.toString().equals("")) {
                ruleBuilder.append(";");
            }
            ruleBuilder.append(daysInMonth);
        }

        try {
            JSONArray daysInWeek = rule.getJSONArray("daysInWeek");

            if (!ruleBuilder.toString().equals("")) {
                ruleBuilder.append(";");
            }

            ruleBuilder.append("BYDAY=");
            for (int i = 0; i < daysInWeek.length(); i++) {
                if (i > 0) {
                    ruleBuilder.append(",");
                }
                int weekdayId = daysInWeek.getInt(i);
                // Ids are looked up by position, so 1 becomes MO and 5 becomes FR.
                String weekdayCode = (weekdayId >= 0 && weekdayId <= WEEKDAY_CODES.length - 1) ? WEEKDAY_CODES[weekdayId] : null;
                ruleBuilder.append(weekdayCode);
            }
        } catch (JSONException e) {

        }

        String daysInYear = buildIntList(rule, "daysInYear", "BYYEARDAY");
        if (!daysInYear.equals("")) {
            if (!ruleBuilder.toString().equals("")) {
                ruleBuilder.append(";");
            }
            ruleBuilder.append(daysInYear);
        }
    }

    /**
     * Returns an empty string when the property is absent, so the caller appends nothing.
     * Otherwise it returns fieldName, then "=", then the ints joined by commas: BYMONTH with [1,6]
     * gives BYMONTH=1,6.
     */
    public static String buildIntList(JSONObject rule, String propertyName, String fieldName) {
        StringBuilder list = new StringBuilder();
        try {
            JSONArray monthdays = rule.getJSONArray(propertyName);
            list.append(fieldName);
            list.append("=");
            for (int i = 0; i < monthdays.length(); i++) {
                if (i > 0) {
                    list.append(",");
                }
                int value = monthdays.getInt(i);
                list.append(value);
            }
        } catch (JSONException e) {

        }
        return list.toString();
    }

    public static void appendUntilAndMonths() throws ParseException {
        try {
            String isoDateTime = rule.getString("expires");
            if (!ruleBuilder.toString().equals("")) {
                ruleBuilder.append(";");
            }

            // UNTIL is written in the compact yyyyMMdd'T'HHmmss layout after parseDateTime applies
            // the offset; a ParseException from it propagates out of this method and
            // parseRecurrence.
            ruleBuilder.append("UNTIL=").append(new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(parseDateTime(isoDateTime)));
        } catch (JSONException e) {

        }
        String months = buildIntList(rule, "monthsInYear", "BYMONTH");
        if (!months.equals("")) {
            if (!ruleBuilder.toString().equals("")) {
                ruleBuilder.append(";");
            }
            ruleBuilder.append(months);
        }
    }

    /**
     * Expects text ending in a six-character offset such as +02:00, so the input needs at least
     * six characters. The part before the offset is tried against four layouts in order, with and
     * without T and seconds.
     */
    public static Date parseDateTime(String string) throws ParseException {
        Date date = null;

        // Parse date and time
        int separatorIndex = string.length() - 6;//"+HH:mm".length();
        String dateTimeString = string.substring(0, separatorIndex);
        char tzSeparator = string.charAt(separatorIndex);

        String timezoneString = string.substring(separatorIndex + 1);
        DateFormat[] dateFormats = {
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        };
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                date = dateFormats[i].parse(dateTimeString);
                break;
            } catch (ParseException ex) {
                // Only the last layout's failure is thrown; earlier failures fall through to the
                // next layout.
                if (i == dateFormats.length - 1) {
                    throw ex;
                }

            }
        }

        // Parse time zone
        DateFormat timezoneFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The offset text is read as an HH:mm time of day, whose hour and minute fields give the
        // two parts of the offset.
        Date timezoneTime = timezoneFormat.parse(timezoneString);

        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        Calendar tzCalendar = Calendar.getInstance();
        if (timezoneTime != null) {
            tzCalendar.setTime(timezoneTime);
        }
        // The whole offset counts: "+02:00" moves the time back 2 hours, and "+05:30" moves
        // it back 5 hours 30 minutes.
        calendar.add(Calendar.HOUR_OF_DAY, (tzSeparator == '+' ? -1 : 1) * tzCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.add(Calendar.MINUTE, (tzSeparator == '+' ? -1 : 1) * tzCalendar.get(Calendar.MINUTE));
        TimeZone tz = calendar.getTimeZone();
        // Adds the default zone's offset at that instant, daylight saving included.
        return new Date(calendar.getTimeInMillis() + tz.getOffset(calendar.getTimeInMillis()));
    }

}
