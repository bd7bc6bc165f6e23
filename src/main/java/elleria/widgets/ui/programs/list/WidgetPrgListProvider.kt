/*
 * Configures the generic widget provider for the program list widget. updateAction matches the
 * action that AppWidgetRemoteViewService maps to ProgramListFactory. Beyond the layout, receiver
 * and launch intent, customizeViews adds a tappable large logo that opens the main screen.
 */
package elleria.widgets.ui.programs.list

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import at.tvmedia.R
import elleria.library.manager.IntentFactory
import elleria.library.utils.BitmapUtils
import elleria.widgets.library.BaseWidgetProvider

class WidgetPrgListProvider : BaseWidgetProvider() {

    override val updateAction: String
        get() = "widget_factory_program_list"

    override val layoutId: Int
        get() = R.layout.widget_layout_prglist

    override val receiverClass: Class<*>
        get() = WidgetPrgListProvider::class.java

    override fun createLaunchIntent(context: Context): Intent {
        return IntentFactory.createProgramDetailIntent(context)
    }

    /**
     * The logo opens the main intent with its task cleared and this widget's referrer URI
     * attached. Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent
     * gets its extras replaced rather than a new one being created.
     */
    override fun customizeViews(context: Context, remoteViews: RemoteViews) {
        // Bind a click listener to the logo.
        val launchIntent = IntentFactory.createMainIntent(context)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        launchIntent.putExtra(Intent.EXTRA_REFERRER, referrerUri)
        val pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val appContext = context.applicationContext
        // The bitmap is loaded through the application context instead of the passed-in context.
        remoteViews.setImageViewBitmap(R.id.logo, BitmapUtils.loadBitmap(appContext, R.drawable.widget_logo_large))
        remoteViews.setOnClickPendingIntent(R.id.logo, pendingIntent)
    }

    override val widgetType: Int
        get() = R.string.ga_event_widget_add_program_list

    override val referrerUri: Uri
        get() = Uri.parse(String.format("tl://widget/?utm_source=widget&utm_medium=%s", "program-list"))

}
