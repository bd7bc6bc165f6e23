/*
 * Base provider for list widgets. onUpdate builds RemoteViews for each widget id. It binds the
 * list to AppWidgetRemoteViewService through a per-widget service intent, and wires the reload
 * button to a refresh broadcast for that id. It also sets a launch template for list clicks,
 * applies subclass customizations, then pushes the views and asks for a data reload. onReceive
 * catches the refresh broadcast and notifies the listed widgets; on devices that need it, it also
 * rebuilds them through onUpdate.
 */
package elleria.widgets.library

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import at.tvmedia.R

import com.telsanex.kotlin.extensions.AndroidVersion

import elleria.AppBootstrap
import elleria.library.manager.AnalyticsTracker
import elleria.library.utils.BitmapUtils
import elleria.widgets.ui.AppWidgetRemoteViewService

abstract class BaseWidgetProvider : AppWidgetProvider() {

    /**
     * Recomputed on every read. It is true when AppBootstrap reports a refresh is needed, or on
     * Oreo and later when the lower-cased manufacturer contains "huawei".
     */
    private val isHuaweiRefreshNeeded: Boolean
        get() {
            if (AppBootstrap.isRefreshNeeded()) {
                return true
            } else if (AndroidVersion.isAtLeastOreo()) {
                val manufacturer = Build.MANUFACTURER.orEmpty().toLowerCase()
                val isHuaweiDevice = manufacturer.contains("huawei")
                if (isHuaweiDevice) {
                    return true
                }
            }
            return false
        }

    /**
     * Hook run after the standard views are set up and before updateAppWidget, so overrides win.
     */
    open fun customizeViews(context: Context, remoteViews: RemoteViews) {

    }

    /**
     * Sent to analytics when the first widget of this provider is enabled.
     */
    abstract val widgetType: Int

    /**
     * Used as the service intent action and may be null.
     */
    abstract val updateAction: String?

    abstract val referrerUri: Uri

    abstract val layoutId: Int

    abstract val receiverClass: Class<*>

    abstract fun createLaunchIntent(context: Context): Intent

    override fun onEnabled(context: Context) {
        AnalyticsTracker.trackEventById(context, widgetType)
        AppBootstrap.isRefreshNeeded()
        javaClass.simpleName
    }

    /**
     * The custom refresh action is handled here. Every other action goes to the superclass, which
     * dispatches the standard widget callbacks such as onUpdate.
     */
    override fun onReceive(context: Context, intent: Intent) {

        AppBootstrap.isRefreshNeeded()
        javaClass.simpleName
        intent.action

        if ("elleria.section.widget.action.widget_refresh" == intent.action) {
            val extras = intent.extras
            if (extras != null) {
                val widgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                // A missing or empty id array is ignored.
                if (appWidgetIds != null && appWidgetIds.size > 0) {
                    widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list)
                    if (isHuaweiRefreshNeeded) {
                        // Rebuilds the whole widget, not only its list data.
                        onUpdate(context, widgetManager, appWidgetIds)
                    }
                }
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        AppBootstrap.isRefreshNeeded()
        javaClass.simpleName
        for (appWidgetId in appWidgetIds) {
            AppBootstrap.isRefreshNeeded()
            javaClass.simpleName

            val serviceIntent = Intent(context, AppWidgetRemoteViewService::class.java)
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            if (isHuaweiRefreshNeeded) {
                // Adds a changing timestamp so each update's intent differs.
                serviceIntent.putExtra("date", System.currentTimeMillis())
            }

            // data is a hack for the intent not to be reused here and giving old result
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))
            // Set after data, so the serialized URI does not include the action.
            serviceIntent.action = updateAction

            val remoteViews = RemoteViews(context.packageName, layoutId)
            remoteViews.setRemoteAdapter(R.id.list, serviceIntent)
            // The empty view is shown while the adapter reports zero items.
            remoteViews.setEmptyView(R.id.list, R.id.widget_empty_view)

            val intentSync = Intent(context, receiverClass)
            intentSync.action = "elleria.section.widget.action.widget_refresh"
            // Only this widget's id is sent, so its reload button refreshes just that widget.
            intentSync.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
            // One per widget (request code = its id): intents differing only in extras would share one.
            val pending: PendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentSync, PendingIntent.FLAG_UPDATE_CURRENT)
            // The same pending intent is reused by the extra refresh button below.
            remoteViews.setOnClickPendingIntent(R.id.widget_btReload, pending)

            if (isHuaweiRefreshNeeded) {
                // These devices get a visible refresh button with the reload pending intent.
                remoteViews.setOnClickPendingIntent(R.id.refresh_huawei, pending)
                remoteViews.setViewVisibility(R.id.refresh_huawei, View.VISIBLE)
                remoteViews.setImageViewBitmap(R.id.refresh_huawei, BitmapUtils.loadBitmap(context.applicationContext, R.drawable.ic_refresh_24dp))
            }

            val viewIntent = createLaunchIntent(context)
            viewIntent.putExtra(Intent.EXTRA_REFERRER, referrerUri)
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            // specify the action for onclick listener
            remoteViews.setPendingIntentTemplate(R.id.list, PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT))

            // Called last, so subclass changes override the defaults set above.
            customizeViews(context, remoteViews)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            // Makes the service's factory run onDataSetChanged for this widget.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list)
        }

        AppBootstrap.isRefreshNeeded()
        javaClass.simpleName
    }
}
