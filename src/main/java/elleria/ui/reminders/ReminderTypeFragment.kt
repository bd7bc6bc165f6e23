/*
 * Shows a broadcast's reminder choices (calendar event, email alert and notification alert) and
 * runs the email alert through a small state machine. Email button clicks call setState, which
 * checks sign-in, whether newsletters are loaded and the alert newsletter subscription before
 * asking RemindersViewModel to create or remove the alert. That call returns no outcome. Instead,
 * the reminders LiveData observed in onViewCreated emits again, and whether the broadcast then
 * matches the email alerts decides between success and error. Consent and settings steps go to the
 * parent, which is cast to ReminderDialog.
 */
package elleria.ui.reminders

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.AppConfig
import elleria.library.base.BaseActivity
import elleria.library.base.BaseFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.ConnexionAlert
import elleria.library.manager.CrmTagManager
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.ReminderMatcher
import elleria.library.model.reminders.Reminders
import elleria.library.utils.DateUtils
import elleria.library.viewmodel.NewsletterSubscriptionViewModel
import elleria.library.viewmodel.RemindersViewModel
import at.tvmedia.R
import java.util.Calendar
import java.util.Locale

class ReminderTypeFragment : BaseFragment() {

    /**
     * Set once in onCreate from the arguments. Every handler reads it, so none of them may run
     * before onCreate.
     */
    private lateinit var currentBroadcast: ProgramLite

    /**
     * These view references are cleared in onDestroyView, so every use goes through a null-safe
     * call.
     */
    private var alertEmailButton: Button? = null
    private var alertNotificationButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var errorLabel: TextView? = null

    /**
     * Scoped to the activity, so every fragment of the same activity gets the same reminders
     * instance.
     */
    private val viewModel: RemindersViewModel by activityViewModels()

    // Newsletter subscriptions, shared with the parent dialog.
    private val parentViewModel: NewsletterSubscriptionViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * The current step of the email alert flow. It is a plain field that onDestroyView does not
     * reset.
     */
    private var state = ReminderState.DEFAULT

    /**
     * Registered with SettingsManager on entering WaitingLogin and unregistered in onDestroyView.
     */
    private val alarmListener = object : SettingsManager.AccountListener {}

    private fun addToCalendar() {
        val beginTime = Calendar.getInstance()
        // Timestamp is in seconds and Duration is added as seconds. For example, Timestamp 1000
        // and Duration 5400 give start 1,000,000 ms and end 6,400,000 ms.
        beginTime.timeInMillis = currentBroadcast.Timestamp * 1000L
        val startMillis = beginTime.timeInMillis
        beginTime.add(Calendar.SECOND, currentBroadcast.Duration)
        val endMillis = beginTime.timeInMillis

        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
            .putExtra(
                CalendarContract.Events.TITLE,
                "${currentBroadcast.Channel.Name}: ${currentBroadcast.Title}"
            )
            .putExtra(
                CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_BUSY
            )
        // Request code 0. The tracking below runs as soon as the insert screen is launched, not
        // after the user saves the event.
        startActivityForResult(intent, 0)

        val ctx = requireContext()
        AnalyticsTracker.trackEventFormatted(
            ctx,
            R.string.ga_event_program_click_add_agenda,
            currentBroadcast.Title
        )
        CrmTagManager.sendEvent("created_alert", currentBroadcast.Title)
    }

    // region Network reminder management

    private fun setState(newState: ReminderState) {
        // Re-entering the current state is ignored, so a second click on add while
        // RequestAddReminderMail is still pending does nothing.
        if (state == newState) return

        errorLabel?.let { ViewUtils.hide(it) }
        // State is assigned before the branch so that nested setState calls compare against the
        // new value. The reminders observer also reads it to resolve a pending request.
        state = newState

        when (newState) {
            ReminderState.RequestAddReminderMail -> {
                // Connected: proceed with the creation of the alarm. Unconnected: go to the
                // connection flow
                if (!SettingsManager.getShared().isAuthRequired(requireContext())) {
                    // The nested call leaves the state at WaitingLogin, not at the request.
                    setState(ReminderState.WaitingLogin)
                    return
                }

                // With no value posted yet, the method stops here and state stays
                // RequestAddReminderMail. A later reminders emission then resolves it as success
                // or error by match.
                val newsletters = parentViewModel.subscriptions.value ?: return
                // Unloaded subscriptions park the flow: observeNewsletters re-enters this branch
                // once loading finishes.
                if (!newsletters.isLoaded) {
                    observeNewsletters()
                    setState(ReminderState.WaitingLoadNewsletters)
                    return
                }

                // Without the alert newsletter subscription, ask for consent first.
                if (!newsletters.isSubscribed("tele_loisirs_alert")) {
                    setState(ReminderState.WaitingValidateConsent)
                } else {
                    progressBar?.let { ViewUtils.show(it) }
                    // The result comes back through the getReminders observer in onViewCreated,
                    // not from this call.
                    viewModel.createReminderAlertEmail(currentBroadcast)
                }
            }
            ReminderState.RequestRemoveReminderMail -> {
                progressBar?.let { ViewUtils.show(it) }
                viewModel.removeReminderAlertEmail(currentBroadcast)
            }
            ReminderState.WaitingLogin -> {
                SettingsManager.getShared().addAccountListener(alarmListener)
                // The signup config is the default login with the "TEL" platform suffix, copied
                // with its own interface and content. For example, title "News" gives content
                // "BROADCAST-NEWS".
                ConnexionAlert.showConnexionAlert(
                    requireContext(),
                    this,
                    signup = AppConfig.SERVICE_LOGIN_DEFAULT.withPlatformSuffix(requireContext(), "TEL").copy(
                        fromInterface = "BOOKMARK-FOLLOW",
                        content = "BROADCAST-" + currentBroadcast.Title.uppercase(Locale.getDefault())
                    ),
                    title = getString(R.string.pmc_email_alert_title),
                    text = getString(R.string.pmc_email_alert_subtitle)
                )
            }
            ReminderState.SuccessAddNetworkMail -> {
                // Only the add path is tracked. The remove success branch below sends no
                // analytics.
                val ctx = requireContext()
                AnalyticsTracker.trackEventFormatted(
                    ctx,
                    R.string.ga_event_program_add_alarmEmail,
                    currentBroadcast.Title
                )
                (requireActivity() as? BaseActivity)?.let {
                    // The message is shown with the activity's progress view. The parent is then
                    // dismissed only if it is a DialogFragment.
                    showDialog(
                        it.findViewById(R.id.progress),
                        getString(R.string.dialogReminders_messageConfirmEmailAdded),
                        0
                    )
                }
                (parentFragment as? DialogFragment)?.dismiss()
            }
            ReminderState.SuccessRemoveNetworkMail -> {
                (requireActivity() as? BaseActivity)?.let {
                    showDialog(
                        it.findViewById(R.id.progress),
                        getString(R.string.dialogReminders_messageConfirmEmailRemoved),
                        0
                    )
                }
                (parentFragment as? DialogFragment)?.dismiss()

            }
            // The error state persists until the next setState. A later click moves on from here,
            // and the guard at the top does not block it.
            ReminderState.ErrorNetworkMailAdd -> {
                progressBar?.let { ViewUtils.hide(it) }
                errorLabel?.let { ViewUtils.show(it) }
                errorLabel?.setText(R.string.dialogReminders_addAlertEmailError)
            }
            ReminderState.ErrorNetworkMailRemove -> {
                progressBar?.let { ViewUtils.hide(it) }
                errorLabel?.let { ViewUtils.show(it) }
                errorLabel?.setText(R.string.dialogReminders_removeAlertEmailError)
            }
            ReminderState.WaitingLoadNewsletters -> {
                // The spinner stays visible until observeNewsletters restarts the add flow.
                progressBar?.let { ViewUtils.show(it) }
            }
            // This hard cast throws if the parent is not a ReminderDialog.
            ReminderState.WaitingValidateConsent -> {
                (parentFragment as ReminderDialog).showConsent()
            }
            else -> return
        }
    }

    private fun observeNewsletters() {
        parentViewModel.subscriptions.observe(viewLifecycleOwner, {
            // Emissions are ignored unless the flow is still waiting and the data is loaded.
            if (state != ReminderState.WaitingLoadNewsletters || !it.isLoaded) return@observe
            // removeObservers drops every observer this view lifecycle owns on subscriptions, so
            // this one-shot observer cannot fire twice.
            parentViewModel.subscriptions.removeObservers(viewLifecycleOwner)
            setState(ReminderState.RequestAddReminderMail)
        })
    }

    /**
     * Called on every reminders emission. Each call replaces the previous click listener, so the
     * button always follows the latest alert status.
     */
    private fun updateEmailButton(alerted: Boolean) {
        if (alerted) {
            alertEmailButton?.setOnClickListener {
                setState(ReminderState.RequestRemoveReminderMail)
            }
            alertEmailButton?.setText(R.string.dialogReminders_removeAlertEmail)
        } else {
            alertEmailButton?.setOnClickListener {
                AnalyticsTracker.trackEventFormatted(
                    requireContext(),
                    R.string.ga_event_program_click_alarmEmail,
                    currentBroadcast.Title
                )
                setState(ReminderState.RequestAddReminderMail)
            }
            alertEmailButton?.setText(R.string.dialogReminders_addAlertEmail)
        }
    }

    // endregion

    // region Notification reminder management

    private fun updateNotificationButton(notifications: ReminderMatcher.NotificationMatcher) {
        when {
            // The label depends only on whether the notification reminders already match this
            // broadcast.
            notifications.hasMatch(currentBroadcast) -> alertNotificationButton?.setText(R.string.manage_alarm_with_reminder)
            else -> alertNotificationButton?.setText(R.string.create_alarm_with_reminder)
        }
        // requireParentFragment throws without a parent, and the hard cast throws if the parent is
        // not a ReminderDialog.
        alertNotificationButton?.setOnClickListener {
            // Go to the settings screen.
            (requireParentFragment() as ReminderDialog).showSettings()
        }
    }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance. Missing arguments or a missing
        // parcelable throw here.
        currentBroadcast = requireNotNull(requireArguments().getParcelable("extra_programlite"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.df_reminders_select_type, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration made when entering WaitingLogin.
        SettingsManager.getShared().removeAccountListener(alarmListener)

        // Dropping the views lets them be released while the fragment instance lives on.
        alertEmailButton = null
        alertNotificationButton = null
        progressBar = null
        errorLabel = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Acts only when the fragment becomes visible again while waiting for consent.
        if (hidden || state != ReminderState.WaitingValidateConsent) return
        val newsletters = parentViewModel.subscriptions.value
        if (newsletters?.isSubscribed("tele_loisirs_alert") == true) {
            setState(ReminderState.RequestAddReminderMail)
        } else {
            // Without the subscription the flow ends: DEFAULT hides the error label and the user
            // must click again.
            setState(ReminderState.DEFAULT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        alertNotificationButton = view.findViewById(R.id.button_alert_notification)
        alertEmailButton = view.findViewById(R.id.button_alert_email)
        progressBar = view.findViewById(R.id.progress)
        errorLabel = view.findViewById(R.id.error_label)

        view.findViewById<View>(R.id.button_calendar).setOnClickListener {
            addToCalendar()
        }

        // Header configuration.
        view.findViewById<TextView>(R.id.programReminderTV).apply {
            // Seconds to milliseconds, as in addToCalendar.
            val millis = currentBroadcast.Timestamp * 1000L
            // The day words are lowercased before being passed. In the date pattern, 'le' is
            // quoted literal text, not a pattern letter.
            val dateFormattedWithoutTime =
                DateUtils.formatRelativeDate(
                    millis,
                    getString(R.string.common_yesterday).lowercase(Locale.getDefault()),
                    getString(R.string.common_today).lowercase(Locale.getDefault()),
                    getString(R.string.common_tomorrow).lowercase(Locale.getDefault()),
                    "'le' EEEE d MMMM"
                )
            text = getString(R.string.alarm_broadcastDate, dateFormattedWithoutTime)
        }

        // Alarm email buttons configuration.
        if (!SettingsManager.getShared().isConnected) {
            // Nothing in this fragment shows the button again, even if the user signs in later.
            alertEmailButton?.let { ViewUtils.hide(it) }
        }
        // Each emission first rebinds both buttons, then settles any pending add or remove
        // request.
        viewModel.getReminders().observe(viewLifecycleOwner, { reminders: Reminders ->
            val alerted = reminders.alertEmails.hasMatch(currentBroadcast)

            updateEmailButton(alerted)
            updateNotificationButton(reminders.alertNotifications)

            when (state) {
                ReminderState.RequestAddReminderMail -> {
                    // An add counts as successful only if the broadcast now matches an email
                    // alert. Any emission while the request is pending settles it.
                    setState(
                        if (alerted) ReminderState.SuccessAddNetworkMail
                        else ReminderState.ErrorNetworkMailAdd
                    )
                }
                ReminderState.RequestRemoveReminderMail -> {
                    // The reverse of the add check: success means the broadcast no longer matches.
                    setState(
                        if (!alerted) ReminderState.SuccessRemoveNetworkMail
                        else ReminderState.ErrorNetworkMailRemove
                    )
                }
                else -> {
                    // Nothing special to do.
                }
            }
        })
    }

    // endregion

    enum class ReminderState {
        RequestAddReminderMail,
        RequestRemoveReminderMail,
        SuccessAddNetworkMail,
        SuccessRemoveNetworkMail,
        ErrorNetworkMailAdd,
        ErrorNetworkMailRemove,
        WaitingLogin,
        WaitingLoadNewsletters,
        WaitingValidateConsent,
        /**
         * The starting state. Entering it only hides the error label, because the when falls
         * through to else.
         */
        DEFAULT
    }

    companion object Factory {

        /**
         * Creates an instance of [ReminderTypeFragment]
         *
         * @param programLite The program which corresponds to the reminder.
         *
         * @return A [ReminderTypeFragment] instance.
         */
        fun newInstance(programLite: ProgramLite): ReminderTypeFragment =
            ReminderTypeFragment().apply {
                // This key is the one onCreate reads back. Changing either side alone makes
                // onCreate throw.
                arguments = Bundle().apply { putParcelable("extra_programlite", programLite) }
            }
    }
}
