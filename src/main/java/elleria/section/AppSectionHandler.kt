/*
 * Connects the app's named sections to the intents, fragments and icons that open them.
 * Constructing a handler registers several Gson deserializers. The companion's registerSections
 * then creates one shared handler and registers it under each section id that suits the device
 * class and the account setting. It passes the "program" id to ProgramUrlSection instead. When
 * asked to open a section, load returns either an Intent or a fragment as Any?, so callers must
 * check which one they got. createIntent turns a URI into an intent, falling back to the main
 * screen.
 */
package elleria.section

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

import at.tvmedia.R

import com.google.gson.GsonBuilder
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isSmallTablet
import com.telsanex.kotlin.extensions.isSmartphone

import org.koin.android.ext.android.get

import elleria.AppConfig
import elleria.SectionRegistry
import elleria.library.api.Deserializers
import elleria.library.api.DeserializersCommon
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.HomeContent
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.section.custom_guide.v2.library.manager.newGuideIntent
import elleria.section.home.GenreFilterFragment
import elleria.section.prg_channels.ProgramsChannelsFragment
import elleria.section.prg_hour.ProgramHourFragment
import elleria.section.programgridhtml.ui.fragment.ProgramGridFragment
import elleria.section.wrapper.SectionWrapperFragment
import elleria.ui.RateAppDialogFragment
import elleria.ui.account.activity.ActivityAccount
import elleria.ui.account.reminders.ReminderListFragment

import tv.zenbetix.library.base.ActivityBaseAppCompat

class AppSectionHandler (application: Application) : SectionRegistry.SectionComponent {

    /**
     * Registers deserializers for image templates, lightweight channels, channel projections and
     * home content on the GsonBuilder resolved through Koin, once for each handler constructed.
     */
    init {
        application.get<GsonBuilder>().apply {
            registerTypeAdapter(ImageTemplate::class.java, DeserializersCommon.ImageTemplateDeserializer())
            registerTypeAdapter(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
            registerTypeAdapter(ChannelProjection::class.java, DeserializersCommon.PackageDeserializer())
            registerTypeAdapter(HomeContent::class.java, Deserializers.SearchResultDeserializer())
        }
    }

    /**
     * SettingsManager gets the first chance to map the URI. Only when it returns null does the
     * code build the main intent, carrying sectionId under "extra_section_id"; a null sectionId is
     * put as a null extra.
     */
    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        var intent: Intent? = null

        intent = SettingsManager.getShared().getUriIntent(activity, uri)

        if (intent == null) {
            intent = IntentFactory.createMainIntent(activity)
            intent.putExtra("extra_section_id", sectionId)
        }

        return intent
    }

    /**
     * This handler never claims a URI by matching, so it is reached only through its registered
     * section ids.
     */
    override fun matches(uri: Uri): Boolean = false

    /**
     * The result is an Intent, a fragment, or null. Null comes back for a null id, for the ids in
     * the ignore branch, and for registered ids with no branch here, such as "dynamic".
     */
    override fun load(activityBaseAppCompat: ActivityBaseAppCompat, sectionId: String?): Any? {
        var fragment: Any? = null

        if(sectionId == null) return null

        when (sectionId) {
            "alertview", "link", "connect", "resetpassword" -> {
                // ok ignore
            }
            "account", "login" -> {
                // Large tablets get an activity intent: the account screen when auth is required,
                // otherwise the detail screen for the registration URI. Smaller devices get a
                // fragment: the home fragment when auth is required, otherwise the account
                // fragment.
                val authRequired = SettingsManager.getShared().isAuthRequired(activityBaseAppCompat.applicationContext)
                if (activityBaseAppCompat.isLargeTablet()) {
                    fragment = if (authRequired)
                        IntentFactory.createAccountIntent(activityBaseAppCompat)
                    else
                        SettingsManager.getShared().getDetailIntent(activityBaseAppCompat, AppConfig.URI_REGISTRATION)
                } else {
                    fragment = if (authRequired)
                        SettingsManager.getShared().homeFragment
                    else
                        SettingsManager.getShared().accountFragment
                }
            }
            "settings_app" -> fragment = IntentFactory.createSettingsIntent(activityBaseAppCompat)
            "settings_user" -> fragment = IntentFactory.createModifyPreferenceIntent(activityBaseAppCompat)
            "profil" -> {
                // On a large tablet already inside ActivityAccount with no auth required, the
                // detail intent is built and then the current activity finishes. On a large tablet
                // elsewhere, the split is between the account intent and the detail intent. All
                // other devices get the settings intent or the account fragment.
                val authRequired = SettingsManager.getShared().isAuthRequired(activityBaseAppCompat.applicationContext)
                fragment = when {
                    activityBaseAppCompat.isLargeTablet() -> if (activityBaseAppCompat is ActivityAccount) {
                        if (authRequired)
                            SettingsManager.getShared().getSettingsIntent(activityBaseAppCompat)
                        else
                            SettingsManager.getShared().getDetailIntent(activityBaseAppCompat, null).also { activityBaseAppCompat.finish() }
                    } else {
                        if (authRequired)
                            IntentFactory.createAccountIntent(activityBaseAppCompat)
                        else
                            SettingsManager.getShared().getDetailIntent(activityBaseAppCompat, null)
                    }
                    else -> if (authRequired)
                        SettingsManager.getShared().getSettingsIntent(activityBaseAppCompat)
                    else
                        SettingsManager.getShared().accountFragment
                }
            }
            "reminders" -> fragment = ReminderListFragment.newInstance()
            "note" -> fragment = RateAppDialogFragment.newInstance(false)
            "home" -> fragment = GenreFilterFragment.newInstance()
            "program_grid" -> fragment = ProgramGridFragment.newInstance()
            "program_hour" -> fragment = ProgramHourFragment.newInstance()
            "program_channel" -> fragment = ProgramsChannelsFragment.newInstance()
            "programs" -> fragment = SectionWrapperFragment.newInstance(sectionId, activityBaseAppCompat.intent.extras)
            "search" -> fragment = IntentFactory.createSearchIntent(activityBaseAppCompat)
            "customguide" -> fragment = IntentFactory.newGuideIntent(activityBaseAppCompat, true, null)
        }

        return fragment
    }

    /**
     * Returns a drawable resource used as the section's icon, or -1 for ids without one, such as
     * alertview, link, connect, resetpassword and dynamic.
     */
    override fun getLabelRes(sectionId: String): Int = when (sectionId) {
        "home" -> R.drawable.ic_home_24dp
        "programs" -> R.drawable.ic_prgchannel_24dp
        "program_grid" -> R.drawable.ic_prg_24dp
        "program_hour" -> R.drawable.ic_prg_24dp
        "program_channel" -> R.drawable.ic_prgchannel_24dp
        "login", "account" -> R.drawable.ic_account_24dp
        "search" -> R.drawable.ic_search_white_24dp
        "settings_app", "settings_user" -> R.drawable.ic_settings_24dp
        "note" -> R.drawable.ic_rate_24dp
        "profil" -> R.drawable.ic_account_24dp
        "reminders" -> R.drawable.ic_alarm_24dp
        "customguide" -> R.drawable.ic_customguide_24dp
        else -> -1
    }


    companion object {
        /**
         * One handler instance serves every id registered here except "program", so its Gson
         * registration happens once per call.
         */
        fun registerSections(application: Application, sectionManager: SectionRegistry) {
            val handler = AppSectionHandler(application)

            sectionManager.register("home", handler)
            // The branches are checked top-down. A smartphone or small tablet gets the three
            // list-style program sections, and a large tablet gets only program_grid. A device
            // matching none of these checks gets no program section at all.
            when {
                application.isSmartphone() || application.isSmallTablet() -> {
                    sectionManager.register("programs", handler)
                    sectionManager.register("program_hour", handler)
                    sectionManager.register("program_channel", handler)
                }
                application.isLargeTablet() -> sectionManager.register("program_grid", handler)
            }

            // Account-related ids, including reminders and user settings, exist only when accounts
            // are enabled. Without them, load is never reached for those ids through this
            // registry.
            if (AppConfig.isEnableAccount()) {
                sectionManager.register("login", handler)
                sectionManager.register("connect", handler)
                sectionManager.register("resetpassword", handler)
                sectionManager.register("profil", handler)
                sectionManager.register("account", handler)
                sectionManager.register("reminders", handler)
                sectionManager.register("settings_user", handler)
            }

            sectionManager.register("settings_app", handler)

            sectionManager.register("alertview", handler)
            sectionManager.register("link", handler)
            sectionManager.register("search", handler)
            sectionManager.register("note", handler)

            sectionManager.register("customguide", handler)
            sectionManager.register("dynamic", handler)

            // Program links use their own component, which parses program ids from URLs.
            sectionManager.register("program", ProgramUrlSection(application))
        }
    }

}
