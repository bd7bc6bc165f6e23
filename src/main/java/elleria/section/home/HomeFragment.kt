/*
 * Hosts the home programme listing: a ViewPager of day-part pages fed by HomePagerAdapter, a date
 * spinner inside a custom toolbar view, a filter drawer on the END side and an options menu. The
 * selected spinner entry (selectedIndex) and its start timestamp decide which adapter is built.
 * Changing the day, or the calendar day rolling over between onPause and onResume, rebuilds the
 * adapter through setupPager. Views are found in onCreateView and must exist before onViewCreated
 * wires the pager, tabs, spinner and the custom-guide broadcast receiver, which onDestroyView
 * detaches again. State survives recreation through the extra_* keys written in
 * onSaveInstanceState and read back in onCreate.
 */
package elleria.section.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.core.view.MenuItemCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.android.material.tabs.TabLayout
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.capitalizeFirstLetter
import java.util.Calendar
import elleria.AppConfig
import elleria.library.EmptyPagerAdapter
import elleria.library.base.BaseFragment
import elleria.library.base.TabSelectionListener
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.LocalBroadcasts
import elleria.library.manager.SettingsManager
import elleria.section.custom_guide.v2.library.manager.newGuideIntent
import elleria.ui.main.MainActivity
import elleria.ui.other.adapter.DaySpinnerAdapter
import tv.zenbetix.library.utils.DateFormats

open class HomeFragment : BaseFragment() {

    companion object

    /**
     * Genre filter handed to the adapter and its pages; 0 means all genres, which also decides the
     * filter icon tint.
     */
    protected var genreId: Int = 0
    /**
     * -1 is used when a custom guide is set (non-empty "tvguideElleria" setting or a nonzero
     * channel count); -2 when the broadcast reports zero channels.
     */
    protected var packageId: Int = -2

    /**
     * Calendar day recorded at creation and at each onPause; onResume compares it with today to
     * detect that midnight passed.
     */
    private var dayOfYear: Int = 0
    /**
     * Start of the selected day's listing in epoch seconds (milliseconds divided by 1000), passed
     * to every page.
     */
    private var timestamp: Long = 0
    protected var drawerLayout: DrawerLayout? = null

    private lateinit var mViewPager: ViewPager
    private lateinit var mToolbarCustomView: View
    private lateinit var mDateSpinner: Spinner
    private lateinit var mDateAdapter: DaySpinnerAdapter
    protected lateinit var mHomePagerAdapter: HomePagerAdapter
    protected lateinit var mTabLayout: TabLayout

    /**
     * Position in the date spinner: 0 yesterday, 1 today, 2 tomorrow, 3 to 7 the following days,
     * so the day offset from now is always selectedIndex - 1.
     */
    private var selectedIndex = 1
    /**
     * Pager page to restore; -1 means none was saved, and onViewCreated then picks one from the
     * time of day.
     */
    protected var position = -1

    val isAllGenres: Boolean
        get() = genreId == 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val c = Calendar.getInstance()
        dayOfYear = c.get(Calendar.DAY_OF_YEAR)
        timestamp = c.getTimeInMillis() / 1000L

        // Without a saved custom guide, the provider id from settings is used as the package.
        packageId = when {
            !TextUtils.isEmpty(SettingsManager.getShared().getSetting(appContext, "tvguideElleria")) -> -1
            else -> SettingsManager.getShared().getProviderId(appContext)
        }

        // Saved values override the fresh ones, and each getter falls back to the value computed
        // above when its key is absent.
        savedInstanceState?.let { bundle ->
            with(bundle) {
                timestamp = getLong("extra_timestamp", timestamp)
                packageId = getInt("extra_package_id", packageId)
                genreId = getInt("extra_genre_id", genreId)
                selectedIndex = getInt("extra_selected_index", selectedIndex)
                position = getInt("extra_position", position)
                dayOfYear = getInt("extra_day_on_pause", dayOfYear)
            }
        }

        // Only today gets the extra "now" page, so the adapter layout depends on whether the
        // spinner sits on index 1.
        val tab2pages = selectedIndex == 1
        mHomePagerAdapter = HomePagerAdapter(appContext, childFragmentManager, tab2pages, packageId, genreId, timestamp)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.m_home, menu)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.f_home, container, false)

        drawerLayout = rootView.findViewById(R.id.ProgLists_DrawerLayout)
        mViewPager = rootView.findViewById(R.id.viewpager)

        // Inflated without a parent; onViewCreated attaches it to the toolbar only if it has no
        // parent yet.
        mToolbarCustomView = inflater.inflate(R.layout.home_toolbar_customview, null)
        // The tab strip comes from the fragment layout when it has one, otherwise from the toolbar
        // custom view.
        mTabLayout = rootView.findViewById(R.id.tablayout) ?: mToolbarCustomView.findViewById(R.id.tablayout)
        mDateSpinner = mToolbarCustomView.findViewById(R.id.actionbar_spinner)

        return rootView
    }

    override fun onDestroyView() {
        // Removing the spinner listener and the receiver here keeps spinner callbacks and
        // broadcasts from reaching views that are being torn down; this pairs with registerActions
        // in onViewCreated.
        mDateSpinner.onItemSelectedListener = null
        LocalBroadcasts.unregister(appContext, mChangeReceiver)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_customguid -> {
                // Opens the custom guide with the default login config, its source replaced to
                // mark the menu button; nothing happens while the fragment has no activity.
                activity?.let {
                    val intent = IntentFactory.newGuideIntent(
                        it,
                        true,
                        AppConfig.SERVICE_LOGIN_DEFAULT.copy(source = "BOUTON-MENU"))

                    startActivity(intent)
                }
                true
            }
            R.id.menu_filter -> {
                drawerLayout?.let {
                    // Toggles the END drawer; before opening it, any drawer owned by MainActivity
                    // is closed so both are never open together, and only the opening is tracked.
                    if (it.isDrawerOpen(Gravity.END)) {
                        it.closeDrawer(Gravity.END)
                    } else {
                        (activity as? MainActivity)?.closeDrawerIfOpen()
                        it.openDrawer(Gravity.END)
                        AnalyticsTracker.trackEventById(appContext, R.string.ga_event_HomeFilterOpened)
                    }
                }
                true
            }
            R.id.menu_refresh -> {
                // The force-reload flag asks every page to reload its data rather than only
                // rebind.
                val data = Bundle()
                data.putBoolean("extra_force_reload", true)
                mHomePagerAdapter.refreshAll(data)
                true
            }
            R.id.modify_tvgrid_style -> {
                // After a style is chosen, the adapter learns the visible page first so program
                // fragments get the matching period key, then all pages redraw.
                GridStyleSelector().show(requireContext()) {
                    val eventStr = getString(R.string.ga_event_home_select_custom_tvgrid_style, it.value)
                    AnalyticsTracker.trackEvent(requireContext(), eventStr)
                    mHomePagerAdapter.setCurrentPage(mViewPager.currentItem)
                    mHomePagerAdapter.refreshAll()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onPause() {
        super.onPause()
        // Stored so onResume can tell whether the day changed while the fragment was paused.
        dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isAdded) {
            menu.findItem(R.id.menu_filter)?.let {
                // The filter icon is tertiary grey while all genres are shown and accent-coloured
                // once a genre filter is active.
                MenuItemCompat.setIconTintList(it, ColorStateList.valueOf(
                        getColorCompat(if (isAllGenres) R.color.core_textColorTertiaryInverse else R.color.core_colorAccent)))
            }
            menu.findItem(R.id.menu_customguid)?.let {
                // The custom-guide entry is promoted to the action bar only while no custom guide
                // is saved and the screen is at least 360dp wide; the receiver's
                // invalidateOptionsMenu re-runs this check.
                if (TextUtils.isEmpty(SettingsManager.getShared().getSetting(appContext, "tvguideElleria")) &&
                        resources.configuration.screenWidthDp >= 360) {
                    it.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        val now = Calendar.getInstance()
        val nowDay = now.get(Calendar.DAY_OF_YEAR)
        // The day changed while paused: the timestamp moves to the selected day counted from now
        // and the spinner labels and pages are rebuilt.
        if (dayOfYear != nowDay) {
            // Example: with tomorrow selected (index 2) the new timestamp is the new now plus one
            // day, so the selection keeps its relative meaning after rollover.
            now.add(Calendar.DATE, selectedIndex - 1)
            timestamp = now.timeInMillis / 1000
            setupDateSpinner()
            setupPager()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("extra_timestamp", timestamp)
        outState.putInt("extra_genre_id", genreId)
        outState.putInt("extra_package_id", packageId)
        outState.putInt("extra_selected_index", selectedIndex)
        outState.putInt("extra_day_on_pause", dayOfYear)
        // The live pager position can only be read while the view exists; otherwise the last known
        // position is saved.
        outState.putInt("extra_position", if (view != null) mViewPager.currentItem else position)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // configure ViewPager
        mViewPager.offscreenPageLimit = if (AndroidVersion.isLowEndDevice(appContext)) 1 else 2
        mViewPager.adapter = mHomePagerAdapter
        // Listeners are cleared first so a TabSelectionListener added for an earlier view does not
        // stay alongside the new one.
        mTabLayout.clearOnTabSelectedListeners()
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.addOnTabSelectedListener(TabSelectionListener(mHomePagerAdapter))

        // A view that already has a parent cannot be added again, so it is attached only once.
        if (mToolbarCustomView.parent == null) {
            setCustomToolbarView(mToolbarCustomView, true)
        }

        // A restored position skips the time-of-day choice.
        if (position == -1) {
            selectDefaultPage()
        }

        scheduleTabScroll()

        setupDateSpinner()

        // Registered for each new view and unregistered in onDestroyView.
        LocalBroadcasts.registerActions(appContext, mChangeReceiver, "action_custom_guid_change")
    }

    protected fun reloadPrograms() {
        // The adapter stores the new ids for pages it creates later and refreshes the existing
        // pages with them.
        mHomePagerAdapter.updateGenreAndPackage(packageId, genreId)
    }

    // pick the page matching the current time of day
    protected open fun selectDefaultPage() {
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        // Up to 18:59 the "now" page is chosen, falling back to the first prime-time page when the
        // adapter has none (any day but today); 19:00 to 21:59 gives the first prime-time page and
        // 22:00 onwards the second. Example: at 20:15 currentHour is 20, so position becomes
        // indexOfPage(KPrimeTimePage1).
        position = when {
            currentHour <= 18 -> {
                mHomePagerAdapter.indexOfPage(HomePagerAdapter.KNowPage).takeUnless { it == -1 }
                        ?: mHomePagerAdapter.indexOfPage(HomePagerAdapter.KPrimeTimePage1)
            }
            currentHour < 22 -> mHomePagerAdapter.indexOfPage(HomePagerAdapter.KPrimeTimePage1)
            else -> mHomePagerAdapter.indexOfPage(HomePagerAdapter.KPrimeTimePage2)
        }
        mViewPager.setCurrentItem(position, false)
    }

    /**
     * Returns true only if the END drawer was open and has now been closed; false when there is no
     * drawer or it was already shut.
     */
    fun closeDrawer(): Boolean {
        drawerLayout?.let { drawerLayout ->
            val close = drawerLayout.isDrawerOpen(Gravity.END)
            if (close) {
                drawerLayout.closeDrawer(Gravity.END)
            }
            return close
        }
        return false
    }


    private fun setupPager() {
        closeDrawer()

        // save current position and item count
        val count = mHomePagerAdapter.count
        val currentPos = mViewPager.currentItem

        // The pager is pointed at an empty adapter first so it lets go of the old adapter's pages
        // before the replacement is attached.
        mViewPager.adapter = EmptyPagerAdapter()
        val forToday = selectedIndex == 1
        mHomePagerAdapter = HomePagerAdapter(appContext, childFragmentManager, forToday, packageId, genreId, timestamp)
        mViewPager.adapter = mHomePagerAdapter

        // With the same page count the previous page is kept; otherwise count - 2 lands on the
        // first prime-time page in every layout the adapter builds, e.g. smartphone today (4
        // pages) gives 2 and tablet on another day (2 pages) gives 0.
        if (mHomePagerAdapter.count == count) {
            mViewPager.setCurrentItem(currentPos, false)
        } else {
            mViewPager.setCurrentItem(mHomePagerAdapter.count - 2, false)
        }

        scheduleTabScroll()
    }

    private fun setupDateSpinner() {
        // Building the labels needs resources and the activity, so nothing happens while the
        // fragment is not attached.
        if (!isAdded) return

        val activity = this.activity as Activity
        val calendar = Calendar.getInstance()

        // configure date spinner
        val dateStr: ArrayList<String> = ArrayList<String>(8)
            .apply {
                add(getString(R.string.common_yesterday))
                add(getString(R.string.common_today))
                add(getString(R.string.common_tomorrow))
                // Labels after "tomorrow" start two days from now and cover five days, giving
                // eight entries whose index minus one is the day offset.
                calendar.add(Calendar.DATE, 2)
                repeat(5) {
                    add(DateFormats.formatDate(calendar.time, "EEE d MMM").capitalizeFirstLetter().toString())
                    calendar.add(Calendar.DATE, 1)
                }
            }

        mDateAdapter = DaySpinnerAdapter(activity, dateStr)
        // The listener is removed while the adapter and selection are set, so setSelection cannot
        // trigger a pager rebuild; it is added again afterwards.
        mDateSpinner.onItemSelectedListener = null
        mDateSpinner.adapter = mDateAdapter
        mDateSpinner.setSelection(selectedIndex, false)
        mDateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, index: Int, id: Long) {
                // Reselecting the current entry does nothing; a new entry recomputes the timestamp
                // as now plus index - 1 days and rebuilds the pager.
                if (selectedIndex != index) {
                    selectedIndex = index
                    val c = Calendar.getInstance()
                    c.add(Calendar.DATE, index - 1)
                    timestamp = c.timeInMillis / 1000L

                    setupPager()

                    // The event carries the day offset, e.g. "-1" for yesterday and "0" for today.
                    AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_HomeDays, (index - 1).toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun scheduleTabScroll() {
        // Posted so the scroll runs after the tab strip has been laid out with its tabs.
        mTabLayout.post { mTabLayout.setScrollPosition(mViewPager.currentItem, 0f, false) }
    }

    private val mChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action)  {
                "action_custom_guid_change" -> {
                    // A count of 0 means the custom guide was cleared, giving packageId -2 and the
                    // default-guide message; any other count gives -1 and a singular or plural
                    // confirmation.
                    val channelCount = intent.getIntExtra("extra_channel_count", 0)
                    packageId = when (channelCount) {
                        0 -> -2
                        else -> -1
                    }

                    reallyRefreshPager(channelCount)

                    val message = when (channelCount) {
                        0 -> getString(R.string.customguide_set_default)
                        1 -> getString(R.string.customguide_messageOkOne, channelCount)
                        else -> getString(R.string.customguide_messageOk, channelCount)
                    }
                    view?.let { showSnackbar(it, message, 0) }
                    // Rebuilds the menu so onPrepareOptionsMenu re-checks whether the custom-guide
                    // action is shown.
                    activity?.invalidateOptionsMenu()
                }
            }
        }

        // Sends the new packageId inside the refresh bundle with a forced reload; the adapter's
        // own stored packageId is not changed here.
        private fun reallyRefreshPager(channelCount: Int) {
            val data = Bundle()
            data.putInt("extra_package_id", packageId)
            data.putBoolean("extra_force_reload", true)
            mHomePagerAdapter.refreshAll(data)
        }
    }
}
