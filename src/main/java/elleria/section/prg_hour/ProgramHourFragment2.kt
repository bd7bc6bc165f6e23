/*
 * Shows the programs of one two-hour slot of a day as a list. onCreate reads the day timestamp in
 * seconds and the slot position from the arguments, turns them into a begin and end time, and
 * builds the adapter. onViewCreated requests that range from the view model and observes the
 * result, switching between retry, empty and list states. loadContent can later move to another
 * timestamp or force a reload through the same view model.
 */
package elleria.section.prg_hour

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import at.tvmedia.R
import java.util.Calendar
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.MultiTypeAdapter.ClickListener
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite

class ProgramHourFragment2 : BaseListFragment() {

    private val viewModel by viewModels<ProgramHourViewModel>()

    /**
     * Seconds since the epoch, not milliseconds; updateTimeRange multiplies by 1000.
     */
    private var timestamp: Long = 0
    private var timeBegin: Long = 0
    private var timeEnd: Long = 0
    /**
     * Index of the two-hour slot within the day, so slot n starts at hour 2n.
     */
    private var position: Int = 0

    private var adapter: MultiTypeAdapter? = null

    override val emptyText: String get() = getString(R.string.progList_noProgram)

    override fun loadContent(args: Bundle?) {
        var doUpdate = false
        if (args != null) {
            // Falls back to the current timestamp, so a bundle without the key causes no range
            // change by itself.
            val time = args.getLong(EXTRA_TIMESTAMP, timestamp)

            if (timestamp != time) {
                timestamp = time
                updateTimeRange(timestamp)
                doUpdate = true
            }

            if (args.getBoolean(EXTRA_FORCE_RELOAD, false)) {
                doUpdate = true
            }
        } else {
            // Without arguments a reload is always requested.
            doUpdate = true
        }

        // The returned LiveData is not observed here; only the loading state is checked once the
        // request has started.
        if (doUpdate) {
            viewModel.fetchPrograms(timeBegin, timeEnd, SettingsManager.getShared().getSetting(appContext, "tvguideElleria"))
                    .let {
                        if (viewModel.isLoading) {
                            showError(true)
                        }
                    }
        }
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)

        arguments?.let {
            position = it.getInt(EXTRA_POSITION, 0)
            timestamp = it.getLong(EXTRA_TIMESTAMP, System.currentTimeMillis() / 1000)
        }

        // Must run after position is read, because updateTimeRange uses the field; with no
        // arguments both timestamp and position stay 0.
        updateTimeRange(timestamp)

        val activity = requireActivity()

        // Clicks open the program screen at the list's last touch coordinates and do nothing once
        // the fragment has no activity.
        val items = createItemList(activity, ClickListener.fromListener { data, _ ->
            this@ProgramHourFragment2.activity?.let { activity ->
                recyclerView.let { recyclerView ->
                    startActivity(IntentFactory.createProgramAnimIntent(activity, data, recyclerView.lastTouchXPosition, recyclerView.lastTouchYPosition))
                }
            }
        })

        adapter = MultiTypeAdapter(*items)
    }

    private fun updateTimeRange(timestamp: Long) {
        val calendar = Calendar.getInstance()
        // Set initial time
        calendar.timeInMillis = timestamp * 1000
        // Start at the first hour of the two-hour slot
        calendar.set(Calendar.HOUR_OF_DAY, position * 2)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Example: position 3 and a timestamp on some day give a begin at 06:00 and an end at
        // 08:00 of that day in the device time zone; position 11 gives 22:00 to 00:00 of the next
        // day.
        timeBegin = calendar.timeInMillis / 1000

        // End two hours later
        calendar.add(Calendar.HOUR_OF_DAY, 2)
        timeEnd = calendar.timeInMillis / 1000
    }

    /**
     * Only the ProgramLite item type receives the click listener.
     */
    private fun createItemList(
            context: Context,
            clickListener: ClickListener<ProgramLite>): Array<ItemType<*, *>> =
        arrayOf(
            ProgramHourAdapter(context),
            ProgramHourAdapter2(context, dataSource = clickListener)
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before any data arrives; the observer below replaces this state.
        showError(true)

        viewModel.fetchPrograms(
                timeBegin,
                timeEnd,
                SettingsManager.getShared().getSetting(appContext, "tvguideElleria")
        ).let {
            it.observe(
                    viewLifecycleOwner,
                    Observer { programs ->
                        if (programs == null) {
                            // The view model posts null when the request fails, so retry is
                            // offered.
                            showRetry()
                        } else if (!programs.isEmpty()) {
                            adapter?.setItems(programs)
                            // The adapter is attached only once there is data, and only after its
                            // items are set.
                            recyclerView.adapter = adapter
                            showLoading()
                        } else {
                            showEmpty()
                        }
                    }
            )

            if (viewModel.isLoading) {
                showError(true)
            }
        }
    }

    override fun canRefresh(): Boolean {
        val activity = activity ?: return false

        // The label is the slot's start hour; position 4 gives "8h".
        AnalyticsTracker.trackScreenWithTitle(activity, getString(R.string.ga_view_ProgramsHour), "${position * 2}h")
        return true
    }

    companion object {
        /**
         * The timestamp is in seconds and the position is the slot index; onCreate reads both
         * back.
         */
        fun newInstance(timestamp: Long, position: Int): ProgramHourFragment2 {
            val fragment = ProgramHourFragment2()
            val args = Bundle()
            args.putLong(EXTRA_TIMESTAMP, timestamp)
            args.putInt(EXTRA_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}

const val EXTRA_TIMESTAMP = "extra_timestamp"

private const val EXTRA_POSITION = "extra_position"

/**
 * A true value in loadContent's arguments reloads even when the timestamp is unchanged.
 */
const val EXTRA_FORCE_RELOAD = "extra_force_reload"
