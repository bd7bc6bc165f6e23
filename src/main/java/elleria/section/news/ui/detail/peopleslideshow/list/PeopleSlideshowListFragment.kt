/*
 * Shows a horizontal strip of pictures for one person and opens the full slideshow from it. The
 * person comes from the arguments, PeopleSlideshowLoader loads that person's pictures, and the
 * observer builds the list only when the response succeeds; a failed load leaves the screen as it
 * is. Tapping a picture opens the slideshow at that picture's index, while the button opens it
 * without one, and both clicks log the same analytics event. A scroll listener fades the
 * RecyclerView foreground out at the right end and back in elsewhere. View references are held
 * only between onViewCreated and onDestroyView.
 */
package elleria.section.news.ui.detail.peopleslideshow.list

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.google.android.material.button.MaterialButton
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.library.api.ApiResponse
import elleria.library.base.BaseFragment
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.gson.People
import elleria.section.news.library.extensions.peopleSlideshowIntent
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.ui.view.recyclerview.SpacingItemDecoration
import tv.zenbetix.library.utils.DisplayUtils

class PeopleSlideshowListFragment : BaseFragment() {

    private lateinit var people: People
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var button: MaterialButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws a NullPointerException if the fragment was created without the person argument
        // that newInstance supplies.
        people = requireArguments().getParcelable<People>("extra_people")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_people_slideshow, container, false)
    }

    override fun onDestroyView() {
        // Drops the view references so the fragment does not keep the destroyed view hierarchy
        // alive.
        recyclerView = null
        titleView = null
        button = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layout.
        recyclerView = view.findViewById(R.id.peopleSlideshowRecycler)
        titleView = view.findViewById(R.id.peopleSlideshowTitle)
        button = view.findViewById(R.id.button_text)

        // Update title.
        titleView?.text = getString(R.string.people_slideshow_picturesOf, people.fullname)

        // Scoped to this fragment, so the loader outlives configuration changes while the view is
        // rebuilt.
        val viewModel by viewModels<PeopleSlideshowLoader>()

        // Pictures loaded.
        val pictureLoadObserver = Observer<ApiResponse<ArrayList<PeopleSlideshowPicture>>> { response ->
            response?.also {
                if (it.success) {
                    recyclerView?.also {
                        it.setHasFixedSize(true)
                        it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)

                        // Copied into a new list, so the click handlers and the adapter share one
                        // snapshot that is separate from the response object.
                        val pictures = ArrayList(response.result.toList())

                        // Puts a 5 dp gap, converted to pixels, between items along the horizontal
                        // axis.
                        it.addItemDecoration(SpacingItemDecoration(DisplayUtils.dpToPx(it.resources, 5), SpacingItemDecoration.Orientation.HORIZONTAL))
                        val slideshowAdapter = PeopleSlideshowAdapter(requireContext(), itemClickListener = MultiTypeAdapter.ClickListener { _, position ->
                            // GA tracking.
                            AnalyticsTracker.trackEventFormatted(requireContext(), R.string.ga_event_peopleslideshow_click, people.fullname)

                            // The click index is cast to Int and passed as the slideshow's start
                            // position; for example, tapping the third picture opens page 2.
                            startActivity(elleria.library.manager.IntentFactory.peopleSlideshowIntent(requireActivity(), pictures, position as Int))
                        })

                        // More.
                        button?.setOnClickListener { onButtonClicked(pictures, it) }

                        // Adapter.
                        val adapter = MultiTypeAdapter(slideshowAdapter)
                        adapter.setItems(pictures)
                        it.adapter = adapter

                        // The more button is shown only when getFragments() returns more than 5;
                        // otherwise the button keeps the visibility set by the layout.
                        if (adapter.getFragments() > 5) {
                            button?.let { it1 ->
                                ViewUtils.show(it1)
                            }
                        }

                        // Fade edge.
                        it.clearOnScrollListeners()
                        // Earlier listeners were cleared just before, so repeated successful
                        // responses leave only one fade listener.
                        it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            // Runs only when the scroll state changes, not for each scrolled
                            // pixel.
                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                // canScrollHorizontally(1) is false once the list cannot move
                                // further right. At that point the fade edge is animated to alpha
                                // 0; anywhere else it returns to full alpha 255.
                                if (!recyclerView.canScrollHorizontally(1)) {
                                    recyclerView.foreground?.also {
                                        val animator = ObjectAnimator.ofInt(recyclerView.foreground, "alpha",
                                            it.alpha, 0)
                                        animator.duration = 500
                                        // Auto-cancel stops a running alpha animation on the same
                                        // foreground before this one starts, so quick state
                                        // changes don't run two animations against each other.
                                        animator.setAutoCancel(true)
                                        animator.start()
                                    }
                                } else {
                                    recyclerView.foreground?.also {
                                        val animator = ObjectAnimator.ofInt(recyclerView.foreground, "alpha",
                                            it.alpha, 255)
                                        animator.duration = 500
                                        animator.setAutoCancel(true)
                                        animator.start()
                                    }
                                }
                            }
                        })

                        // Show view.
                        ViewUtils.show(view)
                    }
                }
            }
        }

        // Load. While a load from before a rotation still runs, this only observes it: the same
        // page starts no second request.
        viewModel.loadPictures(people.id).observe(viewLifecycleOwner, pictureLoadObserver)
    }

    /**
     * Opens the slideshow with the full list but, unlike a picture tap, passes no start position.
     */
    private fun onButtonClicked(pictures: ArrayList<PeopleSlideshowPicture>, view: View) {
        // GA tracking.
        AnalyticsTracker.trackEventFormatted(requireContext(), R.string.ga_event_peopleslideshow_click, people.fullname)

        startActivity(elleria.library.manager.IntentFactory.peopleSlideshowIntent(requireActivity(), pictures))
    }

    companion object Factory {
        /**
         * Stores the person under the key that onCreate reads back.
         */
        fun newInstance(people: People): PeopleSlideshowListFragment =
            PeopleSlideshowListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_people", people)
                }
            }
    }
}
