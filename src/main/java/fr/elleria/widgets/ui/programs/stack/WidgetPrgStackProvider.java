/*
 * Builds the program-stack home-screen widget and refreshes it, with its cards served by
 * WidgetPrgStackService. For each widget id, onUpdate binds the stack to that service through an
 * intent made unique per widget. It also wires a reload button that updates only that widget and
 * sets the click template that each card's fill-in intent completes. Finally it asks the host to
 * re-query the adapter before applying the layout.
 */
package fr.elleria.widgets.ui.programs.stack;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import unnamed.ActionBarHelper;
import unnamed.DebugFlags;
import unnamed.WidgetResourceIds;

public class WidgetPrgStackProvider extends AppWidgetProvider {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (DebugFlags.isDebug()) Log.d("widget", "PrgsStack : OnReceive:action " + intent.getAction());
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if(DebugFlags.isDebug()) Log.d("widget", "PrgStackPRovider: onupdate");
		for(int i = 0;i < appWidgetIds.length;i++) {
			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			int widgetId = appWidgetIds[i];

			final Intent intent = new Intent(context, WidgetPrgStackService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// The data URI encodes the widget id extra, keeping each widget's service intent
			// distinct under Intent.filterEquals so adapters are not shared across widgets.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			final RemoteViews views = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_layout_stack);

			// Before this API level, setRemoteAdapter also takes the widget id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				views.setRemoteAdapter(WidgetResourceIds.id.list, intent);
			else
				views.setRemoteAdapter(widgetId, WidgetResourceIds.id.list, intent);

			views.setEmptyView(WidgetResourceIds.id.list, WidgetResourceIds.id.widget_empty_view);

			final Intent reloadIntent = new Intent(context, WidgetPrgStackProvider.class);
			reloadIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
			// Request code equals the widget id so, with FLAG_UPDATE_CURRENT, one widget's reload
			// extras never overwrite another's.
			PendingIntent pendingReload = PendingIntent.getBroadcast(context, widgetId, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(WidgetResourceIds.id.widget_btReload, pendingReload);

			final Intent baseIntent = new Intent(Intent.ACTION_VIEW);
			// A bare ACTION_VIEW template; each card's fill-in intent adds its own data when
			// tapped.
			PendingIntent intentTemplate = PendingIntent.getActivity(context, 0, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(WidgetResourceIds.id.list, intentTemplate);

			// This drives the factory's onDataSetChanged, so a reload click refetches the programs
			// before the cards are rebuilt.
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, WidgetResourceIds.id.list);

			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(widgetId, views);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		// Runs only when the first stack widget is added, not for each later instance.
		ActionBarHelper.getInstance().trackView(context, WidgetResourceIds.string.ga_view_WidgetHomePrgStack);
	}
}
