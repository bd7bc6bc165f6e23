/*
 * Shows plain String items, such as the section title buildItems inserts, as single TextView rows
 * in a MultiTypeAdapter; getItemClass routes every String item here.
 */
package elleria.section.prg_selection.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.library.base.MultiTypeAdapter

open class ProgramSelectionTitleAdapter(
  themedContext: Context,
  spanCount: Int = 3
) : MultiTypeAdapter.ItemType<String, ProgramSelectionTitleAdapter.TitleViewHolder>(themedContext, spanCount) {

  override fun bindItem(holder: TitleViewHolder, item: String) {
    holder.setTitle(item)
  }

  override fun createViewHolder(parent: ViewGroup): TitleViewHolder {
    return TitleViewHolder(inflater.inflate(R.layout.li_prg_selection_list_title, parent, false))
  }

  override fun getItemClass(): Class<String> {
    return String::class.java
  }

  class TitleViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The inflated layout's root must itself be a TextView, or this cast throws when the holder is
     * created.
     */
    private val titleView: TextView = itemView as TextView

    fun setTitle(title: String) {
      titleView.text = title
    }
  }
}
