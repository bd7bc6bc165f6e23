/*
 * Builds a vertical list of related news rows once, in the constructor, and hides itself when the
 * list is null or empty. Each row shows a title and an image. Clicking a row opens that article,
 * passing along the ids of every item in the list. The fragment is held weakly and cleared on
 * detach, after which clicks fall back to starting the detail activity directly.
 */
package elleria.section.news.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.isTablet
import java.lang.ref.WeakReference
import elleria.images.ImageLoader
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.NewsLite
import elleria.section.news.newsImageSize
import elleria.section.news.ui.list.NewsListFragment

class RelatedNewsView constructor(
        context: Context,
        fragment: Fragment?,
        list: List<NewsLite>?,
        private val padding: Int
) : LinearLayout(context) {
    /**
     * A weak reference lets this view exist without keeping the fragment alive.
     */
    private val fragmentRef = WeakReference<Fragment>(fragment)
    private val inflater: LayoutInflater
    private val rowMarginTB: Int
    private val imageSize: String
    /**
     * Declared before the init block so it is ready when init adds rows. The themed placeholder
     * uses the same width and height as the image.
     */
    private val imageOptions = ImageLoader.newOptions().apply {
        width = resources.getDimensionPixelSize(R.dimen.RelatedNews_ImageWidth)
        height = resources.getDimensionPixelSize(R.dimen.RelatedNews_ImageHeight)
        placeholder = LogoDrawables.createThemedDrawable(context, width, height, R.drawable.logo_tintable_short_36dp)
    }

    init {
        // Tablets request the "medium" size, other devices "thumb".
        this.imageSize = ImageLoader.newsImageSize(resources, if (isTablet(context)) "medium" else "thumb")
        this.orientation = VERTICAL
        this.clipToPadding = false
        this.inflater = LayoutInflater.from(context)
        this.rowMarginTB = resources.getDimensionPixelSize(R.dimen.RelatedNews_row_marginTB)

        if (list?.isNotEmpty() == true) {
            // The ids are computed once and shared by every row. For example, three items give one
            // three-element array reused by all three click handlers.
            val newsIds = list.map { it.id }.toIntArray()
            list.forEach {
                this.addItem(it, newsIds)
            }
        } else {
            this.visibility = View.GONE
        }
    }

    private fun addItem(newsLite: NewsLite, newsIds: IntArray) {
        val convertView = this.inflater.inflate(R.layout.li_relatednews, this, false) as ViewGroup
        // Horizontal padding comes from the constructor, vertical padding from the
        // RelatedNews_row_marginTB dimension.
        convertView.setPadding(padding, this.rowMarginTB, padding, this.rowMarginTB)
        convertView.clipToPadding = false

        (convertView.findViewById<TextView>(R.id.title)).text = newsLite.title

        val imageView = convertView.findViewById<ImageView>(R.id.image)

        imageView.loadImageWithPlaceholder(
                newsLite.image?.let { it.exactSize(this.imageSize, "top") },
                this.imageOptions)

        convertView.setOnClickListener { this.onItemClick(newsLite, newsIds, it) }
        this.addView(convertView)
    }

    private fun onItemClick(newsLite: NewsLite, newsIds: IntArray, view: View) {

        val fragment = this.fragmentRef.get()
        // A NewsListFragment host opens the article itself. Any other host, or a cleared
        // reference, starts the detail activity with the full id list.
        when (fragment) {
            is NewsListFragment -> {
                fragment.openNews(newsLite.id)
            }
            else -> context.startActivity(IntentFactory.newsDetailIntentWithIds(context, newsLite.id, newsIds))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once cleared, later clicks always take the activity path, even if the view is attached
        // again under the same fragment.
        this.fragmentRef.clear()
    }
}
