/*
 * Application that sets up ads, home-screen shortcuts and section handlers on top of the base
 * class. The base onCreate starts Koin and calls registerSections before this onCreate continues,
 * so the premium manager and analytics tracker can then be taken from Koin. A premium listener
 * drives initAds: the first call builds and initialises the ad manager, and later calls only stop
 * or start it. getShortcuts offers either an account or a selection shortcut, depending on login
 * state, plus a news shortcut; each one opens the main intent with a section id extra.
 */
package elleria

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import android.net.Uri
import android.widget.ImageView
import at.tvmedia.R
import com.telsanex.adsmanager.yoc.YocAdNetwork
import com.squareup.picasso.Picasso
import org.koin.android.ext.android.getKoin
import org.koin.core.module.Module
import elleria.images.ImageLoader
import elleria.library.DialogHelper
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.CrmTagManager
import elleria.library.manager.IntentFactory
import elleria.library.manager.NoOpCrmTagManager
import elleria.library.manager.NoOpPushManager
import elleria.library.manager.PremiumManager
import elleria.library.manager.PushManager
import elleria.section.AppSectionHandler
import elleria.section.news.NewsSectionHandler
import elleria.section.prg_selection.PrgSelectionSection
import elleria.section.star.StarDeepLinkHandler
import tv.zenbetix.adsmanager.AdConfig
import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.outbrain.OutbrainConfigProvider

class App : BaseApplication() {

    /**
     * Set by the first initAds call; after that, initAds only stops or starts the ad manager.
     */
    private var adsInitialized = false

    private fun initAds(premiumLevel: Int) {
        if (!adsInitialized) {
            adsInitialized = true
            // Autostart is on only when the level is at or below PremiumManager.NOT_PREMIUM, so
            // for premium levels the ad manager is initialised but not started; caching is off and
            // the timeout is 10.
            val adConfig = AdConfig.Builder(this)
                .setProviders(
                    YocAdNetwork(this, false),
                    OutbrainConfigProvider(this, "YOUR_OUTBRAIN_PARTNER_KEY") { context, url ->
                        openUrl(context, url)
                    }
                )
                .setImageLoader { url, view ->
                    loadImage(url, view)
                }
                .setAutoStart(premiumLevel <= PremiumManager.NOT_PREMIUM)
                .setDebug(false)
                .setTimeout(10)
                .setConfig(getString(R.string.adsManager_configuration))
                .setCacheEnabled(false)
                .build()
            AdManager.init(adConfig)
        } else {
            // Any level above 0 stops ads, and 0 or below starts them again.
            if (premiumLevel > 0) {
                AdManager.stop()
            } else {
                AdManager.start()
            }
        }
    }

    /**
     * Builds a new list on each call with exactly two entries: account when logged in, otherwise
     * selection, followed by news; each shortcut id equals the section id put in its intent.
     */
    override fun getShortcuts(): List<ShortcutInfo> {
        val shortcuts = ArrayList<ShortcutInfo>()

        if (AppConfig.isLoggedIn()) {
            // Account shortcut
            val accountIntent = IntentFactory.createMainIntent(this).apply {
                action = Intent.ACTION_VIEW
                putExtra("extra_section_id", "account")
            }
            val accountShortcut = ShortcutInfo.Builder(this, "account")
                .setIntents(arrayOf(accountIntent))
                .setShortLabel(getString(R.string.shortcut_account_label))
                .setLongLabel(getString(R.string.shortcut_account_long_label))
                .setIcon(Icon.createWithResource(this, R.drawable.shortcut_ll_account))
                .build()
            shortcuts.add(accountShortcut)
        } else {
            // Prg Selection shortcut
            val selectionIntent = IntentFactory.createMainIntent(this).apply {
                action = Intent.ACTION_VIEW
                // "selection" matches the key that registerSections uses for PrgSelectionSection.
                putExtra("extra_section_id", "selection")
            }
            val selectionShortcut = ShortcutInfo.Builder(this, "selection")
                .setIntents(arrayOf(selectionIntent))
                .setShortLabel(getString(R.string.shortcut_prg_selection_label))
                .setLongLabel(getString(R.string.shortcut_prg_selection_long_label))
                .setIcon(Icon.createWithResource(this, R.drawable.shortcut_ll_prg_selection))
                .build()
            shortcuts.add(selectionShortcut)
        }

        // News shortcut
        val newsIntent = IntentFactory.createMainIntent(this).apply {
            action = Intent.ACTION_VIEW
            // "news" matches the key that registerSections uses for NewsSectionHandler.
            putExtra("extra_section_id", "news")
        }
        val newsShortcut = ShortcutInfo.Builder(this, "news")
            .setIntents(arrayOf(newsIntent))
            .setShortLabel(getString(R.string.shortcut_news_label))
            .setLongLabel(getString(R.string.shortcut_news_long_label))
            .setIcon(Icon.createWithResource(this, R.drawable.shortcut_ll_news))
            .build()
        shortcuts.add(newsShortcut)

        return shortcuts
    }

    /**
     * Adds no extra Koin modules, so only the base class's shared modules are loaded.
     */
    override fun getKoinModules(): List<Module> = ArrayList()

    override fun getSectionRegistry(): elleria.SectionRegistry {
        // Throws NullPointerException if called before registerSections has stored the registry;
        // BaseApplication.onCreate calls registerSections right after starting Koin.
        return sectionRegistry!!
    }

    override fun registerSections() {
        // The registry is kept in the companion object, so one instance is shared across the
        // process; the three registrations after AppSectionHandler overwrite any entries it made
        // under the same ids.
        val sectionRegistry = SectionRegistry()
        AppSectionHandler.registerSections(this, sectionRegistry)
        sectionRegistry.register("news", NewsSectionHandler(this))
        sectionRegistry.register("person", StarDeepLinkHandler(this))
        sectionRegistry.register("selection", PrgSelectionSection(this))
        App.sectionRegistry = sectionRegistry
    }

    companion object {

        private var sectionRegistry: elleria.SectionRegistry? = null

        private fun openUrl(context: Context, url: String) {
            DialogHelper.openUri(context, Uri.parse(url))
        }

        private fun loadImage(url: String, view: ImageView) {
            Picasso.get().load(url).into(view)
        }

        private fun refreshAds(app: App, premiumLevel: Int, level: Int) {
            app.initAds(level)
        }
    }

    override fun onCreate() {
        // Must run first: the base onCreate starts Koin, and the getKoin lookups below depend on
        // it.
        super.onCreate()

        ImageLoader.init(this)

        val newsTracker = getKoin().get<PremiumManager>()
        // Every premium change reaches initAds with the listener's second value, so the first
        // notification initialises ads and later ones toggle them.
        newsTracker.addListener { premiumLevel, level ->
            refreshAds(this, premiumLevel, level)
        }
        // The listener is added before the refresh, so a level reported by the refresh reaches
        // initAds.
        newsTracker.refreshPremiumLevel()

        val analyticsTracker = getKoin().get<AnalyticsTracker>()

        // Push and CRM use no-op implementations, enabled according to the analytics setting read
        // once at startup.
        PushManager.install(
            this,
            NoOpPushManager(this),
            analyticsTracker.isAnalyticsEnabled
        )

        CrmTagManager.setup(this, NoOpCrmTagManager(this), analyticsTracker.isAnalyticsEnabled)
    }
}
