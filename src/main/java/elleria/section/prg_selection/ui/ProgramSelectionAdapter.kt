/*
 * Supplies the rows of the program selection list to a MultiTypeAdapter, which uses ProgramLite as
 * its item class. Each row is inflated from li_prg_selection_list into a ProgramGridViewHolder2
 * and bound with a provider id read from SettingsManager. The image options, size keys and one
 * Calendar are computed once in the constructor and passed to every holder this adapter creates,
 * so rows don't read resources again.
 */
package elleria.section.prg_selection.ui

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import java.util.Calendar
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.section.home.program.ProgramGridViewHolder2
import elleria.section.home.program.ProgramViewHolder

class ProgramSelectionAdapter constructor(
        themedContext: Context,
        spanSize: Int = 1,
        private var listener: MultiTypeAdapter.ClickListener<ProgramLite>?
) : MultiTypeAdapter.ItemType<ProgramLite, ProgramViewHolder>(themedContext, spanSize) {
    private val columnCount: Int

    /**
     * One instance is passed to every holder, so all rows of this adapter work on the same
     * Calendar object.
     */
    private val calendar: Calendar = Calendar.getInstance()

    private val chanStyle: String = ImageLoader.getThumbSize(themedContext.resources)
    private val chanSize: ImageLoader.ImageOptions = ImageLoader.optionsWithDimen(themedContext.resources, R.dimen.prg_selection_chanSize)
    private val thumbKey: String = ImageLoader.getProgramImageSize(themedContext.resources, "thumb")
    private val imageConfig: ImageLoader.ImageOptions = ImageLoader.createOptions(
            themedContext,
            R.drawable.transparent,
            widthRes = R.dimen.prg_selection_imageWidth,
            heightRes = R.dimen.prg_selection_imageHeight)

    init {
        // The provider id (the package whose channel numbers the rows show), read once at
        // construction.
        columnCount = SettingsManager.getShared().getProviderId(themedContext)
    }

    override fun getItemClass(): Class<ProgramLite> {
        return ProgramLite::class.java
    }

    override fun getClickListener(): MultiTypeAdapter.ClickListener<ProgramLite>? {
        // May be null, and is returned as given.
        return listener
    }

    override fun bindItem(holder: ProgramViewHolder, item: ProgramLite) {
        // Every row gets the same value, which was fixed at construction, so a provider change
        // made after this adapter is built does not reach its rows.
        holder.bind(item, columnCount)
    }

    public override fun createViewHolder(parent: ViewGroup): ProgramViewHolder {
        val view = inflater.inflate(R.layout.li_prg_selection_list, parent, false)
        // The declared type is ProgramViewHolder, so ProgramGridViewHolder2 must be a subtype of
        // it. It receives the shared per-adapter values.
        return ProgramGridViewHolder2(view, calendar, thumbKey, chanStyle, imageConfig, chanSize)
    }
}
