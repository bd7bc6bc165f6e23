/*
 * Shows one channel's programmes for a single day in a dialog fragment, with a toolbar subtitle
 * naming the date and the channel. newInstance packs the channel name, id and timestamp into the
 * arguments. onCreate reads them to place a ChannelProgramsFragment in the content container, and
 * onCreateView reads them again to build the subtitle. Both the close icon and onProgramOpened
 * leave through goBack.
 */
package elleria.section.home.channel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import at.tvmedia.R
import java.util.Calendar
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.prg_channels.ChannelProgramsFragment
import tv.zenbetix.library.base.BaseDialogFragment
import tv.zenbetix.library.utils.DateFormats
import tv.zenbetix.library.utils.StringUtils

class ChannelDetailFragment: BaseDialogFragment() {

    companion object Factory {

        /**
         * calendarTimeStamp must be in seconds, because onCreateView multiplies it by 1000 before
         * use.
         */
        fun newInstance(channelLite: ChannelLite, calendarTimeStamp: Long): ChannelDetailFragment {

            val f = ChannelDetailFragment()
            val b = Bundle()
            b.putString("extra_labelchannel", channelLite.Name)
            b.putLong("extra_timestamp", calendarTimeStamp)
            b.putInt("extra_channel_id", channelLite.Id)

            f.arguments = b
            return f

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        (arguments)?.let {

            val timeStamp = it.getLong("extra_timestamp")
            val chnId = it.getInt("extra_channel_id")
            // Falls back to an empty label when the name is missing.
            val label = it.getString("extra_labelchannel", "")

            // Load day programs
            val fragment = ChannelProgramsFragment.newInstance(timeStamp, chnId, label)
            // commitNowAllowingStateLoss runs the transaction at once instead of queuing it, and
            // does not throw if state has already been saved.
            childFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment)
                    .commitNowAllowingStateLoss()

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =

        inflater.inflate(R.layout.df_channeldetail, container, false)
                .apply {

                    // Extract views
                    val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

                    val b = arguments
                    if (b != null) {

                        // read calendar
                        val calendar = Calendar.getInstance()
                        // Converts seconds to milliseconds: a timestamp of 3600 becomes 3,600,000
                        // ms.
                        calendar.timeInMillis = b.getLong("extra_timestamp") * 1000

                        // dateFormat
                        val dateFormat = DateFormats.formatDate(calendar.time, "EEE d MMM")
                        val channelName = b.getString("extra_labelchannel")

                        // The weekday, day and short month text is capitalized, then placed
                        // together with the channel name into the common_dateOnChannel string.
                        val subtitle = getString(R.string.common_dateOnChannel, StringUtils.capitalize(dateFormat), channelName)

                        toolbar.subtitle = subtitle
                        toolbar.setNavigationIcon(R.drawable.ic_close_24dp)
                        toolbar.setNavigationOnClickListener { v: View ->

                            this@ChannelDetailFragment.onNavigationClick(v)
                        }

                    }
                }

    /** A programme of the day was opened from the list: the dialog steps aside for its detail. */
    fun onProgramOpened() {
        goBack()
    }

    private fun onNavigationClick(view: View) {

        goBack()

    }

}
