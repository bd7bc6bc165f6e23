/*
 * Lists the user's program reminders and lets each one be deleted from a dialog. Data arrives only
 * through the RemindersViewModel LiveData observed in onViewCreated, and each emission replaces
 * the adapter's items through updateList, which also picks the empty or loading state. Tapping a
 * row opens a Delete/Cancel dialog, and Delete cancels the scheduled alert by broadcast id through
 * AlertScheduler. The list itself changes only when the next emission arrives.
 */
package elleria.ui.account.reminders

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import at.tvmedia.R
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AlertScheduler
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.ProgramReminder
import elleria.library.model.reminders.Reminders
import elleria.library.viewmodel.RemindersViewModel
import elleria.ui.view.recyclerview.SpacingItemDecoration

/**
 * Fragment to display the reminders
 */
class ReminderListFragment : BaseListFragment() {

    companion object {
        /**
         * Get a new [ReminderListFragment] instance.
         *
         * @return Instance.
         */
        @JvmStatic
        fun newInstance(): ReminderListFragment {
            return ReminderListFragment()
        }

        /**
         * Update the list of reminders
         *
         * @param adapter Adapter.
         * @param fragment Fragment showing the list.
         * @param reminders Reminders to display.
         */
        private fun updateList(
            adapter: MultiTypeAdapter,
            fragment: ReminderListFragment,
            reminders: Reminders
        ) {
            // Copies the values of reminderModelByDate into a fresh list, keeping that map's
            // iteration order.
            val items = ArrayList(reminders.reminderModelByDate().values)
            adapter.setItems(items)
            // An empty result shows emptyText; any other count calls showLoading.
            if (items.isEmpty()) {
                fragment.showEmpty()
            } else {
                fragment.showLoading()
            }
        }
    }

    /**
     * Scoped to this fragment by viewModels(), so it lives as long as the fragment and survives
     * configuration changes.
     */
    private val remindersViewModel: RemindersViewModel by viewModels()

    override val layoutId: Int get() {
        return R.layout.f_alertnotificationlist
    }

    override fun canRefresh(): Boolean {
        // Returns false and tracks nothing while the fragment is not attached to an activity;
        // otherwise it records the screen view each time it is asked.
        val activity = activity ?: return false

        AnalyticsTracker.trackScreenById(activity, R.string.ga_view_AccountAlarmsDevice)
        return true
    }

    override val emptyText: String get() {
        return getString(R.string.AlertNotification_tvEmpty)
    }

    /**
     * Loading is driven by the ViewModel observer set up in onViewCreated.
     */
    override fun loadContent(args: Bundle?) { /* Nothing to do */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = getDrawableCompat(R.drawable.bg_common)

        val margin = resources.getDimensionPixelSize(R.dimen.normal_margin)
        val toto: MultiTypeAdapter.ClickListener<ProgramReminder> =
            MultiTypeAdapter.ClickListener { data, _ ->
                val choices = arrayOf(
                    getString(R.string.common_delete),
                    getString(android.R.string.cancel)
                )

                AlertDialog.Builder(requireActivity())
                    .setItems(choices) { _, which ->
                        if (which == 0) { /* Delete */
                            // Only index 0 (Delete) acts; Cancel at index 1 just closes the
                            // dialog.
                            AlertScheduler.cancelAlert(
                                getFragmentContext(),
                                data.program.BroadcastId
                            )
                        }
                    }
                    .show()
            }

        val cab = ReminderAdapter(requireActivity(), itemListener = toto)

        val adapter = MultiTypeAdapter(cab)
        recyclerView.adapter = adapter
        recyclerView.setPadding(margin, margin, margin, margin)
        // Items are spaced by half the list padding, so a 16px margin gives 16px padding and 8px
        // spacing between items.
        recyclerView.addItemDecoration(SpacingItemDecoration(margin / 2))
        setToolbarTitle(R.string.Account_myAlarms, true)

        // Observe the LiveData from the ViewModel
        remindersViewModel.getReminders().observe(viewLifecycleOwner) { reminders ->
            updateList(adapter, this@ReminderListFragment, reminders)
        }
    }
}
