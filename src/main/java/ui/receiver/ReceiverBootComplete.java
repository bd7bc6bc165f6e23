/*
 * Schedules an alarm with AlarmManager for every alert stored in AlertDatabase. For each alert, it
 * builds a broadcast intent to ReceiverProgramAlert that carries the alert's data. The alert fires
 * a set number of minutes before the program's start timestamp.
 */
package ui.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import intl.elleria.model.AlertNotification;

import unnamed.AlertDatabase;

/**
 * Receiver to register program notifications
 */
public class ReceiverBootComplete extends BroadcastReceiver {

    @TargetApi(23)
    @Override
    public void onReceive(Context context, Intent i) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlertDatabase alertDb = new AlertDatabase(context);
        for (AlertNotification alert : alertDb.getAlerts()) {
            Intent intent = new Intent(context, ReceiverProgramAlert.class);
            // Cast to long because ReceiverProgramAlert reads this key with getLongExtra, which
            // would not find an int extra.
            intent.putExtra("extra_alertedevice_id", (long) alert.Id);
            intent.putExtra("extra_programid", alert.ProgramId);
            intent.putExtra("extra_timestamp", alert.Timestamp);
            intent.putExtra("extra_title", alert.ProgramName);
            intent.putExtra("extra_labelchannel", alert.ChannelName);

            // The alert Id is the request code, so each alert gets its own PendingIntent;
            // FLAG_CANCEL_CURRENT replaces one already registered for the same Id.
            PendingIntent pending = PendingIntent.getBroadcast(context,
                    alert.Id,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Timestamp is in seconds and TimeBefore is in minutes. Example: Timestamp 1,000,000
            // and TimeBefore 15 give 1,000,000,000 − 900,000 = 999,100,000 ms.
            long triggerDate = alert.Timestamp * 1000;
            long triggerBefore =  ((alert.TimeBefore * 60) * 1000);
            long triggerTime = triggerDate - triggerBefore;

            // Compatibility pour la nouvelle methode (api 23)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the alarm is allowed to fire in idle mode; from API 19 setExact is
                // used because set may be deferred and batched.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime,
                        pending);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pending);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
            }
        }
    }
}
