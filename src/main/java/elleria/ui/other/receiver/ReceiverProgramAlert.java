/*
 * Receives an alert broadcast and hands its broadcast id to AlertScheduler.deleteAlert.
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import elleria.library.manager.AlertScheduler;

public class ReceiverProgramAlert extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Only a non-null extras bundle is required; if it lacks extra_broadcast_id, -1 is
            // passed.
            AlertScheduler.INSTANCE.deleteAlert(context, intent.getIntExtra("extra_broadcast_id", -1));
        }
    }

}
