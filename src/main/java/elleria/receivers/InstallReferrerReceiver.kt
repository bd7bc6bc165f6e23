/*
 * Receiver that adds no behaviour of its own and defers entirely to CampaignReceiverBase.
 */
package elleria.receivers

import android.content.Context
import android.content.Intent

class InstallReferrerReceiver : CampaignReceiverBase() {
    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
    }
}
