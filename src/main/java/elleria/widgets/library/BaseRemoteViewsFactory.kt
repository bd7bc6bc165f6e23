/*
 * Base for widget list factories. Subclasses fill the synchronized items list, and getCount
 * reports its size; onDestroy empties it. Rows use a single view type, and every item id is -1
 * because stable ids are off. createLogoDrawable builds a dark logo sized from the widget image
 * dimensions.
 */
package elleria.widgets.library

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.RemoteViewsService

import at.tvmedia.R

import java.util.Calendar
import java.util.Collections

import elleria.AppBootstrap
import elleria.library.manager.LogoDrawables
import elleria.library.utils.DateUtils

abstract class BaseRemoteViewsFactory<T> : RemoteViewsService.RemoteViewsFactory {

    /**
     * Single calls are synchronized, but iterating the list still needs a lock on the list itself.
     */
    protected val items: MutableList<T> = Collections.synchronizedList(ArrayList<T>())
    /**
     * One mutable Calendar shared with subclasses. Anyone using it must set
     * the fields they need first.
     */
    protected val calendar: Calendar = DateUtils.createCalendar()


    /**
     * Width and height come from the widget image dimension resources, converted to pixels.
     */
    protected fun createLogoDrawable(context: Context): Drawable {
        return LogoDrawables.createDarkDrawable(
                context,
                context.resources.getDimensionPixelSize(R.dimen.widget_imagesizeWidth),
                context.resources.getDimensionPixelSize(R.dimen.widget_imagesizeHeight),
                R.drawable.logo_tintable_full_75dp)
    }

    override fun onCreate() {
        AppBootstrap.isRefreshNeeded()
        javaClass.simpleName
    }

    override fun getCount() = items.size

    override fun getViewTypeCount() = 1

    override fun onDataSetChanged() {
        AppBootstrap.isRefreshNeeded()
        javaClass.simpleName
    }

    override fun onDestroy() {
        // Clearing here makes getCount return 0 afterwards.
        items.clear()
        AppBootstrap.isRefreshNeeded()
        javaClass.toString()
    }

    override fun getItemId(position: Int): Long {
        // The value is not meaningful, since hasStableIds returns false.
        return -1L
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
