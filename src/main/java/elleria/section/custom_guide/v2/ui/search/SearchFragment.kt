/*
 * Lets the user search the loaded channel list, select several channels and return their ids to
 * the calling activity. Channels arrive from AllChannelsViewModel into a local list, and
 * applyFilter rebuilds the adapter's items from that list on every text change. While text is
 * typed it shows matching names; with an empty field it shows only the selected channels. The
 * selection lives in the adapter, is saved across recreation under KEY_CHECKED_IDS and is sent
 * back as an Intent extra on confirm. Disabled ids come in through newInstance arguments.
 */
package elleria.section.custom_guide.v2.ui.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import at.tvmedia.R
import com.telsanex.kotlin.extensions.hideKeyboard
import com.telsanex.kotlin.extensions.showKeyboard
import com.telsanex.kotlin.extensions.stripDiacritics
import elleria.library.api.ApiResponse
import elleria.library.base.BaseFragment
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.custom_guide.v2.ui.AllChannelsViewModel
import elleria.ui.view.recyclerview.SpacingItemDecoration
import tv.zenbetix.library.utils.DisplayUtils
import java.util.Locale

class SearchFragment : BaseFragment() {

    // region VIEW REFERENCES
    private lateinit var searchField: EditText
    private lateinit var button: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var clearText: View
    // endregion

    // region MEMBERS

    private val channels = arrayListOf<ChannelLite>()

    private val viewModel by viewModels<AllChannelsViewModel>()

    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.f_custom_guide_channel_search, container, false)
    }

    override fun onViewCreated(view: View, saveInstanceState: Bundle?) {
        super.onViewCreated(view, saveInstanceState)

        searchField = view.findViewById(R.id.search)
        button = view.findViewById(R.id.button)
        recyclerView = view.findViewById(R.id.recycler)
        clearText = view.findViewById(R.id.cleartext)


        getBaseActivity()?.let { activity ->
            activity.window.sharedElementEnterTransition.addListener(transitionListener)
            activity.setSupportActionBar(view.findViewById(R.id.toolbar))
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Every edit refilters the list and updates the clear button, so results track the field
        // as it is typed.
        searchField.addTextChangedListener(object : TextWatcher {
            @SuppressLint("DefaultLocale")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                applyFilter()
                updateClearButton(s?.isEmpty() == false)
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        button.setOnClickListener { onConfirmClicked(it) }
        clearText.setOnClickListener { onClearClicked(it) }
        // This first call skips the animation. clearText.tag is still null here, so the
        // early-return check in updateClearButton does not stop it.
        updateClearButton(searchField.text?.isEmpty() == false, false)

        // Any scroll state change hides the keyboard and drops focus from the field.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                activity?.hideKeyboard()
                searchField.clearFocus()
            }
        })

        // With an empty field the list holds only selected channels, and a click removes that row
        // from it. While a search is typed, a click toggles the channel's selection by id.
        val clickListener = MultiTypeAdapter.ClickListener.fromListener<ChannelLite> { channel, _ ->
            val adapter = recyclerView.adapter
            if (adapter is SearchChannelAdapter) {
                when {
                    searchField.text.isNullOrEmpty() -> adapter.removeItem(channel)
                    else -> adapter.toggleSelection(channel.Id.toLong())
                }
            }
        }

        // With no argument, no channel is disabled.
        val disabledIds: LongArray = arguments?.getLongArray(KEY_DISABLED_IDS) ?: longArrayOf()
        val adapter = SearchChannelAdapter(
            ChannelSearchAdapter(requireActivity(), onItemClickListener = clickListener),
            disabledIds = disabledIds
        ).apply {
            setSelectionEnabled(true)
            setHasStableIds(true)
            setSingleSelection(false)
            recyclerView.setHasFixedSize(true)
            // Restoring the selection before the first applyFilter lets the empty-field view show
            // the restored channels.
            if (saveInstanceState != null && saveInstanceState.containsKey(KEY_CHECKED_IDS)) {
                val ids = saveInstanceState.getLongArray(KEY_CHECKED_IDS)?.toList() ?: emptyList()
                setSelectedIds(ids)
            }
        }.also {
            // With change animations off, rows updated by selection toggles are rebound without a
            // change animation.
            recyclerView.apply {
                (recyclerView.itemAnimator as? SimpleItemAnimator)?.let { animator ->
                    animator.supportsChangeAnimations = false
                }
                layoutManager = LinearLayoutManager(requireContext())
                addItemDecoration(
                    SpacingItemDecoration(
                        DisplayUtils.dpToPx(this@SearchFragment.resources, 5),
                        SpacingItemDecoration.Orientation.VERTICAL
                    )
                )
                this.adapter = it
            }
        }

        // Runs before any data has loaded, so the adapter starts with an empty item list until
        // onChannelsLoaded fills it.
        applyFilter()

        // Posted because the button's height and margin are only measured after layout.
        recyclerView.post { updateListPadding() }

        viewModel.fetch().observe(viewLifecycleOwner) {
            onChannelsLoaded(it)
        }
    }

    /**
     * Posting to the main looper defers focus and keyboard until after the transition's end
     * callback. The listener then removes itself, so this runs once.
     */
    private val transitionListener = object : SimpleTransitionListener() {
        override fun onTransitionEnd(transition: Transition) {
            Handler(Looper.getMainLooper()).post {
                searchField.requestFocus()
                activity?.showKeyboard()
                getBaseActivity()?.window?.sharedElementEnterTransition?.removeListener(this)
            }
        }
    }

    /**
     * clearText.tag records the last requested state, so repeated calls with the same value return
     * at once. For example, typing a second character calls this with true again and is skipped.
     */
    private fun updateClearButton(visible: Boolean, animate: Boolean = true) {
        if (visible == clearText.tag) {
            return
        }
        clearText.tag = visible
        val duration: Long = if (animate) 500L else 0L
        when(visible) {
            true -> {
                clearText.animate().alpha(1f).rotation(360f).scaleY(1f).scaleX(1f)
                    .setDuration(duration)
                    .withStartAction { setClearIconAlpha(visible) }
            }
            else -> {
                clearText.animate().alpha(0f).rotation(0f).scaleY(0f).scaleX(0f)
                    .setDuration(duration)
                    .withEndAction { setClearIconAlpha(visible) }
            }
        }
    }

    /**
     * Index 2 of compoundDrawables is the field's right-hand drawable. It becomes invisible while
     * the clear button is shown and reappears once it hides. When showing, that happens at the
     * animation's start; when hiding, at its end.
     */
    private fun setClearIconAlpha(visible: Boolean) {
        searchField.compoundDrawables[2]?.let {drawable ->
            drawable.alpha = if (visible) 0 else 255
            drawable.invalidateSelf()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // If the adapter is not a MultiTypeAdapter, ids is null and a null array is stored.
        val ids = (recyclerView.adapter as? MultiTypeAdapter)?.getSelectedIds()
        outState.putLongArray(KEY_CHECKED_IDS, ids)
    }

    /**
     * Returns the selected ids to the calling activity and closes it. Nothing happens unless the
     * adapter is a SearchChannelAdapter.
     */
    private fun onConfirmClicked(sender: View) {
        (recyclerView.adapter as? SearchChannelAdapter)?.let { adapter ->
            val intent = Intent().apply {
                this.putExtra(KEY_CHECKED_IDS, adapter.getSelectedIds())
            }
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    private fun onClearClicked(sender: View) {
        // Clearing the text fires the watcher, which refilters and already requests a hidden
        // button, so the next call returns early on the tag check.
        searchField.setText(null)
        updateClearButton(false)
    }

    private fun updateListPadding() {
        recyclerView.apply {
            val (paddingStart, paddingTop, paddingEnd) = Triple(paddingStart, paddingTop, paddingEnd)
            val buttonHeight = button.height
            val margin = (button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            // Reserves space so the last row can scroll above the button. For example, a 48 px
            // button with a 16 px bottom margin gives 48 + 24 = 72 px.
            val paddingBottom = buttonHeight + (margin * 1.5).toInt()
            setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }
    }

    /**
     * The local list is emptied even on a null or failed response, but the adapter is only
     * refreshed on success, so the rows on screen stay as they were.
     */
    private fun onChannelsLoaded(channels: ApiResponse<out List<ChannelLite>>?) {
        this.channels.clear()
        if (channels != null && channels.isSuccess) {
            this.channels.addAll(channels.data)
            applyFilter()
        }
    }

    @SuppressLint("DefaultLocale")
    private fun applyFilter() {
        // The query and each name both go through stripDiacritics and default-locale lowercasing
        // before a substring test, so the query "one" matches a name "ONE HD".
        val channels: List<ChannelLite> = searchField.text.takeUnless { it.isNullOrEmpty() }?.let { text ->
            val key = text.toString().stripDiacritics().lowercase(Locale.getDefault())
            this.channels.filter { channel ->
                channel.Name.stripDiacritics().lowercase(Locale.getDefault()).contains(key)
            }
        } ?: run {
            // An empty field falls back to the currently selected channels, in the order of the
            // loaded list.
            val ids = (recyclerView.adapter as MultiTypeAdapter).getSelectedIds()
            this.channels.filter { it.Id.toLong() in ids }
        }

        (recyclerView.adapter as? MultiTypeAdapter)?.setItems(channels)
    }

    /**
     * The argument and state keys stay private, so newInstance is the way to pass the disabled
     * ids.
     */
    companion object Factory {
        private const val KEY_DISABLED_IDS = "disabled_ids"
        private const val KEY_CHECKED_IDS = "checked_ids"
        fun newInstance(disabledIds: LongArray): SearchFragment {
            return SearchFragment().apply {
                val parameters = Bundle()
                parameters.putLongArray(KEY_DISABLED_IDS, disabledIds)
                arguments = parameters
            }
        }
    }
}
