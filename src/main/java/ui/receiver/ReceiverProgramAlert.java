/*
 * Posts a notification when an alarm scheduled by ReceiverBootComplete fires. It loads the alert
 * by id from AlertDatabase, computes the whole minutes left before the program starts and builds a
 * high-priority notification that opens the program's details. It then marks the alert as notified
 * in the database.
 */
package ui.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Spanned;

import intl.elleria.model.AlertNotification;

import unnamed.AlertDatabase;
import unnamed.MessageDialogs;
import unnamed.ProgramDetailIntents;

/**
 * Receiver to show an alarm
 */
public class ReceiverProgramAlert extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent i) {
        // An intent without extras is ignored.
        Bundle intentExtras = i.getExtras();
        if (intentExtras != null) {

            // Load program details from db
            AlertDatabase alertDb = new AlertDatabase(context);
            // −1 is passed when the id extra is absent. Nothing is posted if no alert is returned.
            AlertNotification notification = alertDb.getAlert(i.getLongExtra(
                    "extra_alertedevice_id", -1L));
            if (notification != null) {
                int programId = notification.ProgramId;
                long date = notification.Timestamp;
                String labelChannel = notification.ChannelName;
                String labelProgram = notification.ProgramName;

                // Compute time left
                long duration = date * 1000 - System.currentTimeMillis();
                long minutes = duration / 60000;

                // The minute count is narrowed to int for the format arguments.
                Spanned content = MessageDialogs.fromHtml(context.getString(2131362153, labelProgram, (int)minutes, labelChannel));

                // Open app from program details
                Intent detailsIntent = ProgramDetailIntents.create(programId, labelProgram);
                // The request code is the current time in seconds minus the start timestamp, so it
                // changes from one second to the next; FLAG_CANCEL_CURRENT replaces any
                // PendingIntent with the same code.
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        (int)((System.currentTimeMillis() / 1000) - date), detailsIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // build notification
                NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2130837902 : 2130837505)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setTicker(content)
                        .setColor(context.getResources().getColor(2131689611))
                        .setContentTitle(context.getString(2131362152))
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(content))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Every alert uses one fixed notification id, so a new alert replaces the one
                // currently shown.
                nManager.notify(13374242, nBuilder.build());

                // Marked only after posting, and keyed by program id and timestamp rather than by
                // the alert id.
                alertDb.markNotified(notification.ProgramId, notification.Timestamp);
            }

        }
    }
}
