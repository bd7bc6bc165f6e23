/*
 * Provides the first wizard step, which is required: the user picks one or more box packages from
 * AppConfig.PACKAGELIST_BOX_IDS, and they are passed to CustomGuideActivity.onPackagesSelected.
 */
package elleria.section.custom_guide.v2.ui.step

import at.tvmedia.R
import elleria.AppConfig
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.gson.ChannelProjection
import elleria.section.custom_guide.v2.ui.CustomGuideActivity

internal class BoxStepFragment : BaseStepFragment() {

    private var packageIds: IntArray = AppConfig.PACKAGELIST_BOX_IDS

    override fun getPackageIds() = packageIds

    override fun getTitle() = resources.getString(R.string.customguide_step1_label)

    override fun getAnalyticsScreenName() = getString(R.string.ga_view_customguide_step1)

    /**
     * Only the first package's name goes into the analytics event. Through BaseStepFragment, a
     * required step submits only a non-empty list and gets no skip handler, so first() has an
     * element.
     */
    override fun submitPackages(packages: List<ChannelProjection>) {
        // GA
        AnalyticsTracker.trackEventFormatted(requireContext(), R.string.ga_event_customguide_operator, packages.first().name)
        (requireActivity() as? CustomGuideActivity)?.onPackagesSelected(packages)
    }

    override fun getStepIndex() = 0

    override fun isMultiSelect() = true

    override fun isRequired() = true

    companion object Factory {
        fun create() = BoxStepFragment()
    }
}
