/*
 * Provides the second wizard step, which is optional and single-select, for subscription packages
 * from AppConfig.PACKAGELIST_SUBCRIPTION_IDS. The choice, which may be empty after a skip, is
 * logged and passed to CustomGuideActivity.onPackagesChosen.
 */
package elleria.section.custom_guide.v2.ui.step

import at.tvmedia.R
import elleria.AppConfig
import elleria.library.manager.AnalyticsTracker
import elleria.library.model.gson.ChannelProjection
import elleria.section.custom_guide.v2.ui.CustomGuideActivity

internal class SubscriptionStepFragment : BaseStepFragment() {

    private var packageIds: IntArray = AppConfig.PACKAGELIST_SUBCRIPTION_IDS

    override fun getPackageIds() = packageIds

    override fun getTitle() = resources.getString(R.string.customguide_step2_label)

    override fun getAnalyticsScreenName() = getString(R.string.ga_view_customguide_step2)

    override fun submitPackages(packages: List<ChannelProjection>) {
        // GA
        val label = if (packages.isEmpty()) "empty" else packages.joinToString(separator = ",", transform = LabelMapper)
        AnalyticsTracker.trackEventFormatted(requireContext(), R.string.ga_event_customguide_subscription, label)
        (requireActivity() as? CustomGuideActivity)?.onPackagesChosen(packages)
    }

    override fun getStepIndex() = 1

    override fun isMultiSelect() = false

    override fun isRequired() = false

    /**
     * A stateless singleton used as the joinToString transform, mapping each package to its name.
     */
    private object LabelMapper : (ChannelProjection) -> CharSequence {
        override fun invoke(item: ChannelProjection) = item.name
    }

    companion object Factory {
        fun create() = SubscriptionStepFragment()
    }
}
