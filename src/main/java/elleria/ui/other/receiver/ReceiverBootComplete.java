/*
 * Receives a broadcast, ignores its contents and asks AlertScheduler to reschedule alerts for this
 * context.
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import elleria.library.manager.AlertScheduler;

public class ReceiverBootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AlertScheduler.INSTANCE.rescheduleAlerts(context);
    }

}
