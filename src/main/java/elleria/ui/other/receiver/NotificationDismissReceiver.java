/*
 * Receives a broadcast carrying a notification id and passes that id to ReminderNotifier to cancel
 * the matching notification.
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import elleria.library.manager.ReminderNotifier;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without the extra nothing happens, so the -1 default is never passed.
        if (intent != null && intent.hasExtra("extra_notification_id")) {
            ReminderNotifier.cancelNotification(context, intent.getIntExtra("extra_notification_id", -1));
        }

    }
}
