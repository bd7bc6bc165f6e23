/*
 * Shows the channels of a package as a grid and opens a ChannelDetailFragment dialog for the
 * tapped channel. onCreate reads the package id and start timestamp from the arguments and creates
 * the adapter. onViewCreated sets spacing and padding and subscribes to ChannelListViewModel, and
 * onChannelsLoaded turns each result into the retry, empty or list state. loadContent asks the
 * view model to load again only when the package changed or a forced reload is requested.
 */
package elleria.section.home.channel

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isPortrait
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.gson.channel.ChannelLite
import elleria.ui.view.recyclerview.SpacingItemDecoration

class ChannelListFragment : BaseListFragment() {

    private val viewModel: ChannelListViewModel by viewModels()
    /**
     * Start time in seconds since the epoch; the init block sets it to now, so a fragment without
     * arguments still has a day to show.
     */
    private var beginTimestamp: Long

    /**
     * -2 is the fallback when no package id is passed. The view model sends any id of 0 or below
     * to the custom guide path when that setting is present, and otherwise to the default package.
     */
    private var packageId: Int = -2

    private lateinit var mAdapter: ChannelAdapter

    companion object Factory {

        fun newInstance(packageId: Int, beginTimestamp: Long): ChannelListFragment {

            val b = Bundle()
            b.putInt("extra_package_id", packageId)
            b.putLong("extra_begin_timestamp", beginTimestamp)

            val f = ChannelListFragment()
            f.arguments = b
            return f
        }

    }

    init {

        beginTimestamp = System.currentTimeMillis() / 1000

    }




    override fun onCreate(savedInstanceState: Bundle?) {

        // Delegate initialization
        super.onCreate(savedInstanceState)

        // Extract params
        arguments?.let {

            // Keeps the value set by init when the argument is absent.
            beginTimestamp = it.getLong("extra_begin_timestamp", beginTimestamp)

            packageId = it.getInt("extra_package_id", -2)

        }


        mAdapter = ChannelAdapter(activity as Activity)
        // Each tap opens a detail dialog for that channel, using the same beginTimestamp the list
        // was created with.
        mAdapter.setListener(MultiTypeAdapter.ClickListener.fromListener { channel, _ ->

            this@ChannelListFragment.getBaseActivity()
                    ?.showDialogFragment(ChannelDetailFragment.newInstance(channel, beginTimestamp))

        })

    }




    override fun canRefresh(): Boolean {

        // Without an attached activity the refresh is refused; otherwise the screen is tracked
        // before the refresh is allowed.
        val a = activity ?: return false
        AnalyticsTracker.trackScreenById(a, R.string.ga_view_HomeDay)
        return true

    }

    override fun loadContent(extras: Bundle?) {

        // No extras means reload. With extras, a different package id or extra_force_reload
        // triggers a reload. Example: with packageId 5, extras holding 7 store 7 and reload;
        // extras without the key keep 5 and reload only if forced.
        val pId = extras?.let {

            val iId = it.getInt("extra_package_id", packageId)
            val changed = (packageId != iId)
            if (changed) {

                packageId = iId
            }

            // Propagate
            changed || it.getBoolean("extra_force_reload", false)
        }
                ?: true


        if (pId) {


            showError(true)
            viewModel.loadChannels(packageId)
        }


    }

    private fun onChannelsLoaded(items: ArrayList<ChannelLite>?) {
        // null marks a failed fetch and gets the retry state; an empty list gets the empty text.
        when {
            (null == items) -> showRetry()
            items.isEmpty() -> showEmpty()
            else -> {
                mAdapter.setItems(items)
                this.recyclerView.adapter = mAdapter

                showLoading()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Delegate creation
        super.onViewCreated(view, savedInstanceState)

        val list = this@ChannelListFragment.recyclerView

        val margin = this@ChannelListFragment.resources.getDimensionPixelSize(R.dimen.large_margin)

        // Item spacing is a third of large_margin, truncated, so 25 px gives 8 px.
        list.addItemDecoration(SpacingItemDecoration((margin / 3.0f).toInt()))
        // With clipToPadding off, the padded content still scrolls under the list's edges.
        list.setClipToPadding(false)
        val mediumMargin = this@ChannelListFragment.resources.getDimensionPixelSize(R.dimen.small_margin)
        list.setPadding(mediumMargin, mediumMargin, mediumMargin, mediumMargin)


        // Observing through viewLifecycleOwner stops delivery when the view is destroyed, while
        // the view model itself is kept by viewModels().
        viewModel
                .loadChannels(packageId)
                .observe(this.viewLifecycleOwner, {

                    onChannelsLoaded(it)

                })

        if (viewModel.isLoading) {
            this.showError(true)
        }


    }

    override val emptyText: String get() {

        return getString(R.string.channelsList_noChannel)

    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Three columns in portrait and six otherwise.
        return GridLayoutManager(context, if (appContext.isPortrait()) 3 else 6)
                .apply {

                    // Lets the layout manager return its children to the shared pool when the list
                    // is detached.
                    this.recycleChildrenOnDetach = true

                }
    }


    override fun toString() = "Fragment Journée"

}
