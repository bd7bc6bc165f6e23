/*
 * Fills the program detail's news area. One optional "last news" card gets a 16:9 image, a title
 * and a click that opens news detail. A RelatedNewsView is built from the related list. The view
 * lookups and the padding are resolved once, as property initializers at construction, so bind can
 * be called again on the same layout.
 */
package elleria.ui.programdetail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import at.tvmedia.R
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.isTablet
import com.telsanex.kotlin.extensions.ui.show
import elleria.images.ImageLoader
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.NewsLite
import elleria.section.news.newsImageSize
import elleria.section.news.ui.view.RelatedNewsView

class NewsSectionBinder(private val view: View, private val activity: FragmentActivity, newsItemPaddingRes: Int) {

    fun bind(lastNews: NewsLite?, relatedNews: List<NewsLite>) {
        lastNews?.run {
            lastNewsContainer?.apply {
                show()
                // The image width is the screen width minus padding on both sides. With a 1080 px
                // screen and 16 px padding, width is 1048 and height is 1048*9/16 = 589 after
                // integer division.
                val sides = 2 * resources.getDimensionPixelSize(R.dimen.programDetail_contentPadding)
                val width = resources.displayMetrics.widthPixels - sides
                val height = width * 9 / 16
                val options: ImageLoader.ImageOptions = ImageLoader.newOptions().apply {
                    this.width = width
                    this.height = height
                    this.placeholder = LogoDrawables.createThemedDrawable(activity, width, height, R.drawable.logo_tintable_full_225dp)
                }
                // Tablets request the "medium" size and phones request "large".
                val size = ImageLoader.newsImageSize(resources, if (activity.isTablet) "medium" else "large")
                val imageView: ImageView = findViewById(R.id.image)
                val imageUrl = image?.exactSize(size)
                imageView.loadImageWithPlaceholder(imageUrl, options)
                findViewById<TextView>(R.id.title).text = title

                // this@run refers to the NewsLite, so the click opens that item's id.
                setOnClickListener { view ->
                    view.context.startActivity(IntentFactory.newsDetailIntentWithIds(view.context, this@run.id))
                }
            }
        }
        // With an empty list the container and its old children are not touched.
        if (!relatedNews.isEmpty()) {
            newsContainer.show()
            val container: ViewGroup = view.findViewById(R.id.newsContent)
            // Clearing first means a repeated bind replaces the RelatedNewsView instead of
            // stacking another one.
            container.removeAllViews()
            container
                    .context
                    .let { RelatedNewsView(it, null, relatedNews, newsItemPadding) }
                    .let { container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        }
    }

    /**
     * Nullable because the layout may lack this container; in that case the last-news part is
     * skipped.
     */
    private val lastNewsContainer: View? = view.findViewById(R.id.lastNewsContainer)
    private val newsContainer: View = view.findViewById(R.id.newsContainer)
    /**
     * A resource id of 0 means no padding resource, so the padding is 0.
     */
    private val newsItemPadding: Int = if (newsItemPaddingRes != 0) {
        activity.getResources().getDimensionPixelSize(newsItemPaddingRes)
    } else {
        0
    }
}
