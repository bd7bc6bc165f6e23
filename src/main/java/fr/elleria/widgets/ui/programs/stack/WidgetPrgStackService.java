/*
 * Supplies the card views for the program-stack widget. onDataSetChanged fills a synchronized list
 * from the API, using "prime2" from 21:00 and "prime1" before. It keeps the old list when the
 * fetch fails or returns nothing. getViewAt builds one card per program and shows a placeholder
 * image when the program image cannot be loaded. Positions past the list get the loading card,
 * which shows a progress indicator and hides the text. Item ids are all -1 and reported as
 * unstable.
 */
package fr.elleria.widgets.ui.programs.stack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import intl.elleria.model.ChannelLite;
import intl.elleria.model.ProgramLite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import tv.zenbetix.library.APIZenbetix;

import unnamed.ApiClient;
import unnamed.ApiConfigProvider;
import unnamed.ApiEndpoint;
import unnamed.ApiParams;
import unnamed.CacheOptions;
import unnamed.DateFormatter;
import unnamed.ImageLoader;
import unnamed.NewsIntentFactory;
import unnamed.TypeToken;
import unnamed.WidgetResourceIds;

public class WidgetPrgStackService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The constructor reads pixel sizes from this context's resources before keeping it.
		return new ProgramStackFactory(getApplicationContext());
	}

	final class ProgramStackFactory implements RemoteViewsService.RemoteViewsFactory {
		/**
		 * Replaced by onDataSetChanged, cleared by onDestroy, read by getCount and getViewAt.
		 */
		private final List<ProgramLite> programs = Collections.synchronizedList(new ArrayList<ProgramLite>());
		private final Context context;
		private final String imageSize;
		private final int logoSize;

		public ProgramStackFactory(final Context context) {
			Resources r = context.getResources();
			// Width and height in pixels joined as "WxH" for the program image URL.
			this.imageSize = r.getDimensionPixelSize(WidgetResourceIds.dimen.widget_imagesizeWidth) + "x" + r.getDimensionPixelSize(WidgetResourceIds.dimen.widget_imagesizeHeight);
			// 35dp in pixels, e.g. 105 at a density of 3.0, requested as the channel logo size.
			this.logoSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, r.getDisplayMetrics());

			this.context = context.getApplicationContext();
		}

		@Override
		public final void onCreate() {
		}

		@Override
		public final void onDataSetChanged() {
			String host = ApiParams.getHost(context);

			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// The hour runs 0 to 23, so 21, 22 and 23 select "prime2" and every other hour selects
			// "prime1".
			String apiCall = (hour >= 21) ? "prime2" : "prime1";

			String url = ApiConfigProvider.getInstance().buildUrl(context, apiCall, 0, -1, host, System.currentTimeMillis() / 1000);

			Type type = new TypeToken<ArrayList<ProgramLite>>() {}.getType();

			// Blocking network call, allowed because the host runs onDataSetChanged on a
			// background thread.
			APIZenbetix.Response<ArrayList<ProgramLite>> response = new ApiClient<ArrayList<ProgramLite>>(context).request(type, url, (CacheOptions.Callback) null);
			ArrayList<ProgramLite> tielist = response.Success ? response.Data : null;
			// An unsuccessful or empty response leaves the cards from the last good fetch on
			// screen.
			if(tielist != null && tielist.size() > 0) {
				this.programs.clear();
				this.programs.addAll(tielist);
			}
		}

		@Override
		public final void onDestroy() {
			programs.clear();
		}

		@Override
		public final int getCount() {
			return programs.size();
		}

		@Override
		public final RemoteViews getViewAt(int position) {
			final RemoteViews remoteView;
			// A position at or past the count gets the loading card instead of reading past the
			// list.
			if (position >= getCount()) {
				return getLoadingView();
			}

			remoteView = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_item_prgstack);

			ProgramLite programLite = programs.get(position);
			remoteView.setTextViewText(WidgetResourceIds.id.widget_title, programLite.Title);

			Intent fillInIntent = NewsIntentFactory.createIntent(programLite.Id, programLite.Title);
			remoteView.setOnClickFillInIntent(WidgetResourceIds.id.stack_root, fillInIntent);

			final Bitmap programImage = ImageLoader.getInstance().loadBitmap(ApiEndpoint.getZenbetixImageUrl(programLite.Image, imageSize));
			// A missing program image falls back to the placeholder drawable instead of hiding the
			// view as the list widget does.
			if (programImage != null)
				remoteView.setImageViewBitmap(WidgetResourceIds.id.widget_image, programImage);
			else
				remoteView.setImageViewResource(WidgetResourceIds.id.widget_image, WidgetResourceIds.drawable.img_notfound_calendar);

			final Bitmap channelImage = ImageLoader.getInstance().loadBitmap(ChannelLite.getImageUrl(programLite.ChannelId, logoSize));
			if (channelImage != null)
				remoteView.setImageViewBitmap(WidgetResourceIds.id.widget_logoChannel, channelImage);
			else
				remoteView.setViewVisibility(WidgetResourceIds.id.widget_logoChannel, View.GONE);

			// First genre only; no genres gives an empty label.
			remoteView.setTextViewText(WidgetResourceIds.id.widget_genre, programLite.Genres != null && programLite.Genres.length != 0 ? programLite.Genres[0] : "");

			// Seconds to milliseconds, formatted as hour and minute with a dot, e.g. "07.30".
			String hourLabel = DateFormatter.format(programLite.StartTime * 1000L, "HH'.'mm");
			remoteView.setTextViewText(WidgetResourceIds.id.widget_hour, hourLabel);

			// The item layout is shared with getLoadingView, so the progress indicator is hidden
			// here for a filled card.
			remoteView.setViewVisibility(WidgetResourceIds.id.progress, View.GONE);

			return remoteView;
		}

		@Override
		public final RemoteViews getLoadingView() {
			// Reuses the item layout with only the placeholder image visible and a progress
			// indicator shown, so the card keeps the same size while loading.
			final RemoteViews view = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_item_prgstack);
			view.setViewVisibility(WidgetResourceIds.id.progress, View.VISIBLE);
			view.setViewVisibility(WidgetResourceIds.id.widget_title, View.INVISIBLE);
			view.setImageViewResource(WidgetResourceIds.id.widget_image, WidgetResourceIds.drawable.img_notfound_calendar);
			view.setViewVisibility(WidgetResourceIds.id.widget_logoChannel, View.INVISIBLE);
			view.setViewVisibility(WidgetResourceIds.id.widget_genre, View.INVISIBLE);
			view.setViewVisibility(WidgetResourceIds.id.widget_hour, View.INVISIBLE);
			return view;
		}

		@Override
		public final int getViewTypeCount() {
			return 1;
		}

		@Override
		public final long getItemId(int position) {
			// Every card reports the same id; with hasStableIds false the host cannot rely on ids
			// to match cards across reloads.
			return -1;
		}

		@Override
		public final boolean hasStableIds() {
			return false;
		}
	}
}
