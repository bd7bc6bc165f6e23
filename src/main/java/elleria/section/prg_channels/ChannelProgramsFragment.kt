/*
 * Shows one channel's programs for a single day, taking the channel id, name and a seconds-based
 * timestamp from its arguments. onCreate turns the timestamp into a day range and builds the
 * adapter, and onViewCreated starts ProgramsBroadcastLoader and observes its result. handleResult
 * fills the list and scrolls near the program airing now, while loadContent lets the host switch
 * day or force a reload through new extras.
 */
package elleria.section.prg_channels

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import at.tvmedia.R
import java.util.Calendar
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import elleria.library.api.ApiResponse
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.model.gson.program.ProgramLite
import elleria.library.utils.DateUtils
import elleria.section.home.channel.ChannelDetailFragment
import elleria.ui.ProgramsBroadcastLoader

class ChannelProgramsFragment : BaseListFragment() {

    /**
     * Seconds since the epoch, like dayStart and dayEnd; these values are multiplied by 1000 only
     * when handed to Calendar.
     */
    private var timestamp = 0L
    private var dayStart = 0L
    private var dayEnd = 0L
    private var channelId = 0
    private var channelName: String? = null

    private var adapter: MultiTypeAdapter? = null

    private val viewModel: ProgramsBroadcastLoader by viewModels()

    override val emptyText: String get() {
        return getString(R.string.progList_noProgram)
    }

    /**
     * Records the screen view with the channel name and allows refreshing only while attached to
     * an activity.
     */
    override fun canRefresh(): Boolean {
        getActivity()?.run {
            AnalyticsTracker.trackScreenWithTitle(this, getString(R.string.ga_view_ProgramsDayDetails), channelName ?: "")
            return true
        }
        return false
    }

    /**
     * Keeps the date of timestamp in the device time zone and sets dayStart to 00:01:00 and dayEnd
     * to 23:59:00 of that date; for a timestamp at 14:30 on a given day, both bounds fall on that
     * same day.
     */
    private fun setDayRange(timestamp: Long) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp * 1000L
        cal[HOUR_OF_DAY] = 0
        cal[MINUTE] = 1
        cal[SECOND] = 0
        cal[MILLISECOND] = 0
        dayStart = cal.timeInMillis / 1000L
        cal[HOUR_OF_DAY] = 23
        cal[MINUTE] = 59
        dayEnd = cal.timeInMillis / 1000L
    }

    override fun loadContent(extras: Bundle?) {
        var needReload = true
        if (extras != null) {
            // Defaulting to the current timestamp makes a missing key count as no change, so only
            // a new day or extra_force_reload triggers loading.
            val cacheTs = extras.getLong("extra_timestamp", timestamp)
            needReload = timestamp != cacheTs
            if (needReload) {
                timestamp = cacheTs
                setDayRange(timestamp)
            }
            if (extras.getBoolean("extra_force_reload", false)) {
                needReload = true
            }
        }
        if (needReload) {
            viewModel.loadPrograms(dayStart, dayEnd, channelId)
            if (viewModel.isLoading) {
                showError(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extra = arguments
        if (extra != null) {
            timestamp = extra.getLong("extra_timestamp", System.currentTimeMillis() / 1000L)
            channelId = extra.getInt("extra_channel_id")
            channelName = extra.getString("extra_labelchannel", null)
        }

        setDayRange(timestamp)

        val clickListener = MultiTypeAdapter.ClickListener.fromListener<ProgramLite> { prg, _ ->
            activity?.let { activity ->
                recyclerView.run {
                    // Passes the recycler view's last touch position along with the program; a
                    // hosting ChannelDetailFragment is then dismissed.
                    startActivity(IntentFactory.createProgramAnimIntent(activity, prg, lastTouchXPosition, lastTouchYPosition))
                }
                (parentFragment as? ChannelDetailFragment)?.dismiss()
            }
        }
        adapter = MultiTypeAdapter(ProgramItemDelegate(requireContext(), listener = clickListener))
    }

    /**
     * A null result is ignored; no data with success shows the empty text, and no data without
     * success shows the retry view.
     */
    private fun handleResult(result: ApiResponse<out List<ProgramLite>>?) {
        if (result != null) {
            val data = result.data
            if (data.isNullOrEmpty()) {
                if (result.success) {
                    showEmpty()
                } else {
                    showRetry()
                }
            } else {
                var currentIndex = -1
                val now = DateUtils.createCalendar()
                val currentHour = now[HOUR_OF_DAY]
                val currentDay = now[DAY_OF_YEAR]

                // Auto select current program
                for (prg in data) {
                    currentIndex++
                    now.timeInMillis = prg.Timestamp * 1000L
                    if (now[DAY_OF_YEAR] == currentDay && now[HOUR_OF_DAY] >= currentHour) {
                        break
                    }
                }

                adapter?.setItems(data)
                recyclerView.adapter = adapter
                // Scrolls one item earlier so the previous program stays visible: index 2 scrolls
                // to 1, while 0 stays at 0.
                recyclerView.scrollToPosition(if (currentIndex > 0) currentIndex - 1 else 0)
                showLoading()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showError(true)
        // Observing with viewLifecycleOwner ties delivery to the view, so results stop arriving
        // once the view is destroyed.
        viewModel.loadPrograms(dayStart, dayEnd, channelId).observe(viewLifecycleOwner, ::handleResult)
        if (viewModel.isLoading) {
            showError(true)
        }
    }

    companion object Factory {
        /**
         * Writes the same argument keys that onCreate reads.
         */
        fun newInstance(timestamp: Long, channelId: Int, channelName: String): ChannelProgramsFragment {
            val fragment = ChannelProgramsFragment()
            val args = Bundle()
            args.putLong("extra_timestamp", timestamp)
            args.putInt("extra_channel_id", channelId)
            args.putString("extra_labelchannel", channelName)
            fragment.arguments = args
            return fragment
        }
    }
}
