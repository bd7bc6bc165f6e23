package elleria

import android.content.Context
import java.util.TimeZone
import elleria.library.manager.SettingsManager
import elleria.library.model.bridge.SignupServiceCore

/**
 * Settings of this build of the app: the packages the custom guide offers, the sign-up service
 * descriptions, the store package name and the time zone of the listings. The account area's sections
 * (reminders, preferences) are on; sign-in is not available (DefaultSettingsManager keeps no account).
 */
object AppConfig {

    /** Boxes offered by the custom guide's box step. */
    @JvmField
    val PACKAGELIST_BOX_IDS = intArrayOf(2, 3, 4, 5)

    /** Pay-TV subscriptions offered by the custom guide's subscription step. */
    @JvmField
    val PACKAGELIST_SUBCRIPTION_IDS = intArrayOf(6, 7)

    /** Every package listed: the free digital TV one first, then the boxes and the subscriptions. */
    @JvmField
    val PACKAGELIST_IDS = intArrayOf(1) + PACKAGELIST_BOX_IDS + PACKAGELIST_SUBCRIPTION_IDS

    val packageIds: IntArray get() = PACKAGELIST_IDS

    val subscriptionIds: IntArray get() = PACKAGELIST_SUBCRIPTION_IDS

    /** Sign-up service of the app's login prompts; callers copy it with their source. */
    @JvmField
    val SERVICE_LOGIN_DEFAULT = SignupServiceCore("TEL", "LOGIN", null, null, null)

    /** Sign-up service of the registration page. */
    @JvmField
    val URI_REGISTRATION = SignupServiceCore("TEL", "REGISTRATION", null, null, null)

    private val timeZone: TimeZone = TimeZone.getTimeZone("Europe/Paris")

    /** Listings are French: dates are shown and asked for in Paris time. */
    @JvmStatic
    fun getTimeZone(): TimeZone = timeZone

    @JvmStatic
    fun getPackageName(): String = "at.tvmedia"

    /** Package of the store release, whose beta programme the settings open. */
    @JvmStatic
    fun getReleasePackagename(): String = getPackageName()

    @JvmStatic
    fun getApplicationId(context: Context): String = context.packageName

    @JvmStatic
    fun getContextId(context: Context): String = "tel"

    @JvmStatic
    fun isEnableAccount(): Boolean = true

    @JvmStatic
    fun isLoginAvailable(): Boolean = false

    @JvmStatic
    fun isLoggedIn(): Boolean = SettingsManager.getShared().isConnected

    /**
     * Called after every change of the push registration; this build keeps no copy of the push
     * state (PushManager answers from its implementation each time), so there is nothing to reload.
     */
    @JvmStatic
    fun refreshPushStatus() {
    }
}
