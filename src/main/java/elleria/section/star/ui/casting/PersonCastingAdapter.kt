/*
 * Supplies MultiTypeAdapter with the item type for cast entries. It inflates the casting row,
 * binds each PersonLite through CastingViewHolder and opens the person screen on a click. The
 * image size and image options are built once in init and shared by every row.
 */
package elleria.section.star.ui.casting

import android.app.Activity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.model.gson.PersonLite
import elleria.section.star.createPeopleIntent
import elleria.section.star.getStarImageSize

class PersonCastingAdapter(activity: Activity, threshold: Int = 600) : MultiTypeAdapter.ItemType<PersonLite, CastingViewHolder>(activity, threshold) {
    private var listState: MultiTypeAdapter.ClickListener<PersonLite>;
    private var imageOptions: ImageLoader.ImageOptions;

    private val imageSize: String;

    init {
        this.listState = MultiTypeAdapter.ClickListener.fromListener { data, _ ->
            val person = data.person
            // Entries without a person ignore the click.
            person?.let {
                ContextCompat.startActivity(activity, IntentFactory.createPeopleIntent(activity, it, null), null)
            }

        }

        var resources = activity.resources;
        val templateSize = "medium"
        imageOptions = ImageLoader.newOptions()
        imageOptions.width = resources.getDimensionPixelSize(R.dimen.casting_row_imgWidth)
        imageOptions.height = resources.getDimensionPixelSize(R.dimen.casting_row_imgHeight)
        // The placeholder is drawn at the row's image size, with bottom padding of one and a half
        // large margins converted to whole pixels.
        imageOptions.placeholder = LogoDrawables.createThemedDrawable(activity, imageOptions.width, imageOptions.height, R.drawable.logo_tintable_short_36dp, paddingBottom = (1.5 * resources.getDimensionPixelSize(R.dimen.large_margin)).toInt())
        // The "medium" template size is resolved once here, not per row.
        imageSize = ImageLoader.getStarImageSize(resources, templateSize)
    }

    override fun getItemClass(): Class<PersonLite> {
        return PersonLite::class.java
    }

    override fun getClickListener(): MultiTypeAdapter.ClickListener<PersonLite>? {
        return listState
    }

    override fun bindItem(holder: CastingViewHolder, item: PersonLite) {
        holder.bind(item, imageSize, imageOptions)
    }

    override fun createViewHolder(parent: ViewGroup): CastingViewHolder {
        // Inflated without attaching, so the RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.li_casting, parent, false)
        return CastingViewHolder(view)
    }
}
