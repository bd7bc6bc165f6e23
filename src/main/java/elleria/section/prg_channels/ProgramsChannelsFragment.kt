/*
 * Shows the channel program guide as a ViewPager of per-channel pages, whose tabs carry channel
 * logos, with a toolbar spinner for picking a day. Channels come from ChannelListLoader, requested
 * and observed with the view lifecycle in onViewCreated. onChannelsLoaded replaces the empty
 * adapter made in onCreate, or shows the reload view when nothing arrives. The chosen day becomes
 * a timestamp in seconds that updateTimestamp passes to the adapter. Timestamp, spinner index,
 * pause day and pager position survive recreation through the instance state bundle. onResume
 * jumps back to today if the date changed while paused, and a local custom-guide broadcast forces
 * a reload and shows a snackbar.
 */
package elleria.section.prg_channels

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.android.material.tabs.TabLayout
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.capitalizeFirstLetter
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import java.util.ArrayList
import java.util.Calendar
import elleria.AppConfig
import elleria.RequestCodes
import elleria.library.base.BaseFragment
import elleria.library.base.TabSelectionListener
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.LocalBroadcasts
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.custom_guide.v2.library.manager.newGuideIntent
import elleria.ui.other.adapter.DaySpinnerAdapter
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload
import tv.zenbetix.library.utils.DateFormats

class ProgramsChannelsFragment : BaseFragment() {

    companion object {

        fun newInstance(): ProgramsChannelsFragment {
            return ProgramsChannelsFragment()
        }

    }

    private lateinit var viewPager: ViewPager
    private lateinit var toolbarCustomView: View
    private lateinit var dateSpinner: Spinner
    private lateinit var pageAdapter: ChannelPagerAdapter
    private lateinit var dateAdapter: DaySpinnerAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var progress: Progress
    private lateinit var reload: Reload
    private lateinit var container: View

    /**
     * Spinner index; index minus one is the day offset from today, so 1 means today and 0
     * yesterday.
     */
    private var selectedIndex = 1
    /**
     * Day of year recorded in onCreate and onPause; onResume compares it with the current day.
     */
    private var dayOnPause = 0

    /**
     * Seconds since the epoch, from timeInMillis / 1000.
     */
    private var timestamp = 0L
    /**
     * -1 means no saved pager page; only a restored state sets it, since onSaveInstanceState reads
     * viewPager.currentItem directly.
     */
    private var position = -1

    private val viewModel: ChannelListLoader by viewModels()

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only acts while the
     * fragment has a view.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("action_custom_guid_change".equals(intent.action, ignoreCase = true)) {
                val channelCount = intent.getIntExtra("extra_channel_count", 0)
                loadPrograms()

                var message = getString(R.string.customguide_set_default)
                // A count of 0 keeps the default message, 1 uses the singular text, and any other
                // count uses the plural text formatted with the count, e.g. 5.
                if (channelCount != 0) {
                    message = when (channelCount) {
                        1 -> getString(R.string.customguide_messageOkOne, channelCount)
                        else -> getString(R.string.customguide_messageOk, channelCount)
                    }
                }

                // Shown only when the view still exists.
                view?.let { showSnackbar(it, message, 0) }
            }
        }

    }

    /**
     * Shows the loading state, then requests channels for the stored "tvguideElleria" setting with
     * true as the second argument.
     */
    private fun loadPrograms() {
        viewModel.run {
            showLoading()
            // request a refresh
            requestChannels(SettingsManager.getShared().getSetting(appContext, "tvguideElleria"), true)
        }
    }

    private fun setupDateSpinner() {
        // getString and activity need the fragment attached; onResume and onViewCreated both call
        // this.
        if (!isAdded) return

        // Create list of days
        val calendar = Calendar.getInstance()
        val daysList = listOf(
                getString(R.string.common_yesterday),
                getString(R.string.common_today),
                getString(R.string.common_tomorrow)
        ).toMutableList()

        // The three named days cover offsets -1 to +1, so the loop starts at +2 and adds five days
        // up to +6, giving eight entries at indices 0 to 7.
        calendar.add(Calendar.DATE, 2)

        for (i in 0..4) {
            val day = DateFormats.formatDate(calendar.time, "EEE d MMM").capitalizeFirstLetter().toString()
            daysList.add(day)
            calendar.add(Calendar.DATE, 1)
        }

        // Set spinner adapter
        dateAdapter = DaySpinnerAdapter(activity as Activity, ArrayList(daysList))
        // The listener is removed before the adapter and selection change, so the programmatic
        // setSelection cannot trigger it.
        dateSpinner.onItemSelectedListener = null
        dateSpinner.adapter = dateAdapter
        dateSpinner.setSelection(selectedIndex, false)

        // Enable spinner click
        dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, index: Int, id: Long) {
                // Ignores callbacks for the index already stored, such as the initial selection
                // once the listener is attached.
                if (selectedIndex != index) {
                    selectedIndex = index

                    // Get the position and update adapter
                    val cal = Calendar.getInstance()
                    // Index 0 gives -1 (yesterday) and index 7 gives +6; the timestamp is the
                    // current time shifted by that many days.
                    val position = index - 1
                    cal.add(Calendar.DATE, position)
                    timestamp = cal.timeInMillis / 1000L
                    pageAdapter.updateTimestamp(timestamp)

                    // Refresh the current fragment
                    (pageAdapter.getFragment(viewPager.currentItem) as? BaseListFragment)?.refreshIfVisible()

                    // Send tracker
                    AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_ProgramsChannelDays, position.toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Progress is shown while both the reload view and the content are hidden.
     */
    private fun showLoading() {
        reload.hideReload()
        progress.show(false)
        container.hide()
    }

    /**
     * Expects setupWithViewPager to have made one tab per page; each tab keeps its title text but
     * shows the channel logo as its custom view.
     */
    private fun setupTabs() {
        val adapter = viewPager.adapter as? ChannelPagerAdapter
        adapter?.let {
            for (i in 0 until tabLayout.tabCount) {
                val imageView = it.createImageView(appContext, i)
                val tab = tabLayout.getTabAt(i)
                tab?.text = it.getPageTitle(i)
                tab?.customView = imageView
            }
        }
    }

    /**
     * A null or empty list shows the reload view; otherwise a new adapter is built with the
     * current timestamp.
     */
    private fun onChannelsLoaded(list: ArrayList<ChannelLite>?) {
        progress.hide(false)

        // Creates pager adapter
        if (!list.isNullOrEmpty()) {
            pageAdapter = ChannelPagerAdapter(appContext, childFragmentManager, timestamp, list)
            viewPager.adapter = pageAdapter
            setupTabs()
            // Moves to the restored page without animation.
            viewPager.setCurrentItem(position, false)
            container.show()
        } else {
            reload.showReload()
            container.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val calendar = Calendar.getInstance()
        // Set here so that the first onResume does not see a day change.
        dayOnPause = calendar.get(Calendar.DAY_OF_YEAR)
        timestamp = calendar.timeInMillis / 1000L

        // Saved values override the defaults computed above.
        savedInstanceState?.let {
            timestamp = it.getLong("extra_timestamp", timestamp)
            selectedIndex = it.getInt("extra_selected_index", selectedIndex)
            dayOnPause = it.getInt("extra_day_on_pause", dayOnPause)
            position = it.getInt("extra_position", position)
        }

        // An empty adapter exists before channels arrive, so onViewCreated can attach it and
        // onResume can call updateTimestamp safely.
        pageAdapter = ChannelPagerAdapter(
            appContext,
            childFragmentManager,
            timestamp,
            listOf()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.m_prg_channels_home, menu)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.f_prg_channels_home, container, false)

        // Initializes views
        viewPager = rootView.findViewById(R.id.viewpager)
        tabLayout = rootView.findViewById(R.id.tablayout)
        // Inflated without a parent; onViewCreated places it in the toolbar.
        toolbarCustomView = inflater.inflate(R.layout.v_toolbar_logo_spinner, null)
        dateSpinner = toolbarCustomView.findViewById(R.id.actionbar_spinner)
        progress = rootView.findViewById(R.id.progress)
        reload = rootView.findViewById(R.id.reload)
        this.container = rootView.findViewById(R.id.content)

        return rootView
    }

    override fun onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so a recreated view
        // never holds two registrations.
        LocalBroadcasts.unregister(appContext, receiver)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_customguid -> {
                activity?.let {
                    val intent = IntentFactory.newGuideIntent(
                        it,
                        true,
                        AppConfig.SERVICE_LOGIN_DEFAULT.copy(source = "BOUTON-MENU"))
                    startActivityForResult(intent, RequestCodes.REQUEST_GUIDETV)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Recorded so that onResume can detect a date change during the pause.
        dayOnPause = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    }

    override fun onResume() {
        super.onResume()
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_YEAR)
        // The day changed while paused, so pages move to the current time and the spinner is
        // rebuilt on today.
        if (dayOnPause != day) {
            timestamp = calendar.timeInMillis / 1000L
            pageAdapter.updateTimestamp(timestamp)
            // Resets the spinner to today, its second entry.
            selectedIndex = 1
            setupDateSpinner()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("extra_timestamp", timestamp)
        outState.putInt("extra_selected_index", selectedIndex)
        outState.putInt("extra_day_on_pause", dayOnPause)
        // Stores the page currently shown, which onCreate restores into position.
        outState.putInt("extra_position", viewPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps one page on each side of the current page alive on low-end devices and two on
        // others.
        viewPager.offscreenPageLimit = if (AndroidVersion.isLowEndDevice(appContext)) 1 else 2
        viewPager.adapter = pageAdapter
        // Clears old tabs before the layout binds to the pager, so tabs are rebuilt from the
        // adapter.
        tabLayout.removeAllTabs()
        tabLayout.setupWithViewPager(viewPager, true)
        tabLayout.addOnTabSelectedListener(TabSelectionListener(pageAdapter))

        // The toolbar view is only attached when it has no parent yet.
        if (toolbarCustomView.parent == null) {
            setCustomToolbarView(toolbarCustomView, true)
        }

        if (position > -1) {
            viewPager.setCurrentItem(position, false)
        }

        setupDateSpinner()

        // Listen to custom guid changes
        LocalBroadcasts.register(appContext, receiver, "action_custom_guid_change")

        // A reload click forces a fresh request through loadPrograms.
        reload.setOnReloadClick { loadPrograms() }

        viewModel.run {
            // The first request omits the refresh flag; the observer is tied to
            // viewLifecycleOwner, so it stops when the view is destroyed.
            requestChannels(SettingsManager.getShared().getSetting(appContext, "tvguideElleria"))
                .observe(viewLifecycleOwner, Observer { remoteChannels ->
                    onChannelsLoaded(remoteChannels)
                })

            // If a request is still running, for example after the view is recreated, the loading
            // state is shown again.
            if (viewModel.isLoading) {
                showLoading()
            }
        }
    }

}
