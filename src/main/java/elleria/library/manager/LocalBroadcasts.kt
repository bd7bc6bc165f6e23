/*
 * Thin wrappers around LocalBroadcastManager that register a receiver for one or several
 * in-process actions and unregister it again.
 */
package elleria.library.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object LocalBroadcasts {

    fun register(context: Context, broadcastReceiver: BroadcastReceiver, action: String) {
        val filter = IntentFilter(action)
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter)
    }

    /**
     * All actions go into one filter, so a single registration delivers every listed action to the
     * same receiver.
     */
    fun registerActions(context: Context, broadcastReceiver: BroadcastReceiver, vararg actions: String) {
        val filter = IntentFilter()
        for (action in actions) filter.addAction(action)
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter)
    }

    /**
     * LocalBroadcastManager drops every filter registered for this receiver, so one call undoes
     * all earlier register calls.
     */
    fun unregister(context: Context, broadcastReceiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

}
