/*
 * Tells every placed instance of the stack program, list program and news stack widget providers
 * that their list data changed. AppWidgetManager answers by calling onDataSetChanged on each
 * widget's factory. refresh gets the manager once and passes it to both notify helpers in order.
 */
package elleria.widgets.library

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import at.tvmedia.R

import elleria.AppBootstrap
import elleria.widgets.ui.news.WidgetNewsStackProvider
import elleria.widgets.ui.programs.list.WidgetPrgListProvider
import elleria.widgets.ui.programs.stack.WidgetPrgStackProvider

object WidgetUpdater {

    private fun notifyAllProviders(context: Context, appWidgetManager: AppWidgetManager) {
        AppBootstrap.isRefreshNeeded()
        // Index stack
        var ids = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetPrgStackProvider::class.java))
        // Provider classes with no placed widgets return an empty id array.
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.list)
        ids = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetPrgListProvider::class.java))
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.list)

        // Actus
        ids = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetNewsStackProvider::class.java))
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.list)
    }

    private fun notifyListProvider(context: Context, appWidgetManager: AppWidgetManager) {
        // Looks up list-widget ids again, so widgets added since the previous lookup are included.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetPrgListProvider::class.java))
        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.list)
    }

    /**
     * Callable from any Context; each call fetches the current widget ids again.
     */
    fun refresh(context: Context) {
        val mgr = AppWidgetManager.getInstance(context)
        notifyAllProviders(context, mgr)
        notifyListProvider(context, mgr)
    }
}
