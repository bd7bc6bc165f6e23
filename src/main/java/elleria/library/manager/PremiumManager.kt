/*
 * Works out the user's premium level from preferences, remote config, the device type and
 * accessibility state, and answers whether ads may be shown. refreshPremiumLevel is the only
 * method that changes premiumLevel, and it notifies the registered listeners only when the level
 * actually changes. Every ad check depends on that level, so it should be refreshed before those
 * checks are relied on. The time of the last interstitial is kept in memory and in preferences to
 * space interstitials out.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.telsanex.kotlin.extensions.NetworkStatus
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isPortrait
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.isTelevision
import org.koin.android.ext.android.get
import elleria.library.utils.UiUtils

class PremiumManager (private val application: Application,
                      private var premiumOnLaunch: Boolean,
                      val featureEnabled: Boolean) {
    /**
     * Both are resolved from Koin on first use, so creating this manager does not require them to
     * be registered yet.
     */
    private val remoteConfigManager: RemoteConfigManager by lazy {application.get<RemoteConfigManager>()}
    private val rateAppManager: AppRatingManager by lazy {application.get<AppRatingManager>()}

    /**
     * Current level, see [NOT_PREMIUM] and the other levels; -1 until refreshed
     */
    var premiumLevel: Int = -1
      private set
    /**
     * -1 means not loaded; canShowInterstitial reads the stored time the first time it is needed.
     */
    private var lastInterstitialTime = -1L
    private val listeners = ArrayList<PremiumChangeListener>()


    val isAdsAllowed: Boolean
        get() = canShowAds()

    /**
     * This includes the initial -1, so an unrefreshed manager counts as not premium.
     */
    val isNotPremium: Boolean
        get() = premiumLevel <= NOT_PREMIUM

    val isPremium: Boolean
        get() = premiumLevel >= PREMIUM_TRIAL

    val premiumLevelName: String
        get() = toPremiumName(premiumLevel)


    val premiumLevelCode: String
        get() = toPremiumCode(premiumLevel)

    fun addListener(userPremiumChangeListener: PremiumChangeListener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (!listeners.contains(userPremiumChangeListener)) {
            listeners.add(userPremiumChangeListener)
        }
    }

    fun canShowAds(): Boolean {
        // Inline ads need a connection that is not slow, no premium, and a smartphone in portrait
        // orientation.
        return !NetworkStatus.isSlowConnection(application)
                && isNotPremium
                && isSmartphone(application)
                && isPortrait(application)
    }

    fun canShowAdsIn(context: Context): Boolean {
        // Takes the context to check, and allows ads there only on a large tablet.
        return !NetworkStatus.isSlowConnection(context) && isNotPremium && isLargeTablet(context)
    }

    fun canShowInterstitial(): Boolean {
        if (isPremium) {
            return false
        }
        if (lastInterstitialTime < 0) {
            lastInterstitialTime = PreferencesHelper.getLong(application, PREF_LAST_TIME_INTERSTITIAL_SHOWED)
        }
        // Example: an interstitial shown 30000 ms ago gives false, because the minimum gap is
        // 60000 ms. A stored value of 0 skips this gap check.
        if (lastInterstitialTime > 0 && System.currentTimeMillis() - lastInterstitialTime < MIN_INTERVAL_INTERSTITIAL) {
            return false
        }

        // Even after the gap has passed, the remote flag must be on.
        return remoteConfigManager.getBoolean("ads_interstitials_enabled") && isNotPremium && !NetworkStatus.isSlowConnection(application)
    }

    fun canShowBanner(): Boolean {
        return !NetworkStatus.isSlowConnection(application) && isNotPremium
    }


    fun refreshPremiumLevel() {
        val uiUtil = UiUtils
        var newPremiumLevel = premiumLevel
        val oldPremiumName = premiumLevelName

        newPremiumLevel = PreferencesHelper.getInt(application, PREF_USER_PREMIUM_LEVEL)
        // A stored PREMIUM_OTHER (5) is reset to -1, so it is worked out again below rather than
        // kept.
        if (newPremiumLevel == 5) {
            newPremiumLevel = -1
        }
        val isTV = isTelevision(application)

        // True when the remote "ads_enabled" flag is false or unreadable, since getBoolean falls
        // back to false.
        val adsBannersEnabled = !remoteConfigManager.getBoolean("ads_enabled")

        val am = application.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // Counts as active only when accessibility and touch exploration are both enabled.
        val isTalkBackEnable = am != null && am.isEnabled && am.isTouchExplorationEnabled


        // Any of these forces PREMIUM_OTHER. Because 5 is above PREMIUM_TRIAL, the launch-count
        // step below then leaves it unchanged.
        if (!premiumOnLaunch || adsBannersEnabled
            || isTV
            || isTalkBackEnable
        ) {
            newPremiumLevel = PREMIUM_OTHER
        }

        // Covers -1, NOT_PREMIUM and PREMIUM_TRIAL; stored licence or subscription levels skip
        // this step.
        if (newPremiumLevel <= PREMIUM_TRIAL) {
            val launchCount = rateAppManager.getLaunchCount()
            // Example: with remote "ads_nb_premium_launch" at 3, a fourth launch gives NOT_PREMIUM
            // and a second launch gives PREMIUM_TRIAL. A null count counts as 1. If the remote
            // read fails it returns 0, so any count gives NOT_PREMIUM.
            newPremiumLevel = if ((launchCount ?: 1)
                > remoteConfigManager.getLong("ads_nb_premium_launch")
            ) {
                NOT_PREMIUM
            } else {
                PREMIUM_TRIAL // temporary premium until the launch threshold is passed
            }
        }

        val name= toPremiumName(newPremiumLevel)


        if (newPremiumLevel != premiumLevel)  {
            val oldPremiumLevel = premiumLevel
            premiumLevel = newPremiumLevel
            // Each listener receives the level before and after the change.
            for (premiumChangeListener in listeners) {
                premiumChangeListener.onPremiumLevelChanged(oldPremiumLevel, premiumLevel)
            }
        }
    }

    fun removeListener(userPremiumChangeListener: PremiumChangeListener) {
        listeners.remove(userPremiumChangeListener)
    }

    fun markInterstitialShown() {
        val time = System.currentTimeMillis()
        lastInterstitialTime = time
        // Stored so the interval check still applies after a restart.
        PreferencesHelper.putLong(application, PREF_LAST_TIME_INTERSTITIAL_SHOWED, time)
    }

    fun interface PremiumChangeListener {
        fun onPremiumLevelChanged(oldPremiumLevel: Int, newPremiumLevel: Int)
    }

    private fun  toPremiumName( newPremiumLevel: Int) : String {
        // Any value outside the six constants, including -1, maps to "NOT_DEFINED".
        return when (newPremiumLevel) {
            NOT_PREMIUM -> "NOT_PREMIUM"
            PREMIUM_TRIAL -> "PREMIUM_TEMPORARY"
            PREMIUM_LICENCE -> "PREMIUM_LICENCE"
            PREMIUM_SUBSCRIPTION_MONTHLY -> "PREMIUM_SUBSCRIPTION_MONTHLY"
            PREMIUM_SUBSCRIPTION_YEARLY -> "PREMIUM_SUBSCRIPTION_YEARLY"
            PREMIUM_OTHER -> "PREMIUM_OTHER"

            else -> "NOT_DEFINED"
        }
    }

    private fun  toPremiumCode( newPremiumLevel: Int) : String {
        when (newPremiumLevel) {
            NOT_PREMIUM -> return "NP"
            PREMIUM_TRIAL -> return "PT"
            PREMIUM_LICENCE -> return "PL"
            PREMIUM_SUBSCRIPTION_MONTHLY -> return "PSM"
            PREMIUM_SUBSCRIPTION_YEARLY -> return "PSY"
            PREMIUM_OTHER -> return "PO"
        }

        // Reached for -1 and any other undefined level.
        return "ND"
    }

    companion object {
        const val NOT_PREMIUM = 0
        const val PREMIUM_TRIAL = 1
        const val PREMIUM_LICENCE = 2
        const val PREMIUM_SUBSCRIPTION_MONTHLY = 3
        const val PREMIUM_SUBSCRIPTION_YEARLY = 4
        const val PREMIUM_OTHER = 5

        private const val PREF_LAST_TIME_INTERSTITIAL_SHOWED = "pref_last_time_interstital_showed"
        private const val PREF_USER_PREMIUM_LEVEL = "pref_user_premium_level"
        private const val MIN_INTERVAL_INTERSTITIAL = 60000L
    }

}
