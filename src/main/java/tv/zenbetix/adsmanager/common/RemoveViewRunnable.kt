/*
 * Removes one view from its group when run, as an animation's end action.
 */
package tv.zenbetix.adsmanager.common

import android.view.View
import android.view.ViewGroup

internal class RemoveViewRunnable(val view: View, val group: ViewGroup) : Runnable {
    override fun run() {
        group.removeView(view)
    }
}
