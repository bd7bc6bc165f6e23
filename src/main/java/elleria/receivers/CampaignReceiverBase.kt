/*
 * Broadcast receiver that hands every intent it receives, with its context, to a newly created
 * Google Analytics CampaignTrackingReceiver.
 */
package elleria.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.analytics.CampaignTrackingReceiver

open class CampaignReceiverBase : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        CampaignTrackingReceiver().onReceive(context, intent)
    }
}
