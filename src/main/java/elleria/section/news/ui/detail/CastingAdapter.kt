/*
 * Supplies the People row type for a multi-type list adapter. It inflates the casting row layout,
 * binds each person with an image size string and image options, and opens a person screen when a
 * row is clicked. The image options and size are built once in init from resources, and the same
 * objects are passed to every bind. As a result, all rows share one width, one height and one
 * placeholder drawable.
 */
package elleria.section.news.ui.detail

import android.app.Activity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.model.gson.People
import elleria.section.star.createPeopleIntent
import elleria.section.star.getStarImageSize
import elleria.ui.other.adapter.PeopleViewHolder

/**
 * The default view type 601 applies unless the caller passes another value.
 */
class CastingAdapter(
        activity: Activity,
        viewType: Int = 601
) : MultiTypeAdapter.ItemType<People, PeopleViewHolder>(activity, viewType) {

    /**
     * Returned by getClickListener. It ignores the lambda's second argument and starts the person
     * screen with a null third argument and no options bundle.
     */
    private var itemFactory: MultiTypeAdapter.ClickListener<People> =
            MultiTypeAdapter.ClickListener {
                people, _ ->
                ContextCompat.startActivity(activity,
                        IntentFactory.createPeopleIntent(activity, people, null), null)
            }

    /**
     * Assigned once in init and reused for every row; rows never get a copy of their own.
     */
    private var imageBuilder: ImageLoader.ImageOptions
    private val imageSize: String

    init {
        // size of image
        val res = activity.resources

        val builder = ImageLoader.newOptions()

        // set width & height
        builder.width = res.getDimensionPixelSize(R.dimen.casting_row_imgWidth)
        builder.height = res.getDimensionPixelSize(R.dimen.casting_row_imgHeight)

        // create placeholder
        builder.placeholder = LogoDrawables.createThemedDrawable(
                activity,
                builder.width,
                builder.height,
                R.drawable.logo_tintable_short_36dp,
                paddingBottom = (1.5 * res.getDimensionPixelSize(R.dimen.large_margin)).toInt()
        )

        imageBuilder = builder

        // The "medium" size string is handed to the holder together with the shared options on
        // each bind.
        imageSize = ImageLoader.getStarImageSize(res, "medium")
    }

    override fun bindItem(holder: PeopleViewHolder, item: People) {
        holder.bind(item, imageSize, imageBuilder)
    }

    /* viewHolder */
    override fun createViewHolder(parent: ViewGroup): PeopleViewHolder {
        return PeopleViewHolder(inflater.inflate(R.layout.li_casting, parent, false))
    }

    override fun getItemClass(): Class<People> = People::class.java

    override fun getClickListener(): MultiTypeAdapter.ClickListener<People> = itemFactory

}
