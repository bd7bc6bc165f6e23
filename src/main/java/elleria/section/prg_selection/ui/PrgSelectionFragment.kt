/*
 * Hosts the program selection screen: a ViewPager of day pages fed by DayPagerAdapter, with a
 * TabLayout taken from the layout or inflated for the toolbar. onViewCreated builds the adapter,
 * wires the tabs and registers a local receiver that refreshes all pages when the custom guide
 * changes, and onDestroyView unregisters it. lastDay carries the day of year across pause, resume
 * and saved state, so the pages are rebuilt when the date rolls over.
 */
package elleria.section.prg_selection.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.google.android.material.tabs.TabLayout
import com.telsanex.kotlin.extensions.AndroidVersion
import elleria.library.EmptyPagerAdapter
import elleria.library.base.BaseFragment
import elleria.library.base.TabSelectionListener
import elleria.library.manager.LocalBroadcasts
import tv.zenbetix.library.utils.DisplayUtils
import java.util.Calendar

class PrgSelectionFragment : BaseFragment() {

    private lateinit var mViewPager: ViewPager
    private var toolbarView: View? = null
    private lateinit var mPageAdapter: DayPagerAdapter
    private lateinit var mTabLayout: TabLayout
    /**
     * Day of year recorded at creation or at the last pause, compared in onResume to detect a date
     * change.
     */
    private var lastDay: Int = 0

    private val changeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_custom_guid_change".equals(intent.action, ignoreCase = true)) {
                // mPageAdapter is set by now, because registration happens in onViewCreated after
                // reloadPages.
                mPageAdapter.refreshAll()

                val newNumberChannels = intent.getIntExtra("extra_channel_count", 0)

                // A count of 0, or a missing extra, shows the default-guide message. A count of 1
                // uses the singular string, and any larger count uses the plural one.
                val message = when(newNumberChannels) {
                    0 -> getString(R.string.customguide_set_default)
                    1 -> getString(R.string.customguide_messageOkOne, newNumberChannels)
                    else -> getString(R.string.customguide_messageOk, newNumberChannels)
                }

                // No snackbar is shown when the fragment currently has no view.
                view?.let { showSnackbar(it, message, 0) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the current day of year to detect if day is changing or not
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        lastDay = day

        // Restore the day saved on pause
        savedInstanceState?.let {
            // The restored value replaces the current day, so a date change while the fragment was
            // away is still caught in onResume.
            lastDay = it.getInt(EXTRA_DAY_ON_PAUSE, day)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.f_prg_selection_home, container, false)
        mViewPager = rootView.findViewById(R.id.viewpager)

        // This lookup is nullable because some layouts carry the tabs inline. Otherwise the tabs
        // are inflated below and placed in the toolbar.
        var optionalTabs = rootView.findViewById<TabLayout?>(R.id.tablayout)

        if(optionalTabs == null) {
            // Inflated without a parent. onViewCreated gives it layout params and hands it to the
            // toolbar.
            toolbarView = inflater.inflate(R.layout.v_tablayout_in_toolbar, null)
            optionalTabs = toolbarView as? TabLayout
        }

        if(optionalTabs != null) {
            mTabLayout = optionalTabs
        }

        return rootView
    }

    override fun onDestroyView() {
        LocalBroadcasts.unregister(appContext, changeReceiver)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Get the current day of year to detect if day is changing or not
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        lastDay = day
    }

    override fun onResume() {
        super.onResume()

        // Get the current day of year to detect if day is changing or not
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        // The day of year resets at new year, for example from 365 to 1, which still differs and
        // triggers a reload.
        if(lastDay != day) {
            reloadPages()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(EXTRA_DAY_ON_PAUSE, lastDay)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps one neighbouring page alive on each side on low-end devices, and two otherwise.
        mViewPager.offscreenPageLimit = if(AndroidVersion.isLowEndDevice(appContext)) 1 else 2

        reloadPages()

        mTabLayout.removeAllTabs()

        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.addOnTabSelectedListener(TabSelectionListener(mPageAdapter))

        // Add the TabLayout to the Toolbar
        if (toolbarView != null) {
            // The tab strip is 42 dp tall and spans the toolbar width.
            val height = DisplayUtils.dpToPx(resources, 42)
            setCustomToolbarView(toolbarView!!.apply { layoutParams = ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER) }, true)
        } else {
            setToolbarTitle(R.string.leftmenu_programSelection, true)
        }

        // Select default tab but only after page adapter is initialized.
        if (savedInstanceState == null) {
            // Index 1 is today. When state is restored, the pager keeps its restored position.
            mViewPager.setCurrentItem(1, false)
        }

        LocalBroadcasts.register(appContext, changeReceiver, "action_custom_guid_change")
    }

    private fun reloadPages() {
        // The same index is reselected after the rebuild, though after a date change that index
        // now maps to a different date.
        val selectedItem = mViewPager.currentItem
        mViewPager.adapter = EmptyPagerAdapter() // Force reload
        mViewPager.adapter = DayPagerAdapter(
            appContext = appContext,
            fragmentManager = childFragmentManager
        ).apply {
            // Stored so the broadcast receiver refreshes the adapter that is currently attached.
            mPageAdapter = this
        }
        mViewPager.currentItem = selectedItem
    }

    class Factory internal constructor() {
        /**
         * Instances come through FACTORY, which PrgSelectionSection.load calls.
         */
        fun create() = PrgSelectionFragment()
    }

    companion object {

        @JvmField
        val FACTORY: Factory = Factory()

        private const val EXTRA_DAY_ON_PAUSE = "extra_day_on_pause"
    }
}
