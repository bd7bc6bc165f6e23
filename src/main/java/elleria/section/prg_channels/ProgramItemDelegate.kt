/*
 * Plugs ProgramLite items into MultiTypeAdapter: each row is a ProgramGridViewHolder2 built from
 * li_programlist_nochannel_lv, and clicks go to the listener passed in. The calendar, thumb size
 * and image options are made once per delegate and handed to every holder it creates, so all rows
 * share one Calendar instance.
 */
package elleria.section.prg_channels

import android.content.Context
import android.view.ViewGroup
import at.tvmedia.R
import java.util.Calendar
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils
import elleria.section.home.program.ProgramGridViewHolder2
import elleria.section.home.program.ProgramViewHolder

class ProgramItemDelegate(themedContext: Context, dragStartResId: Int = 1, private var listener: MultiTypeAdapter.ClickListener<ProgramLite>) : MultiTypeAdapter.ItemType<ProgramLite, ProgramViewHolder>(themedContext, dragStartResId) {

    private val calendar: Calendar = DateUtils.createCalendar()
    private val thumbType: String = ImageLoader.getProgramImageSize(themedContext.resources, "thumb")
    private val imageOptions: ImageLoader.ImageOptions = ImageLoader.createOptions(themedContext, R.drawable.transparent, widthRes = R.dimen.programs_imagesizeWidth, heightRes = R.dimen.programs_imagesizeHeight)

    override fun getClickListener(): MultiTypeAdapter.ClickListener<ProgramLite> {
        return listener
    }

    override fun bindItem(holder: ProgramViewHolder, item: ProgramLite) {
        // Every item is bound with the same second argument, 0.
        holder.bind(item, 0)
    }

    override fun createViewHolder(parent: ViewGroup): ProgramViewHolder {
        return ProgramGridViewHolder2(inflater.inflate(R.layout.li_programlist_nochannel_lv, parent, false),
                calendar,
                thumbType,
                null,
                imageOptions,
                null)
    }

    /**
     * Reports ProgramLite as the item type this delegate handles.
     */
    override fun getItemClass(): Class<ProgramLite> {
        return ProgramLite::class.java
    }
}
