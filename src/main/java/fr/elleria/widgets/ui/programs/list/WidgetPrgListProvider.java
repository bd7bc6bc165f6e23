/*
 * Builds the program-list home-screen widget and refreshes it, taking its rows from
 * WidgetPrgListService. For each widget id, onUpdate binds the list view to that service through
 * an intent made unique per widget. It wires a reload button that re-broadcasts an update for that
 * one widget and sets a click template that each row's fill-in intent completes. It then asks the
 * host to re-query the adapter before pushing the new layout.
 */
package fr.elleria.widgets.ui.programs.list;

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

public class WidgetPrgListProvider extends AppWidgetProvider {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (DebugFlags.isDebug()) Log.d("widget", "PrgsList : OnReceive:action " + intent.getAction());
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if(DebugFlags.isDebug()) Log.d("widget", "PrgListProvider: onupdate");
		for(int i = 0;i < appWidgetIds.length;i++) {
			int widgetId = appWidgetIds[i];

			final Intent intent = new Intent(context, WidgetPrgListService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// Writing the intent's own URI form, extras included, into its data makes each
			// widget's intent differ under Intent.filterEquals, so the host does not reuse one
			// adapter binding for every widget id.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			final RemoteViews views = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_layout_prglist);

			// Older platforms need the widget id as an extra first argument to setRemoteAdapter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				views.setRemoteAdapter(WidgetResourceIds.id.list, intent);
			else
				views.setRemoteAdapter(widgetId, WidgetResourceIds.id.list, intent);

			views.setEmptyView(WidgetResourceIds.id.list, WidgetResourceIds.id.widget_empty_view);

			final Intent reloadIntent = new Intent(context, WidgetPrgListProvider.class);
			reloadIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
			// The widget id is the request code, so each widget gets its own PendingIntent; with
			// FLAG_UPDATE_CURRENT and a shared code, every reload button would carry the ids
			// written last.
			PendingIntent pendingReload = PendingIntent.getBroadcast(context, widgetId, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(WidgetResourceIds.id.widget_btReload, pendingReload);

			final Intent baseIntent = new Intent(Intent.ACTION_VIEW);
			// Only the action is fixed here; the fill-in intent set on each row supplies the rest
			// when the row is tapped.
			PendingIntent intentTemplate = PendingIntent.getActivity(context, 0, baseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(WidgetResourceIds.id.list, intentTemplate);

			// Makes the host call the factory's onDataSetChanged, so pressing reload refetches the
			// programs.
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, WidgetResourceIds.id.list);
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		// onEnabled runs when the first instance of this widget is placed, so the view is tracked
		// once rather than per widget.
		ActionBarHelper.getInstance().trackView(context, WidgetResourceIds.string.ga_view_WidgetHomePrgList);
	}
}
