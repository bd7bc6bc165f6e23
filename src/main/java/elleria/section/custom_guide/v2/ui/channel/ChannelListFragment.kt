/*
 * Lets the user build an ordered list of channels for a custom guide. The list can be added to
 * through a channel picker activity, reordered by dragging, and trimmed by swiping or by
 * multi-select delete, and the button saves it. The RecyclerView adapter holds the live order, and
 * refreshChannelList copies that order back into `channels` after each edit. `allChannels` holds
 * the full catalogue from AllChannelsViewModel and is used to turn ids, from the picker or from
 * the saved setting, back into ChannelLite objects. A non-empty selection shows a contextual
 * action bar. While an item is dragged, SwipeCallback hides the button and search field and takes
 * the screen fullscreen, and when the drop ends it restores them and adjusts padding and scroll.
 */
package elleria.section.custom_guide.v2.ui.channel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import at.tvmedia.R
import com.prismaconnect.android.withContentSubtitle
import com.prismaconnect.android.withContentTitle
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import elleria.library.api.ApiResponse
import elleria.library.base.BaseFragment
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.custom_guide.v2.library.manager.newChannelSearchIntent
import elleria.section.custom_guide.v2.ui.AllChannelsViewModel
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.ui.view.recyclerview.SpacingItemDecoration
import tv.zenbetix.library.utils.DisplayUtils

class ChannelListFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var button: Button
    private lateinit var searchField: EditText
    private lateinit var empty: View

    /**
     * Null means the list has not been seeded yet. It is filled from the activity's packages, from
     * the saved setting, or by refreshChannelList, which creates it on first use.
     */
    private var channels: ArrayList<ChannelLite>? = null
    /**
     * The catalogue is cleared on every emission from the view model, so it stays empty until a
     * successful response arrives. Picker ids that are not found here are dropped.
     */
    private val allChannels = ArrayList<ChannelLite>()

    /**
     * Non-null while the contextual bar is shown; startActionMode checks it so a second bar is not
     * started.
     */
    private var actionMode: ActionMode? = null

    private val viewModel: AllChannelsViewModel by viewModels()

    override fun canRefresh(): Boolean {
        // Tracks the screen only when attached to an activity; returns false otherwise.
        activity?.let { AnalyticsTracker.trackScreen(it, getString(R.string.ga_view_customguide_channels)) } ?: return false
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // The picker returns its ticks as "checked_ids", and each id is matched against the
        // catalogue. For example, ids [5, 9] with only 5 in allChannels insert one channel.
        if (requestCode == REQUEST_CODE_ADD_CHANNEL && resultCode == Activity.RESULT_OK) {
            val selectedChannels = ArrayList<ChannelLite>()
            intent?.getLongArrayExtra("checked_ids")?.forEach { id ->
                allChannels.firstOrNull { channel: ChannelLite -> channel.Id.toLong() == id }?.let {
                    selectedChannels.add(it)
                }
            }
            if (selectedChannels.isNotEmpty()) {
                (recyclerView.adapter as MultiTypeAdapter).insertItems(0, selectedChannels)
                // Syncs `channels` with the adapter and hides the empty view before scrolling.
                refreshChannelList()
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Fields such as `channels` survive configuration changes, so the null check in
        // onViewCreated skips seeding again.
        retainInstance = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.f_customguide_channellist, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_custom_guide, container, false)
    }

    override fun onDestroyView() {
        // The action mode callbacks use recyclerView, so the bar is closed before the view goes
        // away.
        finishActionMode()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_selectall) {
            (recyclerView.adapter as? MultiTypeAdapter)?.toggleSelectAll()
            // Shows or hides the bar according to the count left after the toggle.
            updateActionMode()
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onViewCreated reads to restore the selection.
        outState.putLongArray("checked_ids", (recyclerView.adapter as? MultiTypeAdapter)?.getSelectedIds())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        button = view.findViewById(R.id.button)
        searchField = view.findViewById(R.id.search)
        recyclerView = view.findViewById(R.id.recycler)
        empty = view.findViewById(R.id.empty)

        // Resets the UI flags; SwipeCallback adds fullscreen flags during a drag and clearView
        // sets this value back.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        val spacing = DisplayUtils.dpToPx(resources, 5)
        recyclerView.addItemDecoration(SpacingItemDecoration(spacing, SpacingItemDecoration.Orientation.VERTICAL))

        // The search field never takes text input. Focusing it opens the picker with every current
        // item id pre-checked, then clears focus so the listener can fire again next time.
        searchField.onFocusChangeListener = View.OnFocusChangeListener { view1: View, hasFocus: Boolean ->
            if (hasFocus) {
                val adapter = recyclerView.adapter as MultiTypeAdapter
                launchChannelPicker(searchField,
                    adapter.getItems()
                        .mapIndexed { index: Int, _: Any ->
                            adapter.getItemId(index)
                        }
                        .toLongArray()
                )
                view1.clearFocus()
            }
        }

        var intent: Intent? = null
        // During onboarding without a connected account, the button may also open a signup detail
        // screen after saving.
        if ((activity as CustomGuideActivity).isOnboardingMode()
            && !SettingsManager.getShared().isConnected) {

            intent = SettingsManager.getShared()
                .getDetailIntent(requireActivity(), (activity as CustomGuideActivity).signupService)

            // Each content extension may return null, and the chain stops at the first null.
            if (intent != null) {
                intent = intent.withContentTitle(getString(R.string.pmc_custom_tvgrid_content_title))
                if (intent != null) {
                    intent = intent.withContentSubtitle(getString(R.string.pmc_custom_tvgrid_content_subtitle))
                }
            }

            if (intent != null) {
                // The label changes only when a signup intent actually resolved.
                button.setText(R.string.customguide_button_savegrid_createaccount)
            }

            // Saves first, then opens signup if available, then closes the activity.
            button.setOnClickListener { _ ->
                saveChannels()
                intent?.let { startActivity(it) }
                activity?.finish()
            }
        } else {
            button.setOnClickListener { _ ->
                saveChannels()
                activity?.finish()
            }
        }

        setToolbarTitle(R.string.customguide_sortlist_label, true)

        // Seeds only on first creation. Channels are merged across packages without duplicates, so
        // a channel found in two packages is added once.
        if (channels == null) {
            val projections = (activity as? CustomGuideActivity)?.getPackages()
            if (!projections.isNullOrEmpty()) {
                channels = ArrayList()
                projections.forEach { projection: ChannelProjection ->
                    this.channels?.addAll(projection.channels.filter { !this.channels!!.contains(it) })
                }
            }
        }

        // A tap toggles selection by channel Id and refreshes the bar. This only happens when the
        // adapter is a ChannelAdapter.
        val viewType = MultiTypeAdapter.ClickListener.fromListener { channel: ChannelLite, _: Any? ->
            (recyclerView.adapter as? ChannelAdapter)?.apply {
                toggleSelection(channel.Id.toLong())
                updateActionMode()
            }
        }

        // A drag starts as soon as a row's drag handle is pressed down.
        val touchCallback: ChannelViewType.OnDragStartListener = object : ChannelViewType.OnDragStartListener {
            override fun onDragStart(viewHolder: RecyclerView.ViewHolder, event: MotionEvent) {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(viewHolder)
                }
            }
        }

        // Stable ids let selection and moves follow items, and a saved selection is restored here.
        ChannelAdapter(ChannelViewType(requireActivity(), onItemClickListener = viewType, onDragingStartListener = touchCallback)).apply {
            setSelectionEnabled(true)
            setHasStableIds(true)
            setItems(channels)
            if (savedInstanceState != null && savedInstanceState.containsKey("checked_ids")) {
                setSelectedIds(savedInstanceState.getLongArray("checked_ids")?.toList() ?: listOf())
            }
            recyclerView.adapter = this
        }

        // Posted so it runs after layout, when the search field and button heights used for
        // padding are measured.
        recyclerView.post { scrollToTop() }

        itemTouchHelper.attachToRecyclerView(recyclerView)

        updateActionMode()

        // A catalogue arriving before any seed restores the saved order from the comma-separated
        // setting. For example, "12,7,30" gives channels 12, 7, 30 in that order, skipping ids
        // missing from the catalogue. After a failed response the catalogue is left empty.
        viewModel.fetch().observe(viewLifecycleOwner, { channelsResponse: ApiResponse<out List<ChannelLite>>? ->
            allChannels.clear()
            if (channelsResponse != null && channelsResponse.success) {
                allChannels.addAll(channelsResponse.data)
                if (channels == null && SettingsManager.getShared().hasTvGuide(requireContext())) {
                    channels = ArrayList()
                    (SettingsManager.getShared().getSetting(requireContext(), "tvguideElleria")?.split(",") ?: listOf())
                        .map { it.toInt() }
                        .forEach { id ->
                            allChannels.firstOrNull { channel: ChannelLite -> channel.Id == id }?.let { channel: ChannelLite ->
                                channels?.add(channel)
                            }
                        }
                    (recyclerView.adapter as? MultiTypeAdapter)?.setItems(channels)
                }
            }
        })
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the picker's result.
         */
        private const val REQUEST_CODE_ADD_CHANNEL = 123

        fun create(): ChannelListFragment {
            return ChannelListFragment()
        }
    }

    /**
     * Lazy so the drag listener can refer to it before it is attached further down.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(
            SwipeCallback(this)
        )
    }

    private fun updateActionMode() {
        (recyclerView.adapter as? MultiTypeAdapter)?.apply {
            // The only place that switches the bar on or off from the selection count.
            if (getSelectedCount() > 0) startActionMode() else finishActionMode()
        }
    }

    private fun finishActionMode() {
        actionMode?.finish()
        actionMode = null
    }

    private fun launchChannelPicker(view: View, checkedIds: LongArray) {
        val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), view, "search").toBundle()
        startActivityForResult(IntentFactory.newChannelSearchIntent(requireActivity(), checkedIds), REQUEST_CODE_ADD_CHANNEL, activityOptions)
    }

    private fun startActionMode() {
        if (actionMode == null) {
            // Reuses an open bar; the title is still refreshed on every call.
            actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(actionModeCallback)
        }
        updateActionModeTitle()
    }

    private fun updateActionModeTitle() {
        (recyclerView.adapter as? MultiTypeAdapter)?.apply {
            val count = getSelectedCount()
            // The plural form follows the selected count, for example "3 channels".
            actionMode?.title = resources.getQuantityString(R.plurals.customguide_channels_selected, count, count)
        }
    }

    private fun refreshChannelList() {
        val adapter = recyclerView.adapter as? MultiTypeAdapter
        if (adapter != null) {
            // Once created, `channels` is never null again, so a later catalogue emission will not
            // overwrite the user's edits.
            if (channels == null) channels = ArrayList()
            channels?.clear()
            channels?.addAll(
                adapter.getItems().map { it as ChannelLite }
            )
            // Fades the empty view in when no channels remain, and out otherwise.
            if (channels.isNullOrEmpty()) {
                empty.animate().alpha(1f).withStartAction {
                    empty.alpha = 0f
                    empty.show()
                }
            } else {
                empty.animate().alpha(0f).withEndAction {
                    empty.hide()
                }
            }
        }
    }

    /**
     * onPrepareActionMode returns false, so the menu inflated in onCreateActionMode is never
     * rebuilt.
     */
    private val actionModeCallback = object : ActionMode.Callback {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.menu_delete) {
                (recyclerView.adapter as? MultiTypeAdapter)?.apply {
                    // Removes the checked rows, then resyncs `channels` before closing the bar.
                    removeSelectedItems()
                    refreshChannelList()
                }
                finishActionMode()
                return true
            }

            if (item.itemId == R.id.menu_selectall) {
                (recyclerView.adapter as? MultiTypeAdapter)?.apply {
                    toggleSelectAll()
                    updateActionMode()
                }
                return true
            }

            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.f_customguide_channellist_cab, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Also runs when the user dismisses the bar, which clears the selection; this is
            // skipped while the activity is finishing.
            if (!requireActivity().isFinishing) {
                (recyclerView.adapter as? MultiTypeAdapter)?.clearSelection()
            }
            actionMode = null
        }

    }

    // Drag vertically to reorder, swipe horizontally to remove
    private inner class SwipeCallback internal constructor(private val fragment: ChannelListFragment) :
        ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.START or ItemTouchHelper.END) {

        /**
         * Moves the item live in the adapter and remembers where it landed, for the scroll after
         * the drop.
         */
        @Override
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val adapter = recyclerView.adapter as MultiTypeAdapter
            adapter.moveItem(viewHolder.layoutPosition, target.layoutPosition)
            pendingScrollPosition = target.layoutPosition
            return true
        }

        /**
         * A swipe in either direction removes the row; the bar is updated because the row may have
         * been selected.
         */
        @Override
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
            (recyclerView.adapter as? MultiTypeAdapter)?.apply {
                removeItemAt(viewHolder.layoutPosition)
                refreshChannelList()
                updateActionMode()
            }
        }

        /**
         * When a drag starts, the button slides down by twice its height and fades, the search
         * field collapses, the screen goes fullscreen and the list padding is dropped.
         */
        @Override
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)

            // If we are moving an item set its alpha to half transparency
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Get the View for this item and fade it out
                viewHolder?.itemView?.alpha = .5f

                button.animate().translationY((button.height*2).toFloat()).alpha(0F)
                    .setInterpolator(AccelerateInterpolator(2f))
                    .setDuration(200L)
                    .start()

                searchField.animate().scaleY(0F).alpha(0F)
                    .setInterpolator(AccelerateInterpolator(2f))
                    .setDuration(200L)
                    .start()

                (fragment.view as View?)?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Posted so the padding changes after the new system UI flags have been applied.
                fragment.recyclerView.post { restoreLayoutPadding() }

            }
        }

        /**
         * Runs when the drop or swipe finishes. It undoes the drag styling, and once the search
         * field is back it schedules a scroll.
         */
        @Override
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            viewHolder.itemView.alpha = 1f

            // Slide the button back in and make it opaque
            button.animate()
                .translationY(0f)
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator(2f))
                .setDuration(400L)
                .start()

            // Restore the search field to full height and full opacity
            searchField.animate()
                .scaleY(1.0f)
                .alpha(1.0f)
                .setInterpolator(DecelerateInterpolator(2f))
                .setDuration(400L)
                .withEndAction { scheduleScrollToSearch(recyclerView = recyclerView) }
                .start()

            // Captures the new order into `channels`.
            fragment.refreshChannelList()

            (fragment.view as View?)?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        /**
         * Waits 100 ms after the search field animation ends before scrolling.
         */
        fun scheduleScrollToSearch(recyclerView: RecyclerView) {

            recyclerView.postDelayed({
                scrollToSearchOrButton(recyclerView)
            }, 100L)

        }

        /**
         * Restores the padding, then nudges the list if the drop landed at an edge. With rows 3 to
         * 10 visible, first is 4 and last is 9: a drop at 4 scrolls up by the search field, a drop
         * at 9 scrolls down by the button, and a drop at 6 does not scroll.
         */
        fun scrollToSearchOrButton(recyclerView: RecyclerView) {
            fragment.applyRecyclerPadding(false)
            (recyclerView.layoutManager as LinearLayoutManager).run {
                val first = findFirstVisibleItemPosition() + 1
                val last = findLastVisibleItemPosition() - 1
                if (pendingScrollPosition > -1) {
                    if (pendingScrollPosition <= first) {
                        recyclerView.smoothScrollBy(
                            0,
                            -(searchField.height + (searchField.layoutParams as ViewGroup.MarginLayoutParams).topMargin),
                            DecelerateInterpolator()
                        )
                    } else if (pendingScrollPosition >= last) {
                        recyclerView.smoothScrollBy(
                            0,
                            button.height + ((button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin * 1.5).toInt(),
                            DecelerateInterpolator()
                        )
                    }
                    // Cleared so a later clearView without a move does not scroll.
                    pendingScrollPosition = -1
                }
            }
        }

        private fun restoreLayoutPadding() {
            fragment.applyRecyclerPadding(true)
        }

        /**
         * -1 means no drop is waiting for a scroll.
         */
        var pendingScrollPosition = -1
    }

    /**
     * Stores the channel Ids in adapter order, comma-joined (e.g. "12,7,30"), under the key read
     * back by the catalogue observer. RESULT_OK is set only when the activity was started for a
     * result.
     */
    private fun saveChannels() {
        val count = recyclerView.adapter?.itemCount ?: 0
        SettingsManager.getShared().setSetting(appContext,
            "tvguideElleria",
            (recyclerView.adapter as? MultiTypeAdapter)?.getItems()?.map { (it as ChannelLite).Id }
                ?.joinToString(",")
        )
        AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_customguide_edited, count)
        activity?.let {
            if (it.callingActivity != null) it.setResult(Activity.RESULT_OK)
        }
    }

    private fun scrollToTop() {
        // Adds the padding first so position 0 sits clear of the search field.
        applyRecyclerPadding(false)
        recyclerView.scrollToPosition(0)
    }

    /**
     * true removes top and bottom padding for dragging. false reserves room for the overlays. For
     * example, a 48 px search field with an 8 px margin gives top 28, and a 56 px button with a 16
     * px margin gives bottom 80.
     */
    private fun applyRecyclerPadding(initial: Boolean) {
        if (initial) {
            recyclerView.setPaddingRelative(
                recyclerView.paddingStart,
                0,
                recyclerView.paddingEnd,
                0
            )
        } else {
            recyclerView.setPaddingRelative(
                recyclerView.paddingStart,
                searchField.height / 2 + (searchField.layoutParams as ViewGroup.MarginLayoutParams).topMargin / 2,
                recyclerView.paddingEnd,
                button.height + ((button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin * 1.5).toInt()
            )
        }
    }
}
