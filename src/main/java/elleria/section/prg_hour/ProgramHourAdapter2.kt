/*
 * Supplies the multi-type list with the row type for ProgramLite items: it inflates
 * li_programlist_nochannel_lv into a ProgramGridViewHolder2 and binds each program to it. A
 * calendar, the thumb image size and the image options are built once per item type and shared by
 * every holder it creates. Clicks go to the ClickListener passed in as dataSource.
 */
package elleria.section.prg_hour

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import java.util.Calendar
import java.util.Locale
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.MultiTypeAdapter.ClickListener
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.section.home.program.ProgramGridViewHolder2
import elleria.section.home.program.ProgramViewHolder

class ProgramHourAdapter2(themedContext: Context, viewType: Int= 1, private val dataSource: ClickListener<ProgramLite>) : MultiTypeAdapter.ItemType<ProgramLite, ProgramViewHolder>(themedContext, viewType) {
    override fun getClickListener(): ClickListener<ProgramLite> = dataSource
    private val calendar = Calendar.getInstance(Locale.FRANCE)
    /**
     * Read once from SettingsManager at construction and passed unchanged to every bind call.
     */
    private val itemWidth = SettingsManager.getShared().getProviderId(themedContext)
    private var imageOptions: ImageLoader.ImageOptions? = null
    private val thumbPath = ImageLoader.getProgramImageSize(themedContext.resources, "thumb")


    init {
        this.imageOptions = ImageLoader.createOptions(themedContext, R.drawable.transparent, null,
                widthRes = R.dimen.home_programlist_imagesizeWidth, heightRes = R.dimen.home_programlist_imagesizeHeight)
    }


    override fun getItemClass(): Class<ProgramLite> = ProgramLite::class.java

    override fun bindItem(holder: ProgramViewHolder, item: ProgramLite) {
        holder.bind(item, itemWidth)
    }

    override fun createViewHolder(parent: ViewGroup): ProgramViewHolder {
        val layout = R.layout.li_programlist_nochannel_lv
        val view = inflater.inflate(layout, parent, false)
        // The non-null assertion relies on init having assigned imageOptions, which always happens
        // before any holder can be created.
        return ProgramGridViewHolder2(view, calendar, thumbPath, null, imageOptions!!, null)
    }


}
