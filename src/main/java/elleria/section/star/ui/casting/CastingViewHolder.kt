/*
 * Binds one cast row: the base holder shows the person, and the desc text, made visible on
 * creation, shows the role or falls back to the job.
 */
package elleria.section.star.ui.casting

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.ui.show
import elleria.images.ImageLoader
import elleria.library.model.gson.PersonLite
import elleria.ui.other.adapter.PeopleViewHolder

open class CastingViewHolder (itemView: View) : PeopleViewHolder(itemView) {
    private val role: TextView

    init {
        role = itemView.findViewById(R.id.desc)
        role.show()
    }

    fun bind(personLite: PersonLite, imageSize: String, imageOptions: ImageLoader.ImageOptions) {

        super.bind(personLite.person, imageSize, imageOptions)
        val role = personLite.role
        val job = personLite.job
        // A null or empty role falls back to job, which can itself be null and leave the text
        // blank.
        if (!TextUtils.isEmpty(role))
            this.role.text = role
        else this.role.text = job

    }
}
