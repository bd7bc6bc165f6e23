package elleria.ui.thirdlibraries

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import elleria.library.base.adapter.RecyclerListAdapter
import elleria.library.model.ThirdLibrary

/**
 * Adapter to display list of third library
 */
class ThirdLibrariesAdapter(activity: Activity) : RecyclerListAdapter<ThirdLibrary>(activity) {
    // --- METHODS ---

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = this.inflater.inflate(R.layout.li_third_library, parent, false)
        return ThirdLibraryViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ThirdLibraryViewHolder, whatever
     * the viewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThirdLibraryViewHolder).bind(this.getItemAt(position))
    }

    // --- VIEW HOLDER ---

    /**
     * [RecyclerView.ViewHolder] to display [an item of list][ThirdLibrary]
     */
    inner class ThirdLibraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused for every item bound to it.
         */
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val authorView: TextView = itemView.findViewById(R.id.author)
        private val descriptionView: TextView = itemView.findViewById(R.id.description)

        /**
         * Bind given item in the view holder
         *
         * @param library Item to bind
         */
        fun bind(library: ThirdLibrary) {
            this.nameView.text = library.name
            this.authorView.text = library.author
            this.descriptionView.text = library.description

            // listener is read at click time, not bind time, so a listener set after binding
            // still applies; with none set the click does nothing.
            this.itemView.setOnClickListener { listener?.onClick(library, it) }
        }
    }
}
