/*
 * Renders a ProgramItem, which wraps one ProgramLite, as a large header cell inside a
 * MultiTypeAdapter list. The image, logo and size options are built once in init from the themed
 * context's resources. Every ProgramGridViewHolder2 this adapter creates shares them, along with
 * one Calendar. Clicks go to the listener the caller supplies. getItemClass makes the multi-type
 * adapter send only ProgramItem instances here.
 */
package elleria.section.prg_selection.ui

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import elleria.images.ImageLoader
import elleria.images.ImageLoader.ImageOptions
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.LogoDrawables
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.section.home.program.ProgramGridViewHolder2
import elleria.section.home.program.ProgramViewHolder
import java.util.Calendar

open class ProgramHeaderAdapter(
  themedContext: Context,
  spanCount: Int = 2,
  private var listener: MultiTypeAdapter.ClickListener<ProgramItem>,
) : MultiTypeAdapter.ItemType<ProgramHeaderAdapter.ProgramItem, ProgramViewHolder>(
  themedContext,
  spanCount,
) {
  /**
   * Passed as the second argument of holder.bind in bindItem. It is read from the settings'
   * provider id for this context, while the constructor's spanCount goes only to the superclass.
   */
  private val spanCount: Int = SettingsManager.getShared().getProviderId(themedContext)
  private val calendar: Calendar
  private val dateFormat: String?
  private val logoImage: ImageOptions
  private val channelLogoConfig: ImageOptions
  private val imageSizeKey: String

  init {
    this.calendar = Calendar.getInstance()
    this.dateFormat = ImageLoader.getThumbSize(themedContext.resources)
    this.channelLogoConfig = ImageLoader.optionsWithDimen(themedContext.resources, R.dimen.prg_selection_header_chanSize)
    this.imageSizeKey = ImageLoader.getProgramImageSize(themedContext.resources, "large")
    // The header image options take their size from the header image dimensions and use a dark
    // logo drawable of that same size as the placeholder.
    this.logoImage = ImageLoader.newOptions().apply {
      width = themedContext.resources.getDimensionPixelSize(R.dimen.prg_selection_header_imgWidth)
      height = themedContext.resources.getDimensionPixelSize(R.dimen.prg_selection_header_imgHeight)
      placeholder = LogoDrawables.createDarkDrawable(
        themedContext,
        width,
        height,
        R.drawable.logo_tintable_full_150dp,
      )
    }
  }

  override fun getClickListener(): MultiTypeAdapter.ClickListener<ProgramItem> {
    return listener
  }

  override fun bindItem(holder: ProgramViewHolder, item: ProgramItem) {
    holder.bind(item.program, spanCount)
  }

  override fun createViewHolder(parent: ViewGroup): ProgramViewHolder {
    // Each call inflates a new header layout without attaching it to parent, as RecyclerView
    // requires, but every holder reuses the calendar and option objects built in init.
    return ProgramGridViewHolder2(
      inflater.inflate(R.layout.li_prg_selection_list_header, parent, false),
      calendar,
      imageSizeKey,
      dateFormat,
      logoImage,
      channelLogoConfig,
      true,
    )
  }

  override fun getItemClass(): Class<ProgramItem> {
    return ProgramItem::class.java
  }

  /**
   * Equality and hash follow the wrapped program, so two wrappers of equal programs are equal; the
   * internal constructor keeps creation inside this module.
   */
  class ProgramItem internal constructor(val program: ProgramLite) {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ProgramItem) {
        return false
      }

      if (program != other.program) {
        return false
      }

      return true
    }

    override fun hashCode(): Int {
      return program.hashCode()
    }

    override fun toString(): String {
      return "ProgramSelection(programLite=$program)"
    }
  }
}
