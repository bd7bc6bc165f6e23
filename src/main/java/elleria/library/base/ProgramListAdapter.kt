/*
 * Adapts ProgramLite items for a MultiTypeAdapter by handing view creation and binding to a
 * DefaultProgramRowFactory, built once per adapter. The factory's grid flag is fixed at
 * construction from the device being a tablet or in landscape. Every view holder the adapter
 * creates shares one Calendar instance. The current displayMode is read at each bind, so
 * setDisplayMode only reaches rows that are bound after it. Without a clickHandler, a click starts
 * the activity from IntentFactory.createProgramLiteIntent for the clicked item.
 */
package elleria.library.base

import android.content.Context
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLandscape
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.isTablet
import java.util.Calendar
import java.util.Locale
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter.ClickListener
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.manager.SettingsManager.Style
import elleria.library.model.gson.program.ProgramLite
import elleria.section.home.program.ProgramGridViewHolder
import elleria.section.home.program.ProgramListViewHolder
import elleria.section.home.program.ProgramViewHolder

class ProgramListAdapter(
		themedContext: Context,
		viewType: Int = 1,
		private var displayMode: Int = -2,
		imageOptionsTag: String,
		tvGridStyle: Style,
		clickHandler: ClickListener<ProgramLite>? = null,
	) :
	ItemType<ProgramLite, ProgramViewHolder>(themedContext, viewType) {

	/**
	 * This becomes the factory's isGrid flag and is read only once, so a later rotation does not
	 * switch layouts within the same adapter.
	 */
	private val isLargeScreen = (isTablet(themedContext) || isLandscape(themedContext))
	private val rowFactory: ProgramRowFactory = DefaultProgramRowFactory(themedContext, isLargeScreen, tvGridStyle, imageOptionsTag)
	/**
	 * This one mutable Calendar is passed to every created view holder, so they all share it.
	 */
	private val calendar = Calendar.getInstance(Locale.FRANCE)
	private val layoutInflater = LayoutInflater.from(themedContext)

	override fun getItemClass(): Class<ProgramLite> = ProgramLite::class.java

	/**
	 * A supplied clickHandler replaces this default entirely.
	 */
	private val clickListener: ClickListener<ProgramLite> =
		clickHandler ?: ClickListener<ProgramLite> { data, _ ->
			themedContext.startActivity(IntentFactory.createProgramLiteIntent(themedContext, data))
		}

	override fun getClickListener(): ClickListener<ProgramLite> = clickListener

	override fun bindItem(holder: ProgramViewHolder, item: ProgramLite) {
		// displayMode goes into the factory's position parameter, which the default factory
		// forwards unchanged to holder.bind.
		rowFactory.bindViewHolder(holder, item, displayMode)
	}

	override fun createViewHolder(parent: ViewGroup): ProgramViewHolder = rowFactory.createViewHolder(layoutInflater, parent, calendar)

	/**
	 * Rows that are already bound keep the old mode until they are bound again.
	 */
	fun setDisplayMode(displayMode: Int) {
		this.displayMode = displayMode
	}

	interface ProgramRowFactory {
		fun bindViewHolder(holder: ProgramViewHolder, item: ProgramLite, position: Int)

		fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, calendar: Calendar): ProgramViewHolder
	}

	/**
	 * The spans, image options and size values below are created once here and shared by every
	 * holder this factory creates.
	 */
	class DefaultProgramRowFactory constructor(
			themedContext: Context,
			private val isGrid: Boolean,
			private val style: Style,
			imageOptionsTag: String,
		) : ProgramRowFactory {
		private val labelSpan = TextAppearanceSpan(themedContext, R.style.TL_TextAppearance_Label2)
		private val headerSpan = TextAppearanceSpan(themedContext, R.style.TL_TextAppearance_H3)
		private val channelImageOptions = ImageLoader.optionsWithDimen(themedContext.resources, R.dimen.home_programlist_imageChannelSize_new)
		private val imageOptions = ImageLoader.createOptions(
				themedContext,
				widthRes = R.dimen.home_programlist_imagesizeWidth_new,
				heightRes = R.dimen.home_programlist_imagesizeHeight_new
			)
		/**
		 * The tag is chosen in order: a list layout gets "thumb", a grid on a smartphone gets
		 * "medium", and any other grid gets "large". For example, a tablet in portrait has isGrid
		 * true and is not a smartphone, so it gets "large".
		 */
		private val imageSizeTag = ImageLoader.getNewProgramImageSize((themedContext.resources), when {
			!isGrid -> "thumb"
			isSmartphone(themedContext) -> "medium"
			else -> "large"
		})
		private val thumbSize = ImageLoader.getThumbSize((themedContext.resources))

		override fun bindViewHolder(holder: ProgramViewHolder, item: ProgramLite, position: Int) = holder.bind(item, position)

		init {
			// The placeholder uses the computed image width and height. Grids get a dark drawable
			// whose logo is picked by device size; isLargeTablet is tested before isTablet, so a
			// large tablet gets the 225dp logo rather than the 150dp one.
			imageOptions.placeholder = when {
				!isGrid -> LogoDrawables.createDefaultDrawable(themedContext,
					imageOptions.width, imageOptions.height)
				else -> LogoDrawables.createDarkDrawable(themedContext,
					imageOptions.width, imageOptions.height, when {
					isLargeTablet(themedContext) -> R.drawable.logo_tintable_full_225dp
					isTablet(themedContext) -> R.drawable.logo_tintable_full_150dp
					else -> R.drawable.logo_tintable_full_75dp
				})
			}
			imageOptions.tag = imageOptionsTag
			// Program images and channel logos carry the same imageOptionsTag.
			channelImageOptions.tag = imageOptionsTag
			// Channel logos load without crop options.
			channelImageOptions.cropOptions = null
		}

		/**
		 * A grid uses the grid layout. A list in LIGHT style uses ProgramListViewHolder with the
		 * two text spans. Any other list inflates the plain row layout but still builds a
		 * ProgramGridViewHolder, passing isGrid as false. Each inflate uses attachToRoot false so
		 * the parent attaches the view itself.
		 */
		override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, calendar: Calendar): ProgramViewHolder =
			when {
				isGrid -> ProgramGridViewHolder(layoutInflater.inflate(R.layout.li_programlist_grid, parent, false),
					isGrid, calendar, imageSizeTag, thumbSize, imageOptions, channelImageOptions)
				style == Style.LIGHT -> ProgramListViewHolder(layoutInflater.inflate(R.layout.li_programlist_light_row, parent, false),
					calendar, thumbSize, channelImageOptions, labelSpan, headerSpan)
				else -> ProgramGridViewHolder(layoutInflater.inflate(R.layout.li_programlist_row, parent, false),
					isGrid, calendar, imageSizeTag, thumbSize, imageOptions, channelImageOptions)
			}
	}
}
