/*
 * Configures the shared widget provider base for the program stack widget: its receiver class,
 * update action, stack layout, a referrer URI tagged with the "program-stack" medium, a launch
 * intent to the main screen, and the string resource used for the analytics add event.
 */
package elleria.widgets.ui.programs.stack

import android.content.Context
import android.content.Intent
import android.net.Uri

import at.tvmedia.R

import elleria.library.manager.IntentFactory
import elleria.widgets.library.BaseWidgetProvider

class WidgetPrgStackProvider : BaseWidgetProvider() {

    override val receiverClass: Class<*>
        get() = WidgetPrgStackProvider::class.java

    override val updateAction: String
        get() = "widget_factory_program_stack"
    override val referrerUri: Uri
        get() = Uri.parse(String.format("tl://widget/?utm_source=widget&utm_medium=%s", "program-stack"))

    override val layoutId: Int
        get() = R.layout.widget_layout_stack

    override fun createLaunchIntent(context: Context): Intent {
        return IntentFactory.createMainIntent(context)
    }

    override val widgetType: Int
        get() = R.string.ga_event_widget_add_program_stack

}
