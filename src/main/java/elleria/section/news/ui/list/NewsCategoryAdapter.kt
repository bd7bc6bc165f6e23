/*
 * Binds news categories to single-text rows for a spinner and uses each category's id as its item
 * id. getView and getDropDownView both reuse convert views through a holder kept in the view's
 * tag. The drop-down list gets its own layout only after setDropDownLayoutRes has stored a
 * non-negative resource; until then it falls back to getView's layout. findPositionById maps a
 * category id back to a list position.
 */
package elleria.section.news.ui.list

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import at.tvmedia.R
import elleria.library.base.adapter.BaseListAdapter
import elleria.section.news.library.model.NewsCategory

/**
 * A list adapter for news categories, for use in an action bar as a spinner.
 */

class NewsCategoryAdapter(activity: Activity) : BaseListAdapter<NewsCategory>(activity) {

    /**
     * A value of -1 means no separate drop-down layout has been set.
     */
    @LayoutRes
    private var dropDownLayoutRes = -1

    /**
     * Returns -1 for an empty list or an unknown id. Otherwise the loop stops at the first category whose id
     * matches.
     */
    fun findPositionById(id: Long): Int {
        if (items.isEmpty()) {
            return -1
        }
        var i = 0
        for (category in items) {
            // The category id is widened to Long so that it can be compared with the id argument.
            if (category.id.toLong() == id) {
                break
            }
            i++
        }
        // For example, with ids [-1, 5, 9], searching for 9 stops at i = 2. Searching for 7 runs
        // through the whole list, leaving i = 3, which equals the size, so the result is -1.
        return if (i < items.size) i else -1
    }

    public override fun getItemId(position: Int): Long {
        // The position must be within the item list, or the list access throws.
        return items[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        val holder: ViewHolder

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.li_newscategory_spin, parent, false)
            holder = ViewHolder()
            // The nullable cast means that a layout without R.id.text leaves textView null, and
            // binding then skips the text.
            holder.textView = rowView.findViewById(R.id.text) as TextView?
            rowView.tag = holder
        } else {
            // This relies on every convert view having been inflated here with a holder set as its
            // tag.
            holder = rowView.tag as ViewHolder
        }

        val newsCategory = getItem(position)

        holder.textView?.text = newsCategory.name

        return rowView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Until a drop-down layout is set, drop-down rows look the same as the selected-item view.
        if (dropDownLayoutRes < 0) {
            return getView(position, convertView, parent)
        }

        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = inflater.inflate(dropDownLayoutRes, parent, false)

            holder = ViewHolder()
            holder.textView = view.findViewById(R.id.text) as TextView?

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val category = getItem(position)

        holder.textView?.text = category.name

        return view
    }

    fun setDropDownLayoutRes(@LayoutRes dropDownLayoutRes: Int) {
        this.dropDownLayoutRes = dropDownLayoutRes
    }

    private class ViewHolder {
        internal var textView: TextView? = null
    }

}
