/*
 * Supplies the row views for the program-list widget. The factory keeps a synchronized list of
 * programs that onDataSetChanged fills from the API, choosing "prime2" from 21:00 onward and
 * "prime1" before that. getCount and getViewAt then read that list to build one row per program,
 * showing title, image, channel logo, first genre and start time. A failed or empty fetch leaves
 * the previously loaded list in place.
 */
package fr.elleria.widgets.ui.programs.list;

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

public class WidgetPrgListService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ProgramListFactory(this);
	}

	final class ProgramListFactory implements RemoteViewsService.RemoteViewsFactory {
		/**
		 * Written by onDataSetChanged and emptied by onDestroy, read by getCount and getViewAt;
		 * the synchronized wrapper makes each single call atomic.
		 */
		private final List<ProgramLite> programs = Collections.synchronizedList(new ArrayList<ProgramLite>());
		private final Context context;
		private final String imageSize;
		private final int logoSize;

		public ProgramListFactory(final Context context) {
			this.context = context.getApplicationContext();

			Resources r = context.getResources();
			// Pixel width and height joined as "WxH", e.g. "200x150", handed to the image URL
			// builder.
			this.imageSize = r.getDimensionPixelSize(WidgetResourceIds.dimen.widget_imagesizeWidth) + "x" + r.getDimensionPixelSize(WidgetResourceIds.dimen.widget_imagesizeHeight);
			// 35dp converted to pixels for the channel logo URL; at a density of 2.0 this gives
			// 70.
			this.logoSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, r.getDisplayMetrics());
		}

		@Override
		public final void onCreate() {
		}

		@Override
		public final void onDataSetChanged() {
			String host = ApiParams.getHost(context);

			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// Worked cases: at 20:59 the hour is 20 and "prime1" is used; at 21:00 the hour is 21
			// and "prime2" is used.
			String apiCall = (hour >= 21) ? "prime2" : "prime1";

			// The current time is passed in whole seconds.
			String url = ApiConfigProvider.getInstance().buildUrl(context, apiCall, 0, -1, host, System.currentTimeMillis() / 1000);

			// The anonymous subclass keeps the generic type ArrayList<ProgramLite> so the response
			// can be deserialized into it.
			Type type = new TypeToken<ArrayList<ProgramLite>>() {}.getType();

			// A blocking request is acceptable here because RemoteViewsService runs
			// onDataSetChanged off the main thread and the host waits for it before calling
			// getCount.
			APIZenbetix.Response<ArrayList<ProgramLite>> response = new ApiClient<ArrayList<ProgramLite>>(context).request(type, url, (CacheOptions.Callback) null);
			ArrayList<ProgramLite> tielist = response.Success ? response.Data : null;
			// Only a successful, non-empty result replaces the rows, so a network failure keeps
			// showing the last programs instead of the empty view.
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
			final RemoteViews remoteView = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_item_prglist);
			// A position past the list's end yields the bare row layout with no data bound.
			if (position < programs.size()) {
				ProgramLite programLite = programs.get(position);
				remoteView.setTextViewText(WidgetResourceIds.id.widget_title, programLite.Title);

				Intent fillInIntent = NewsIntentFactory.createIntent(programLite.Id, programLite.Title);
				remoteView.setOnClickFillInIntent(WidgetResourceIds.id.stack_root, fillInIntent);

				// The bitmap is loaded synchronously; getViewAt runs on the same background thread
				// as onDataSetChanged.
				final Bitmap programImage = ImageLoader.getInstance().loadBitmap(ApiEndpoint.getZenbetixImageUrl(programLite.Image, imageSize));
				if (programImage != null) {
					remoteView.setImageViewBitmap(WidgetResourceIds.id.widget_image, programImage);
					// Visibility is set explicitly because the host may apply this row to a view
					// whose image an earlier row had hidden.
					remoteView.setViewVisibility(WidgetResourceIds.id.widget_image, View.VISIBLE);
				} else {
					remoteView.setViewVisibility(WidgetResourceIds.id.widget_image, View.GONE);
				}

				final Bitmap channelImage = ImageLoader.getInstance().loadBitmap(ChannelLite.getImageUrl(programLite.ChannelId, logoSize));
				if (channelImage != null)
					remoteView.setImageViewBitmap(WidgetResourceIds.id.widget_logoChannel, channelImage);
				else
					remoteView.setViewVisibility(WidgetResourceIds.id.widget_logoChannel, View.GONE);

				// Only the first genre is shown; a null or empty genre array gives an empty label.
				remoteView.setTextViewText(WidgetResourceIds.id.widget_genre, programLite.Genres != null && programLite.Genres.length != 0 ? programLite.Genres[0] : "");

				// StartTime holds seconds, so it is scaled to milliseconds; the pattern turns
				// 20:45 into "20.45".
				String hourLabel = DateFormatter.format(programLite.StartTime * 1000L, "HH'.'mm");
				remoteView.setTextViewText(WidgetResourceIds.id.widget_hour, hourLabel);
			}

			return remoteView;
		}

		@Override
		public final RemoteViews getLoadingView() {
			// Returning null lets the host show its default loading view.
			return null;
		}

		@Override
		public final int getViewTypeCount() {
			return 1;
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, and hasStableIds reports true.
			return position;
		}

		@Override
		public final boolean hasStableIds() {
			return true;
		}
	}
}
