/*
 * Base holder for program rows: each subclass fills its views from a ProgramLite and the adapter
 * position.
 */
package elleria.section.home.program

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.program.ProgramLite

/**
 * Defines bindings for programs.
 */
abstract class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(program: ProgramLite, position: Int)
}
