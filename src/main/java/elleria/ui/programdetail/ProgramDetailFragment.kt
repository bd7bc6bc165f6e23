/*
 * Adds extra sections to the program detail screen provided by ProgramDetailFragment2: once the
 * base class binds a ProgramDetail, an editorial review with its rating, related news and a
 * sponsor ad banner are shown. Ad and sponsor views are looked up in onViewCreated and released in
 * onDestroyView. RelatedNewsHolder lists the broadcasts with this fragment as its click listener,
 * so a tapped broadcast opens a reminder dialog. The factory methods store the same argument keys
 * that the hosting activity reads from its intent.
 */
package elleria.ui.programdetail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.htmlToSpanned
import com.telsanex.kotlin.extensions.ui.visible
import elleria.library.ads.BannerConfiguration
import elleria.library.manager.AdViewHelper
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.Reminders
import elleria.section.news.ui.view.RelatedNewsView
import elleria.ui.reminders.ReminderDialog

class ProgramDetailFragment : ProgramDetailFragment2(),RediffsSection.RediffClickListener {
    private var adSponsorContainer: ViewGroup? = null

    private var sponsorLabel: View? = null

    /**
     * Set in onViewCreated; updateReminderState before that point would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var broadcastInfoHolder: RelatedNewsHolder


    /**
     * Show the editorial review and its rating
     *
     * @param programDetail
     * @param ratings
     */
    private fun showEditorialReview(programDetail: ProgramDetail, ratings: Double) {
        // A null or empty review leaves the whole review container hidden, including the rating.
        if (!programDetail.EditorialReview.isNullOrEmpty()) {
            programContent.findViewById<ViewGroup>(R.id.reviewContainer).visible()
            val review = programContent.findViewById<TextView>(R.id.review)
            review.movementMethod = PressableLinkMovementMethod()
            review.setText(programDetail.EditorialReview.htmlToSpanned(), TextView.BufferType.SPANNABLE)

            // A rating of 0 or less keeps the rating bar hidden.
            if (ratings > 0) {
                val ratingBar = programContent.findViewById<RatingBar>(R.id.rating_review)
                // Four stars over a maximum of 8 gives half-star steps: a rating of 2.5 becomes
                // progress 5, or 2.5 stars, and 2.7 is truncated to 5 as well.
                ratingBar.numStars = 4
                ratingBar.max = 8
                ratingBar.progress = (ratings * 2).toInt()
                ratingBar.visible()
            }
        }
    }

    /**
     * Load the related article
     *
     * @param programDetail
     */
    private fun showRelatedNews(programDetail: ProgramDetail) {
        if(!programDetail.RelatedNews.isNullOrEmpty()) {
            programContent.findViewById<ViewGroup>(R.id.newsContainer).visible()
            val container = programContent.findViewById<ViewGroup>(R.id.newsContent)
            // Cleared first so that binding the detail again does not add a second news view.
            container.removeAllViews()
            val v = RelatedNewsView(requireActivity(), null, programDetail.RelatedNews, resources.getDimensionPixelSize(R.dimen.programDetail_contentPadding))
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(v, layoutParams)
        }
    }

    /**
     * Load the Outbrain ad banner
     */
    override fun loadAdBanner(programId: Int, programTitle: String, programLink: String) {
        super.loadAdBanner(programId, programTitle, programLink)
        // The banner is keyed by the program id as a string and the title; the container and label
        // are null once the view is destroyed.
        val bannerConfig = BannerConfiguration("outbrainAdBannerProgramDetail", programId.toString(), programTitle, "https://www.programguide.example/", format = "program")
        AdViewHelper.refreshAdView(requireActivity(), adSponsorContainer, bannerConfig, sponsorLabel)
    }



    override fun bindBroadcast(broadcast: ProgramLite) {
        super.bindBroadcast(broadcast)

        // The base binding is extended with the broadcast's channel label.
        bindChannelLabel(broadcast.Channel)
    }

    /**
     * Display the reminder dialog
     *
     * @param broadcast the broadcast of the program
     */
    override fun onBroadcastClick(broadcast: ProgramLite) {
        // Open the reminder dialog
        AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_program_click_reminderList, broadcast.Title)
        // Nothing is shown when the fragment has no base activity.
        getBaseActivity()?.showDialog(ReminderDialog.newInstance(broadcast))
    }

    override fun updateReminderState(programDetail: ProgramDetail, reminders: Reminders) {
        // A null broadcast list is shown as an empty list.
        broadcastInfoHolder.showBroadcasts(programDetail.Broadcasts ?: listOf(), reminders)
    }

    override fun bindProgramDetail(programDetail: ProgramDetail) {
        super.bindProgramDetail(programDetail)
        // A broadcast's own rate takes precedence, and the program's rate is used only when there
        // is no broadcast.
        showEditorialReview(programDetail, programDetail.Broadcast?.Rate ?: programDetail.Rate)
        showRelatedNews(programDetail)
        // Called on every detail bind, so the banner is refreshed for each program shown.
        loadAdBanner(programDetail.Id, programDetail.Title, programDetail.Link)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adSponsorContainer = null
        sponsorLabel = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adSponsorContainer = view.findViewById<ViewGroup>(R.id.adSponsor)
        sponsorLabel = view.findViewById<View>(R.id.sponsor_label)
        // Built on programContent, which the base class has set up by this point.
        broadcastInfoHolder = RelatedNewsHolder(programContent, this)
    }

    companion object {
        /**
         * Display a program from its program and broadcast ids.
         */
        fun newInstanceByIds(programId: Int, broadcastId: Int): ProgramDetailFragment {
            // The keys match the activity's extras, so both the pager and the two-pane layouts
            // create identical arguments.
            val f = ProgramDetailFragment()
            val args = Bundle()
            args.putInt("extra_program_id", programId)
            args.putInt("extra_broadcast_id", broadcastId)
            f.arguments = args
            return f
        }

        fun newInstanceForPublicProgram(publicProgramId: Int, hideTvShowButton: Boolean): ProgramDetailFragment {
            val f = ProgramDetailFragment()
            val args = Bundle()
            // The button flag is only passed with a public program id; the other factories leave
            // it unset.
            args.putInt("extra_public_program_id", publicProgramId)
            args.putBoolean("extra_program_hide_tvshow_button", hideTvShowButton)
            f.arguments = args
            return f
        }

        /**
         * Display a program detail from programlite data
         *
         * @param program
         * @return
         */
        fun newInstanceByProgramLite(program: ProgramLite): ProgramDetailFragment {
            val f = ProgramDetailFragment()

            val args = Bundle()
            args.putParcelable("extra_programlite", program)
            f.arguments = args

            return f
        }
    }
}
