/*
 * Base screen for one step of the custom guide wizard, where the user picks channel packages in a
 * grid. Packages come from an activity-scoped PackageListViewModel. On a successful response they
 * are filtered to the step's ids, earlier choices are preselected, and a selection adapter is
 * installed. Subclasses set the ids, title, step index, selection mode and whether a choice is
 * required, and both the button and the skip view end in submitPackages.
 */
package elleria.section.custom_guide.v2.ui.step

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isPortrait
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.library.api.ApiResponse
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.gson.ChannelProjection
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.section.custom_guide.v2.ui.CustomGuideAdapter
import elleria.section.custom_guide.v2.ui.PackageListViewModel
import elleria.section.custom_guide.v2.ui.PackageViewHolderFactory
import elleria.ui.view.recyclerview.SpacingItemDecoration
import tv.zenbetix.library.utils.DisplayUtils

internal abstract class BaseStepFragment : BaseListFragment() {

    /**
     * Scoped to the activity, so every step fragment of the same activity shares one view model
     * and its fetched data.
     */
    private val viewModel: PackageListViewModel by activityViewModels()

    private lateinit var label: TextView
    private lateinit var button: Button

    /**
     * Tracks the screen for analytics on every call, and returns false without tracking when the
     * fragment has no activity.
     */
    override fun canRefresh(): Boolean {
        val context = activity ?: return false
        AnalyticsTracker.trackScreen(context, getAnalyticsScreenName())
        return true
    }

    /**
     * Column count is 3 on a smartphone in portrait, 4 on a smartphone in landscape and 5 on any
     * other device.
     */
    override fun createLayoutManager() = GridLayoutManager(requireActivity(), if(isSmartphone(appContext)) { if(isPortrait(appContext)){ 3 } else { 4 }} else { 5 })

    override fun loadContent(arguments: Bundle?) {
        viewModel.fetch()
        if (viewModel.isLoading) {
            showError(true)
        }
    }

    override val emptyText: String? get() = "aucun contenu"

    override val layoutId: Int get() = R.layout.f_base_list_customguid_step

    override fun showLoading() {
        super.showLoading()
        ViewUtils.show(label)
    }

    /**
     * The title label follows these states: it is hidden on retry and on showError(true), it is
     * shown by showLoading, and showError(false) leaves it unchanged.
     */
    override fun showError(isError: Boolean) {
        super.showError(isError)
        if (isError) {
            ViewUtils.hide(label)
        }
    }

    override fun showRetry() {
        super.showRetry()
        ViewUtils.hide(label)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        label = view.findViewById(R.id.label)
        button = view.findViewById(R.id.button)
        button.setOnClickListener { onButtonClick(this, it) }

        recyclerView.addItemDecoration(SpacingItemDecoration(DisplayUtils.dpToPx(resources, 5)))

        label.text = getTitle()

        if (!isRequired()) {
            // handle skip button/view if current step is not required
            view.findViewById<View>(R.id.skip_step)?.run {
                setOnClickListener { onSkipClick(this@BaseStepFragment, it) }
                ViewUtils.show(this@run)
            }
        }

        // Observed with the view lifecycle, so onPackagesLoaded runs for each emission while the
        // view exists and stops when the view is destroyed.
        viewModel.fetch().observe(viewLifecycleOwner) { onPackagesLoaded(this, it) }

        if (viewModel.isLoading) {
            showError(true)
        }
    }

    protected abstract fun getPackageIds(): IntArray

    protected abstract fun getAnalyticsScreenName(): String

    protected abstract fun getTitle(): String

    protected abstract fun getStepIndex(): Int

    protected abstract fun submitPackages(packages: List<ChannelProjection>)

    protected abstract fun isMultiSelect(): Boolean

    protected abstract fun isRequired(): Boolean

    companion object {

        private fun onButtonClick(fragment: BaseStepFragment, v: View) {
            // Selection is read from whatever MultiTypeAdapter is installed. Before
            // onPackagesLoaded sets one, the cast yields null and the list is empty.
            val packages = (fragment.recyclerView.adapter as? MultiTypeAdapter)?.getSelectedItems<ChannelProjection>() ?: emptyList()
            // A required step submits only a non-empty selection and otherwise shows a toast
            // anchored to the button. An optional step submits whatever is selected, including
            // nothing.
            if (fragment.isRequired()) {
                if (packages.isNotEmpty()) {
                    fragment.submitPackages(packages)
                } else {
                    // Show a message
                    fragment.showToast(fragment.button, fragment.getString(R.string.customguide_select_onebox), 0)
                }
            } else {
                fragment.submitPackages(packages)
            }
        }

        private fun onSkipClick(fragment: BaseStepFragment, v: View) {
            // Skipping submits an empty list, the same result as confirming an optional step with
            // nothing selected.
            fragment.submitPackages(emptyList())
        }

        private fun onPackagesLoaded(fragment: BaseStepFragment, d: ApiResponse<out List<ChannelProjection>>?) {
            if (d?.isSuccessful == true) {

                // A tap toggles selection by package id, converted to Long to match the ids given
                // to setSelectedIds.
                val clickListener: MultiTypeAdapter.ClickListener<ChannelProjection> = MultiTypeAdapter.ClickListener { data: ChannelProjection, _: Any? ->
                    (fragment.recyclerView.adapter as? MultiTypeAdapter)?.toggleSelection(data.id.toLong())
                }

                val adapter = CustomGuideAdapter(
                    PackageViewHolderFactory(fragment.requireActivity(), itemClickListener = clickListener)
                )

                // Get selected packages
                val selectedPackageIds = (fragment.requireActivity() as? CustomGuideActivity)?.getPackages(fragment.getStepIndex())
                    ?.map(ChannelProjection::id)
                    ?.map(Int::toLong)
                    ?: emptyList()

                // Selection settings and earlier choices are applied before setItems. Only results
                // whose id is in getPackageIds() are kept. The comparator orders by each item's
                // own selected value, highest first; for a Boolean that puts true before false.
                // sortedWith is stable, so [A false, B true, C false] becomes [B, A, C].
                adapter.apply {
                    setSelectionEnabled(true)
                    setSingleSelection(!fragment.isMultiSelect())
                    setSelectedIds(selectedPackageIds)
                    // Filter available packages ids & sort selected first
                    setItems(d.result
                        .filter { it.id in fragment.getPackageIds() }
                        .sortedWith(Comparator { o1, o2 -> compareValues(o2.selected, o1.selected) })
                    )
                }

                // Now update adapter
                with(fragment.recyclerView) {
                    // Each successful emission installs a new adapter. Change animations are
                    // turned off so that toggling a selection rebinds the item without the default
                    // cross-fade.
                    this.adapter = adapter
                    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                }

                fragment.showLoading()
            } else {
                fragment.showRetry()
            }
        }
    }
}
