/*
 * Implements CrmTagManager with empty bodies, so passing it to setup makes init, refresh and every
 * event call do nothing.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context

class NoOpCrmTagManager(application: Application) : CrmTagManager() {

    override fun init(context: Context, analyticsdisable: Boolean) {}

    override fun sendEvent(crmKey: String, data: String?) {}

    override fun sendEventWithParams(crmKey: String, hashMap: HashMap<String, String>) {}
}
