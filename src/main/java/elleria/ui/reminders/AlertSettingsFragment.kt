/*
 * Shows a panel for setting, changing or deleting a notification alert for one broadcast, hosted
 * inside a parent dialog fragment. The broadcast arrives as a parcelable argument and is read in
 * onCreate. onViewCreated binds the views and then reads the current reminders from the
 * activity-scoped RemindersViewModel to choose between set and modify mode. The seekbar position
 * is an index into delayOptions, so every read and write of the delay goes through that table.
 * Saving or deleting hands the broadcast to the view model and then dismisses the parent dialog.
 */
package elleria.ui.reminders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.app.NotificationManagerCompat
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import at.tvmedia.R
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.NotificationChannelStatus
import com.telsanex.kotlin.extensions.NotificationSettingsHelper
import com.telsanex.kotlin.extensions.getNotificationChannelStatus
import com.telsanex.kotlin.extensions.ui.gone
import com.telsanex.kotlin.extensions.ui.visible
import elleria.library.base.BaseActivity
import elleria.library.base.BaseFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.CrmTagManager
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.ReminderMatcher
import elleria.library.utils.DateUtils
import elleria.library.viewmodel.RemindersViewModel
import tv.zenbetix.library.utils.parseInt
import java.util.Locale

class AlertSettingsFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate, so every method that runs later can rely on it being
     * set.
     */
    private lateinit var currentBroadcast: ProgramLite

    /**
     * Scoped to the activity, so it holds the same reminders data that the rest of the screen
     * sees.
     */
    private val viewModel: RemindersViewModel by activityViewModels()

    /**
     * These view references are set in onViewCreated and cleared in onDestroyView, so they are
     * null whenever no view exists.
     */
    private var setAlarmButton: Button? = null
    private var cancelButton: View? = null
    private var deleteAlarmButton: View? = null
    private var seekbarLabel: TextView? = null
    private var seekBar: AppCompatSeekBar? = null

    /**
     * Saves only when the "reminders" channel is enabled or does not exist yet. In any other state
     * it opens a dialog that can send the user to the system notification settings.
     */
    private fun setOrUpdateAlarm() {
        val activity = requireActivity() as BaseActivity

        val notifManager = NotificationManagerCompat.from(appContext)
        when (notifManager.getNotificationChannelStatus(appContext, "reminders")) {
            NotificationChannelStatus.ENABLED, NotificationChannelStatus.CHANNEL_NOT_EXIST -> {
                // Analytics and CRM events fire only for a new reminder. updateAlarmViews sets
                // this button text only when no alert exists for the broadcast.
                if (setAlarmButton?.text == getString(R.string.alarm_set_reminder)) {
                    AnalyticsTracker.trackEventFormatted(
                        appContext,
                        R.string.ga_event_program_add_alarmdevice,
                        currentBroadcast.Title
                    )
                    CrmTagManager.sendEvent("created_alert", currentBroadcast.Title)
                }

                // The seekbar progress is an index into delayOptions, not a number of minutes. For
                // example, progress 9 gives a delay of 15.
                val delay = delayOptions[seekBar?.progress!!]

                viewModel.createReminderAlertNotification(currentBroadcast, delay)

                activity.showSnackbar(
                    activity.findViewById(R.id.progress),
                    getString(R.string.dialog_TitleCreateAlert, delay),
                    0
                )

                (parentFragment as DialogFragment).dismiss()
            }

            else -> {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.notif_disabled_title)
                    .setMessage(
                        getString(
                            R.string.notif_disabled_dialog_message,
                            if (AndroidVersion.isAtLeastOreo()) getString(R.string.notif_disabled_dialog_message_oreo_reminders) else ""
                        )
                    )
                    .setCancelable(false)
                    .setPositiveButton(R.string.menu_settings) { dialog, _ ->
                        startActivity(NotificationSettingsHelper.buildNotificationSettingsIntent(appContext))
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.notif_disabled_cancel) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    private fun deleteAlarm() {
        // Stops the call from reaching the view model or the parent once the fragment is detached.
        if (!isAdded) return

        viewModel.removeReminderAlertNotification(currentBroadcast)
        (parentFragment as DialogFragment).dismissAllowingStateLoss()
    }

    /**
     * Puts the UI into modify mode when the matcher finds an alert for this broadcast, and into
     * set mode otherwise.
     */
    private fun updateAlarmViews(alarmMatcher: ReminderMatcher.NotificationMatcher) {
        val alertTime = alarmMatcher.match(currentBroadcast)

        if (alertTime != null) {
            // binarySearch maps a stored number of minutes back to its seekbar index. For example,
            // 30 is at index 11 in delayOptions.
            seekBar?.progress = delayOptions.binarySearch(alertTime.position)
            setAlarmButton?.setText(R.string.alarm_modify_reminder)
            deleteAlarmButton?.visible()
            cancelButton?.gone()
        } else {
            setAlarmButton?.setText(R.string.alarm_set_reminder)
            deleteAlarmButton?.gone()
            cancelButton?.visible()

            // init selector progress value from global setting
            val alertDelayDevice =
                SettingsManager.getShared()
                    .getSetting(appContext, "alertDelayDevice")
                    .parseInt(10)

            // Starts from the delay saved in the global settings, converted to an index in the
            // same way.
            seekBar?.progress = delayOptions.binarySearch(alertDelayDevice)
        }

        // Update minute label of selector
        seekbarLabel?.text = getString(R.string.alarm_minutes, delayOptions[seekBar!!.progress])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment fails at once without a broadcast, since every later step needs one.
        currentBroadcast =
            requireArguments().getParcelable(ARG_CURRENT_BROADCAST)
                ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.df_reminders_alerts_notif, container, false)

    /**
     * Drops the references to the destroyed views, so the fragment does not hold them while it
     * lives on without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        setAlarmButton = null
        cancelButton = null
        deleteAlarmButton = null
        seekbarLabel = null
        seekBar = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        seekbarLabel = view.findViewById(R.id.seekbar_label)

        setAlarmButton = view.findViewById<Button?>(R.id.setAlarmBtn)?.apply {
            setOnClickListener { setOrUpdateAlarm() }
        }

        seekBar = view.findViewById(R.id.seekbar)

        deleteAlarmButton = view.findViewById<View?>(R.id.deleteAlarmButton)?.apply {
            setOnClickListener { deleteAlarm() }
        }

        cancelButton = view.findViewById<View?>(R.id.cancel_button)?.apply {
            // When this panel was opened through ReminderDialog.showSettings, no back-stack entry
            // exists. In that case the parent rebuilds its default content.
            setOnClickListener {
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else {
                    (requireParentFragment() as ReminderDialog).showDefaultContent()
                }
            }
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Keeps the minute label in step with the index, whether the user or code moved
                // the seekbar.
                seekbarLabel?.text = getString(R.string.alarm_minutes, delayOptions[seekBar.progress])
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Do nothing
            }
        })

        view.findViewById<TextView>(R.id.programReminderTV)?.apply {
            text = getString(
                R.string.alarm_broadcastDate,
                DateUtils.formatRelativeDate(
                    currentBroadcast.Timestamp * 1000L,
                    getString(R.string.common_yesterday).lowercase(Locale.getDefault()),
                    getString(R.string.common_today).lowercase(Locale.getDefault()),
                    getString(R.string.common_tomorrow).lowercase(Locale.getDefault()),
                    "'le' EEEE d MMMM"
                )
            )
        }

        // Requires the reminders LiveData to already hold a value, because the non-null assertion
        // throws if it does not.
        val remindersData = viewModel.getReminders().value!!

        updateAlarmViews(remindersData.alertNotifications)
    }

    companion object {

        private const val ARG_CURRENT_BROADCAST = "extra_programlite"

        /**
         * The seekbar's range must stay within these 15 entries. The values are sorted in
         * ascending order, which binarySearch in updateAlarmViews relies on.
         */
        private val delayOptions = intArrayOf(2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30, 40, 50, 60)

        fun newInstance(programLite: ProgramLite) =
            AlertSettingsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CURRENT_BROADCAST, programLite)
                }
            }
    }


}
