/*
 * Hosts a day-by-hour program guide: a ViewPager of twelve two-hour pages, tabs for those pages,
 * and a toolbar spinner for choosing the day. The chosen day is kept as a timestamp in seconds,
 * which is pushed to ProgramHourPagerAdapter whenever it changes. Day selection, timestamp and the
 * day of the last pause are saved and restored so that recreation keeps the user's day. On resume,
 * a day change since the last pause resets the guide to the current time. A local broadcast for
 * custom guide changes refreshes all pages and reports the new channel count.
 */
package elleria.section.prg_hour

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
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.android.material.tabs.TabLayout
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.capitalizeFirstLetter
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
import elleria.section.custom_guide.v2.library.manager.newGuideIntent
import elleria.ui.other.adapter.DaySpinnerAdapter
import tv.zenbetix.library.utils.DateFormats

class ProgramHourFragment : BaseFragment() {

    /**
     * Seconds since the epoch, not milliseconds; every write divides timeInMillis by 1000.
     */
    private var timestamp: Long = 0
    /**
     * Day of year at the last pause, compared in onResume to detect that midnight has passed.
     */
    private var dayOfYearOnPause: Int = 0

    private lateinit var viewPager: ViewPager
    private lateinit var toolbarCustomView: View
    private lateinit var dateSpinner: Spinner
    /**
     * Spinner position, where 1 is today and the default.
     */
    private var selectedIndex = 1

    private lateinit var pageAdapter: ProgramHourPagerAdapter
    private lateinit var dateAdapter: DaySpinnerAdapter

    private lateinit var tabLayout: TabLayout

    private val guideChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_custom_guid_change".equals(intent.action, ignoreCase = true)) {
                pageAdapter.refreshAll()
                // A missing extra counts as 0, which shows the default guide message; 1 uses the
                // singular text and any other count the plural.
                val nbr = intent.getIntExtra("extra_channel_count", 0)
                val message: String
                when (nbr) {
                    0 -> message = getString(R.string.customguide_set_default)
                    1 -> message = getString(R.string.customguide_messageOkOne, nbr)
                    else -> message = getString(R.string.customguide_messageOk, nbr)
                }
                // The snackbar is skipped when the view is gone.
                view?.let { showSnackbar(it, message, 0) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val today = Calendar.getInstance()
        dayOfYearOnPause = today.get(Calendar.DAY_OF_YEAR)
        timestamp = today.timeInMillis / 1000
        // Restored values use the same keys as onSaveInstanceState and override the fresh ones, so
        // the user stays on the chosen day.
        if (savedInstanceState != null) {
            timestamp = savedInstanceState.getLong("extra_timestamp", timestamp)
            selectedIndex = savedInstanceState.getInt("extra_selected_index", selectedIndex)
            dayOfYearOnPause = savedInstanceState.getInt("extra_day_on_pause", dayOfYearOnPause)
        }

        // Created here rather than in onCreateView, so the adapter outlives view recreation and
        // starts from the restored timestamp.
        pageAdapter = ProgramHourPagerAdapter(childFragmentManager, timestamp)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.m_prg_hour_home, menu)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.f_prg_hour_home, container, false)
        viewPager = v.findViewById(R.id.viewpager)
        tabLayout = v.findViewById(R.id.tablayout)

        // Inflated without a parent because it is attached to the toolbar, not to this fragment's
        // layout.
        toolbarCustomView = inflater.inflate(R.layout.v_toolbar_logo_spinner, null)
        dateSpinner = toolbarCustomView.findViewById(R.id.actionbar_spinner)
        return v
    }

    /**
     * Balances the registration in onViewCreated, so each view lifetime holds exactly one
     * registration.
     */
    override fun onDestroyView() {
        LocalBroadcasts.unregister(appContext, guideChangeReceiver)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_customguid) {
            activity?.let {
                startActivityForResult(IntentFactory.newGuideIntent(it, true, AppConfig.SERVICE_LOGIN_DEFAULT.copy(fromInterface = "BOUTON-MENU")), RequestCodes.REQUEST_GUIDETV)
            }
            // The item is consumed even when there is no activity to start the guide from.
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        dayOfYearOnPause = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    }

    override fun onResume() {
        super.onResume()


        val today = Calendar.getInstance()
        val todayDayOfYear = today.get(Calendar.DAY_OF_YEAR)
        // For example, pausing on day 100 and resuming on day 101 jumps back to the current time
        // and selects Today again.
        if (dayOfYearOnPause != todayDayOfYear) {
            timestamp = today.timeInMillis / 1000
            pageAdapter.updateTimestamp(timestamp)
            selectedIndex = 1
            populateDateSpinner()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("extra_timestamp", timestamp)
        outState.putInt("extra_selected_index", selectedIndex)
        outState.putInt("extra_day_on_pause", dayOfYearOnPause)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Low-end devices keep one page on each side alive; other devices keep two.
        viewPager.offscreenPageLimit = if (AndroidVersion.isLowEndDevice(appContext)) 1 else 2
        viewPager.adapter = pageAdapter

        tabLayout.removeAllTabs()
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabSelectionListener(pageAdapter))
        // The custom view is attached only when it is not already in a parent.
        if (toolbarCustomView.parent == null) {
            setCustomToolbarView(toolbarCustomView, true)
        }
        // Only on a fresh start; after restoration the pager keeps its restored page. For example,
        // at 15:40, 15 / 2 = 7 opens the 14h tab.
        if (savedInstanceState == null) {
            // Each page covers two hours
            viewPager.setCurrentItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 2, false)
        }

        populateDateSpinner()
        LocalBroadcasts.register(appContext, guideChangeReceiver, "action_custom_guid_change")
    }

    private fun populateDateSpinner() {
        // getString needs an attached fragment, and this method is also reached from onResume.
        if (!isAdded) {
            return
        }

        val today = Calendar.getInstance()

        // Capacity 8 holds the three fixed labels plus five dated entries.
        val dates = ArrayList<String>(8)
        dates.add(getString(R.string.common_yesterday))
        dates.add(getString(R.string.common_today))
        dates.add(getString(R.string.common_tomorrow))

        // Dated entries start two days ahead, because tomorrow already has its own label.
        // Positions 3 to 7 cover today + 2 through today + 6.
        today.add(Calendar.DAY_OF_MONTH, 2)
        (0..4).forEach {
            val format = DateFormats.formatDate(today.time, "EEE d MMM")
            dates.add(format.capitalizeFirstLetter().toString())
            today.add(Calendar.DAY_OF_MONTH, 1)
        }

        dateAdapter = DaySpinnerAdapter(activity as Activity, dates)
        // The listener is detached while the adapter and selection are replaced, so rebuilding
        // does not act as a user choice.
        dateSpinner.onItemSelectedListener = null
        dateSpinner.adapter = dateAdapter
        dateSpinner.setSelection(selectedIndex, false)
        dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Ignores callbacks for the position already stored, such as the one the spinner
                // reports after setSelection.
                if (selectedIndex != position) {
                    selectedIndex = position
                    // Position 1 is today, so the day offset is position - 1
                    val date = position - 1
                    val newDate = Calendar.getInstance()
                    newDate.add(Calendar.DAY_OF_MONTH, date)
                    timestamp = newDate.timeInMillis / 1000
                    pageAdapter.updateTimestamp(timestamp)
                    // Only the visible page is refreshed directly. If that page is not a
                    // BaseListFragment, the cast yields null and nothing is refreshed.
                    val item = pageAdapter.getFragment(viewPager.currentItem) as? BaseListFragment
                    item?.refreshIfVisible()

                    // The tracked value is the day offset, such as "-1" for yesterday.
                    AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_ProgramsHourDays, date.toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
    }

    companion object {
        fun newInstance(): ProgramHourFragment {
            return ProgramHourFragment()
        }
    }
}
