/*
 * Hosts the custom guide flow: a box step, an optional subscription step, then the channel list.
 * Steps report their picks through onPackagesSelected and onPackagesChosen, which store them per
 * slot and mirror the map into CustomGuideViewModel so it outlives recreation. onCreate restores
 * that map, tags the signup service, and picks the first step only on a fresh start. Back and Up
 * ask for confirmation before leaving once any slot is filled.
 */
package elleria.section.custom_guide.v2.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import at.tvmedia.R
import elleria.AppConfig
import elleria.library.DialogHelper
import elleria.library.base.BaseActivity
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.SettingsManager
import elleria.library.model.bridge.SignupServiceCore
import elleria.library.model.gson.ChannelProjection
import elleria.section.custom_guide.v2.ui.channel.ChannelListFragment
import elleria.section.custom_guide.v2.ui.step.BoxStepFragment
import elleria.section.custom_guide.v2.ui.step.SubscriptionStepFragment

class CustomGuideActivity : BaseActivity() {
    /**
     * Keys are step slots: 0 holds the packages from onPackagesSelected and 1 holds those from
     * onPackagesChosen.
     */
    private val selectedPackages = hashMapOf<Int, ArrayList<ChannelProjection>>()
    private val viewModel: CustomGuideViewModel by viewModels()

    /**
     * Read lazily, on first use, from the launching intent; missing extra means false.
     */
    private val onboardingMode by lazy {
        intent.getBooleanExtra("is_onboarding_mode", false)
    }

    fun isOnboardingMode() = onboardingMode

    /**
     * Null when the intent carried no signup_service. It is rewritten again in onPackagesSelected.
     */
    var signupService: SignupServiceCore? = null
        private set

    private fun updatePackages(id: Int, packages: List<ChannelProjection>) {
        // The slot list is created once and then emptied and refilled in place, so the map handed
        // to the ViewModel keeps the same list objects. Duplicates within the input are dropped,
        // e.g. [A, B, A] is stored as [A, B].
        selectedPackages[id] = selectedPackages[id] ?: arrayListOf()
        selectedPackages[id]?.clear()
        selectedPackages[id]?.let { packages.forEach { pkg -> if (!it.contains(pkg)) it.add(pkg) } }
        viewModel.setPackages(selectedPackages)
    }

    private fun showExitDialog() {
        DialogHelper.showDialog(this,
                message = getString(R.string.customguide_alert_exit_message),
                drawableTop = R.drawable.ic_customguide_alert_exit,
                negativeButton = getString(R.string.customguide_alert_exit_bt_negative),
                positiveButton = getString(R.string.customguide_alert_exit_bt_positive),
                positiveListener = View.OnClickListener {
                    // Leaving here keeps the RESULT_CANCELED set in onCreate.
                    AnalyticsTracker.trackEventFormatted(this, R.string.ga_event_customguide_quitted, "true")
                    finish()
                },
                negativeListener = View.OnClickListener {
                    AnalyticsTracker.trackEventFormatted(this, R.string.ga_event_customguide_quitted, "false")
                },
                messageGravity = 17,
                cancelable = true)
    }

    /**
     * With -1, every slot is merged in HashMap iteration order, which is unspecified. An unknown
     * id yields a new empty list.
     */
    fun getPackages(id: Int = -1): List<ChannelProjection> {
        return if (id == -1) {
            val res = arrayListOf<ChannelProjection>()
            selectedPackages.values.forEach { res.addAll(it) }
            res
        } else {
            // Returns the stored list itself, so callers see later updates to that slot.
            selectedPackages[id] ?: arrayListOf()
        }
    }

    private fun showInitialStep() {
        navigateTo(BoxStepFragment.create(), false, true)
    }

    /**
     * Keeps the package map across configuration changes; onCreate copies it back into
     * selectedPackages.
     */
    class CustomGuideViewModel : ViewModel() {
        val packagesLiveData = MutableLiveData<HashMap<Int, ArrayList<ChannelProjection>>>()

        fun setPackages(packages: HashMap<Int, ArrayList<ChannelProjection>>) {
            packagesLiveData.value = packages
        }
    }

    fun showChannelStep() {
        showFragment(ChannelListFragment.create(), false)
    }

    fun onPackagesChosen(packages: List<ChannelProjection>) {
        updatePackages(1, packages)
        navigateTo(ChannelListFragment.create(), true, false)
    }

    fun onPackagesSelected(packages: List<ChannelProjection>) {
        // With a service present, its content becomes "BOUQUET-" plus the first package name with
        // spaces turned into dashes, e.g. "Sport Plus" gives "BOUQUET-Sport-Plus". An empty list
        // or a null name sets signupService to null.
        signupService = signupService?.let { service ->
            packages.firstOrNull()?.name?.let { "BOUQUET-${it.replace(' ', '-')}" }
                    ?.let { service.copy(content = it) }
        }

        updatePackages(0, packages)

        // The subscription step appears only when subscription ids are configured; otherwise the
        // flow goes straight to channels.
        if (AppConfig.subscriptionIds.isNotEmpty()) {
            navigateTo(SubscriptionStepFragment.create(), true, false)
        } else {
            showChannelStep()
        }
    }

    override fun onBackPressed() {
        // The dialog shows only at the root of the back stack with something selected; deeper
        // steps simply pop.
        if (supportFragmentManager.backStackEntryCount == 0 && selectedPackages.isNotEmpty()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setResult(RESULT_CANCELED)
        setContentView(R.layout.a_custom_guide)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupNavigation()

        // Restored before any step is shown, so fragments that read getPackages after recreation
        // see the earlier selection.
        viewModel.packagesLiveData.value?.let {
            selectedPackages.clear()
            selectedPackages.putAll(it)
        }

        // The copy has its service field set to "GRILLE-PERSO".
        signupService = intent.getParcelableExtra<SignupServiceCore?>("signup_service")
            ?.copy(service = "GRILLE-PERSO")

        // On restore, the fragment manager brings back the shown step itself. Users who already
        // have a TV guide skip straight to the channel list.
        if (savedInstanceState == null) {
            if (SettingsManager.getShared().hasTvGuide(this)) {
                showChannelStep()
            } else {
                showInitialStep()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up pops one step first, matching onBackPressed, and falls back to the exit dialog at
            // the root.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
                true
            } else if (selectedPackages.isNotEmpty()) {
                showExitDialog()
                true
            } else {
                super.onOptionsItemSelected(item)
            }
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
