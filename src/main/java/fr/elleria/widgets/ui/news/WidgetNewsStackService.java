/*
 * Supplies the rows of the news stack widget. The service returns a new NewsStackFactory for each
 * binding. The factory downloads the news list in onDataSetChanged and keeps it in a synchronized
 * list. getViewAt then builds one row per item with title, image, relative date and a click
 * fill-in intent. Positions past the list, and the wait before rows arrive, use a loading row with
 * a progress indicator.
 */
package fr.elleria.widgets.ui.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import intl.elleria.model.NewsLite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.zenbetix.library.APIZenbetix;

import unnamed.NewsDetailIntents;
import unnamed.WidgetResourceIds;
import unnamed.ApiEndpoint;
import unnamed.ApiConfigProvider;
import unnamed.CacheOptions;
import unnamed.ApiClient;
import unnamed.DateFormatter;
import unnamed.TypeToken;
import unnamed.ImageLoader;

public class WidgetNewsStackService extends RemoteViewsService {

	@Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each binding gets its own factory, built on the application context.
        return (new NewsStackFactory(this.getApplicationContext()));
    }

    /*
     * This is the factory that will provide data to the collection widget.
     */
    final class NewsStackFactory implements RemoteViewsService.RemoteViewsFactory {

        /**
         * Context.
         */
        private final Context context;

        /**
         * Cache.
         */
        private final List<NewsLite> newsList
                = Collections.synchronizedList(new ArrayList<NewsLite>());

        /**
         * Largeur et la hauteur des images.
         */
        private String imageSize;

        public NewsStackFactory(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public final void onCreate() {
            // imageSize becomes the pixel width and height joined by "x", so 120 and 90 give
            // "120x90". getViewAt uses it to build each image URL, so it depends on onCreate
            // having run.
            Resources res = getResources();
            imageSize = res.getDimensionPixelSize(WidgetResourceIds.dimen.widget_imagesizeWidth)
                    + "x" + res.getDimensionPixelSize(WidgetResourceIds.dimen.widget_imagesizeHeight);
        }

        @Override
        public final void onDataSetChanged() {

            // Telecharger les donnees ici

            String url = ApiConfigProvider.getInstance().buildNewsUrl(context, false, 1, 30, false);
            Type typeToken = new TypeToken<ArrayList<NewsLite>>(){}.getType();
            ApiClient apiClient = new ApiClient(context);
            // The fetch is synchronous and uses no cache option. A failed request or an empty list
            // leaves the previous items in place, so the widget keeps showing them.
            APIZenbetix.Response response = apiClient.request(typeToken, url, (CacheOptions.Option) null);
            ArrayList<NewsLite> list;
            if (response.Success) {
                list = (ArrayList<NewsLite>) response.Data;
            } else {
                list = null;
            }

            if (list != null && list.size() > 0) {
                newsList.clear();
                newsList.addAll(list);
            }
        }

        @Override
        public final void onDestroy() {
            newsList.clear();
        }

        @Override
        public final int getCount() {
            return newsList.size();
        }

        @Override
        public final RemoteViews getViewAt(int position) {

            RemoteViews rv;
            // A position past the list, for example 5 when the list holds 3 items, gets the
            // loading row instead of failing.
            if (position >= getCount()) {
                rv = getLoadingView();
            } else {
                // Besides title, click intent and image, the row shows a relative date. news.Date
                // is treated as seconds, and multiplying by 1000L gives milliseconds as a long, so
                // 1500000000 becomes 1500000000000, beyond int range.
                rv = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_item_newsstack);

                // Remplir l'interface
                NewsLite news = newsList.get(position);
                rv.setTextViewText(WidgetResourceIds.id.widget_title, news.Title);

                // Pending Intent
                Intent fillInIntent = NewsDetailIntents.create(news.Id);
                // The fill-in intent is merged into the ACTION_VIEW template set by the provider,
                // so a tap opens this item's detail.
                rv.setOnClickFillInIntent(WidgetResourceIds.id.stack_root, fillInIntent);

                // Image
                ImageLoader imageLoader = ImageLoader.getInstance();
                String imageUrl = ApiEndpoint.getZenbetixImageUrl(news.ImageUrl, imageSize);
                // The bitmap is loaded synchronously; a null result falls back to the placeholder
                // image.
                Bitmap img = imageLoader.loadBitmap(imageUrl);
                if (img != null) {
                    rv.setImageViewBitmap(WidgetResourceIds.id.widget_image, img);
                } else {
                    rv.setImageViewResource(WidgetResourceIds.id.widget_image, WidgetResourceIds.drawable.img_notfound_calendar);
                }

                // Horire
                rv.setTextViewText(WidgetResourceIds.id.widget_hour, DateFormatter.formatRelativeDate(news.Date * 1000L,
                        getString(WidgetResourceIds.string.common_yesterday),
                        getString(WidgetResourceIds.string.common_today),
                        getString(WidgetResourceIds.string.common_tomorrow),
                        "dd MMMM yyyy"));

                // Effacer l'etat d'attente
                rv.setViewVisibility(WidgetResourceIds.id.progress, View.GONE);
            }

            return rv;
        }

        @Override
        public final RemoteViews getLoadingView() {
            // Used both while rows load and for positions past the list: progress visible, text
            // hidden, placeholder image shown.
            RemoteViews rv = new RemoteViews(context.getPackageName(), WidgetResourceIds.layout.widget_item_prgstack);
            rv.setViewVisibility(WidgetResourceIds.id.progress, View.VISIBLE);
            rv.setViewVisibility(WidgetResourceIds.id.widget_title, View.INVISIBLE);
            rv.setImageViewResource(WidgetResourceIds.id.widget_image, WidgetResourceIds.drawable.img_notfound_calendar);
            rv.setViewVisibility(WidgetResourceIds.id.widget_logoChannel, View.INVISIBLE);
            rv.setViewVisibility(WidgetResourceIds.id.widget_genre, View.INVISIBLE);
            rv.setViewVisibility(WidgetResourceIds.id.widget_hour, View.INVISIBLE);
            return rv;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final long getItemId(int position) {
            // Ids are not used, since hasStableIds returns false.
            return (-1);
        }

        @Override
        public final boolean hasStableIds() {
            return (false);
        }
    }
}
