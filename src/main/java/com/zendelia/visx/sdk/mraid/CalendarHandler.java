/*
 * Opens the device calendar app's event editor, prefilled with the given event details. The
 * constructor stores the fields and immediately calls createCalendarEvent, which builds an
 * ACTION_EDIT intent. If no activity resolves the intent, it stops there. Otherwise it adds
 * location, title and description, and, only when a start time exists, parses the times and the
 * recurrence through CalendarParser. Parse failures are reported through view.fireError; if all
 * parsing succeeds, the editor is started.
 */
package com.zendelia.visx.sdk.mraid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.util.CalendarParser;

import java.text.ParseException;
import java.util.List;

public class CalendarHandler {

    public final VisxAdManager manager;
    public final VisxAdView view;
    public final String description;
    public final String location;
    public final String title;
    public final String startTime;
    public final String endTime;
    public final String eventStatus;
    public final String transparency;
    public final String recurrenceExpiration;
    public final String extraData;


    public CalendarHandler(final VisxAdManager manager, String vcalId, final String description, final String location, final String title,
                           final String startTime, final String endTime, final String eventStatus, final String transparency, final String recurrenceExpiration, final String extraData, final VisxAdView view) {
        this.manager = manager;
        this.view = view;

        this.description = description;
        this.location = location;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventStatus = eventStatus;
        this.transparency = transparency;
        this.recurrenceExpiration = recurrenceExpiration;
        this.extraData = extraData;

        // Runs during construction, so the manager's context and the view must already be usable.
        // The final fields are read only here.
        createCalendarEvent();
    }

    public final void createCalendarEvent() {
        Intent intent = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");

        // check if there is a calendar app available which can receive this intent
        PackageManager packageManager = manager.getContext().getPackageManager();
        // With flags 0, queryIntentActivities lists the activities that accept an edit intent of
        // this MIME type. With none, startActivity would throw ActivityNotFoundException, so the
        // method returns quietly without firing an error.
        List<ResolveInfo> resolvedRecievers = packageManager.queryIntentActivities(intent, 0);

        if (resolvedRecievers.isEmpty()) {
            // this device has not a calendar-app installed
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so absent fields add no extra.
        if (!TextUtils.isEmpty(location)) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(CalendarContract.Events.TITLE, title);
        }

        if (!TextUtils.isEmpty(description)) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        }

        // the event is only created when a start time is given
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // getTime yields epoch milliseconds, the unit EXTRA_EVENT_BEGIN_TIME expects. A
                // ParseException fires an error and returns, so no editor opens.
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, CalendarParser.parseDateTime(startTime).getTime());
            } catch (ParseException e) {
                view.fireError("Date format for start time is invalid.", "createCalendarEvent");
                return;
            }

            // An end time is only looked at once a start time has parsed.
            if (!TextUtils.isEmpty(endTime)) {
                try {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, CalendarParser.parseDateTime(endTime).getTime());
                } catch (ParseException e) {
                    view.fireError("Date format for end time is invalid.", "createCalendarEvent");
                    return;
                }
            }

            // Matching is case-sensitive, and only tentative, confirmed and cancelled set STATUS.
            // For example, "Confirmed", "pending" or an unknown word adds nothing.
            if (!TextUtils.isEmpty(eventStatus) && !eventStatus.equals("pending")) { // pending is the default value
                if (eventStatus.equals("tentative")) {
                    intent.putExtra(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_TENTATIVE);
                } else if (eventStatus.equals("confirmed")) {
                    intent.putExtra(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
                } else if (eventStatus.equals("cancelled")) {
                    intent.putExtra(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
                }
            }

            // Only "transparent" adds an extra, AVAILABILITY set to AVAILABILITY_FREE. Any other value adds
            // nothing.
            if (!TextUtils.isEmpty(transparency) && transparency.equals("transparent")) {
                intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE);
            }

            if (!TextUtils.isEmpty(recurrenceExpiration)) {
                try {
                    // A recurrence that fails to parse aborts the whole event, even when the start
                    // and end times were valid.
                    intent.putExtra(CalendarContract.Events.RRULE, CalendarParser.parseRecurrence(recurrenceExpiration));
                } catch (ParseException e) {
                    view.fireError("Date format for recurrence expiration date is invalid.", "createCalendarEvent");
                    return;
                }
            }

            if (!TextUtils.isEmpty(extraData)) {
                // extra data is not added to the event
            }

            // Reached only with a non-empty, parseable start time. A missing start time ends the
            // method without opening anything or firing an error.
            manager.getContext().startActivity(intent);
        }
    }
}
