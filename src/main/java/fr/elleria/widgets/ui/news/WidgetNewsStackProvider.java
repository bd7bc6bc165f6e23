/*
 * Fills each home-screen news widget. For every widget id it binds the stack list to
 * WidgetNewsStackService and sets the empty view. It wires the reload button to re-run this update
 * for that widget alone, and sets an ACTION_VIEW template that list items complete with their own
 * fill-in intents. It then asks the widget manager to refresh the list data, which reaches the
 * service's factory, and pushes the views.
 */
package fr.elleria.widgets.ui.news;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import unnamed.WidgetResourceIds;
import unnamed.DebugFlags;
import unnamed.ActionBarHelper;

public class WidgetNewsStackProvider
        extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs only when debugging; the superclass then dispatches the broadcast to onUpdate or
        // onEnabled.
        if (DebugFlags.isDebug()) {
            Log.d("widget", "NewsDetail : OnReceive:" + "action " + intent.getAction());
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if (DebugFlags.isDebug()) {
            Log.d("widget", "NewsStackPRovider: onupdate");
        }

        // For each widget
        for (int i = 0; i < appWidgetIds.length; ++i) {

            // Stack view
            int id = appWidgetIds[i];
            Intent serviceIntent = new Intent(context, WidgetNewsStackService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // Extras are ignored when intents are compared, so the intent's own URI, which
            // includes the widget id, is set as data to keep each widget's binding distinct.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // Creer une vue pour le widget
            RemoteViews views = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_layout_stack);

            // Remplir en utilisant Service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From API 14 the two-argument form binds the list; older levels, in the else
                // branch, need the widget id as well.
                views.setRemoteAdapter(WidgetResourceIds.id.list, serviceIntent);
            } else {
                views.setRemoteAdapter(id, WidgetResourceIds.id.list, serviceIntent);
            }

            // Vue vide
            views.setEmptyView(WidgetResourceIds.id.list, WidgetResourceIds.id.widget_empty_view);

            // Bouton actualiser
            Intent clickIntentTemplate = new Intent(context, WidgetNewsStackProvider.class);
            clickIntentTemplate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] idRefresh = new int[]{id};
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idRefresh);
            // Using the widget id as request code gives each widget its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras. A tap broadcasts an update for that single
            // id, for example [7], back to onUpdate.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, id,
                    clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(WidgetResourceIds.id.widget_btReload, clickPendingIntentTemplate);

            // Pending intent pour la descprition de la news

            Intent newsDetailIntent = new Intent(Intent.ACTION_VIEW);
            // Request code 0 is shared by every widget; this is only a template that each row's
            // fill-in intent completes.
            PendingIntent newsDetailPendingIntent = PendingIntent.getActivity(context, 0, newsDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(WidgetResourceIds.id.list, newsDetailPendingIntent);

            // Notifier le changment
            appWidgetManager.notifyAppWidgetViewDataChanged(id, WidgetResourceIds.id.list);

            // Mettre a jour le widget
            appWidgetManager.updateAppWidget(id, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance of this widget is added, so the view is tracked
        // then, not on every update.
        ActionBarHelper.getInstance().trackView(context, WidgetResourceIds.string.ga_view_WidgetHomeNewsStack);
    }
}
