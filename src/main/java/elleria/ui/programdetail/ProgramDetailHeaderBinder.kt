/*
 * Fills a program header with a season and episode line and an HTML summary. bind writes the
 * season line first, then the summary. A summary longer than lengthThreshold, when expandable is
 * true, starts at 8 lines. A shared click listener on both the text and a "view all" button then
 * toggles between 8 lines and 5000, which here stands for no limit.
 */
package elleria.ui.programdetail

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.TransitionManager
import at.tvmedia.R
import com.telsanex.kotlin.extensions.htmlToSpanned
import com.telsanex.kotlin.extensions.ui.show
import elleria.library.model.gson.program.ProgramDetail

class ProgramDetailHeaderBinder(private val container: ViewGroup, private val lengthThreshold: Int, private val expandable: Boolean) {

    private val seasonInfoView: TextView = container.findViewById(R.id.season_infos)

    /**
     * A null or empty resume leaves the resume's parent in its layout default state.
     */
    private fun bindResume(resume: String?) {
        val resumeView = container.findViewById<TextView>(R.id.resume)
        if (!resume.isNullOrEmpty()) {
            resumeView.movementMethod = PressableLinkMovementMethod()
            (resumeView.parent as ViewGroup).show()
            resumeView.setText(resume.htmlToSpanned().trim(), TextView.BufferType.SPANNABLE)

            val viewAllButton = container.findViewById<TextView>(R.id.button_viewall)

            // The threshold is compared with the length of the trimmed, spanned text, not the raw
            // HTML.
            if (!expandable || resumeView.getText().length <= lengthThreshold) {
                resumeView.maxLines = 5000
            } else {
                viewAllButton.show()
                // Starts at 8 lines, and collapsing later returns to 8.
                resumeView.maxLines = 8

                // The current state is read from maxLines == 5000, so no separate flag is kept.
                val listener = View.OnClickListener {
                    // The transition animates the line-count change within the container.
                    TransitionManager.beginDelayedTransition(container)
                    if (resumeView.maxLines == 5000) {
                        viewAllButton.setText(R.string.common_viewAll)
                        viewAllButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vector_chevron_down, 0)
                        resumeView.maxLines = 8
                    } else {
                        viewAllButton.setText(R.string.common_hide)
                        viewAllButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vector_chevron_up, 0)
                        resumeView.maxLines = 5000
                    }
                }

                viewAllButton.setOnClickListener(listener)
                resumeView.setOnClickListener(listener)
            }
        }
    }

    fun bind(programDetail: ProgramDetail) {
        bindSeasonInfo(programDetail)
        bindResume(programDetail.Resume)
    }

    private fun bindSeasonInfo(programDetail: ProgramDetail) {
        // Season 2, Episode 5, NbEpisode 10 and Subtitle "X" give "Saison 2 - épisode 5/10 : X".
        // The subtitle is added only when a season or episode is above 0.
        if (programDetail.Episode > 0 || programDetail.Season > 0) {
            val builder = java.lang.StringBuilder()
            if (programDetail.Season > 0) {
                builder.append("Saison ").append(programDetail.Season)
            }
            if (programDetail.Episode > 0 && programDetail.Season > 0) {
                builder.append(" - ")
            }
            if (programDetail.Episode > 0) {
                builder.append("épisode ").append(programDetail.Episode)
                if (programDetail.NbEpisode > 0) {
                    builder.append("/").append(programDetail.NbEpisode)
                }
            }
            if (!TextUtils.isEmpty(programDetail.Subtitle)) {
                if (builder.length > 0) {
                    builder.append(" : ")
                }
                builder.append(programDetail.Subtitle)
            }
            seasonInfoView.text = builder.toString()
            seasonInfoView.show()
        }
    }
}
