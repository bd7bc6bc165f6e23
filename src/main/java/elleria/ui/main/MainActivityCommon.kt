/*
 * Hosts the main screen: a content fragment and a navigation drawer fragment, a drawer toggle
 * whose icon carries a badge count, the options menu, back handling, launch bookkeeping, an in-app
 * update prompt and a one-time tutorial. When a drawer item is picked, onNavigationItemSelected
 * builds the target fragment through the inherited navigateTo and stores the commit as
 * pendingFragmentRunnable. It then closes the drawer, and the drawer's onDrawerClosed posts that
 * runnable on the main handler so the swap happens only once the drawer is shut. onStop cancels
 * any queued swap. Every back stack change animates the toggle between the menu icon and the up
 * arrow.
 */
package elleria.ui.main

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.telsanex.common.core.playservices.InAppUpdateHelper
import com.telsanex.kotlin.extensions.isResolvable
import com.telsanex.kotlin.extensions.hideKeyboard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import elleria.kotlin_extensions.getThemeAttributeData
import elleria.library.api.ApiErrorLogger
import elleria.library.base.activity.NavigationActivity2
import elleria.library.interfaces.NavigationItemListener
import elleria.library.interfaces.SessionProvider
import elleria.library.manager.AppRatingManager
import elleria.library.manager.ConnexionAlert
import elleria.library.manager.CrmTagManager
import elleria.library.manager.DrawerBadgeManager
import elleria.library.manager.IntentFactory
import elleria.library.manager.LocalBroadcasts
import elleria.library.manager.PremiumManager
import elleria.library.manager.PreferencesHelper
import elleria.library.manager.RemoteConfigManager
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.RepeatAnimatorListener
import elleria.library.model.init.NavigationCommon
import elleria.section.home.GenreFilterFragment
import elleria.section.home.PromptRevealDrawer
import elleria.section.wrapper.SectionWrapperFragment
import elleria.ui.RateAppDialogFragment
import elleria.ui.other.dialog.AboutDialog
import elleria.ui.other.view.BadgedDrawerArrowDrawable
import at.tvmedia.R
import tv.zenbetix.adsmanager.presenter.InterstitialAdPresenter
import tv.zenbetix.chrometabshelper.ChromeTabsHelper

/**
 * Abstract base for the main activity; subclasses may override initializeSession, and the drawer,
 * menu and back handling stay in this class.
 */
abstract class MainActivityCommon : NavigationActivity2(), NavigationItemListener,
    SessionProvider {

    /**
     * Injected lazily; read for the launch count and asked whether to show the rating dialog.
     */
    protected val sessionManager: AppRatingManager by inject()
    protected val navigationManager: PremiumManager by inject()
    private val settingsManager: RemoteConfigManager by inject()

    /**
     * Layout, toggle and tabs helper are created in onCreate and set to null in onDestroy, so
     * calls made before or after that window see null and do nothing.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var chromeTabsHelper: ChromeTabsHelper? = null

    /**
     * Holds the last indicator animation started by animateDrawerIndicator; released in onDestroy.
     */
    private var drawerAnimator: ValueAnimator? = null
    /**
     * At most one queued content swap. It is set only when null, run after the drawer closes, and
     * cleared by commitPendingFragment, by the resolution dialog's positive button, by
     * cancelPendingRunnable and in onDestroy.
     */
    private var pendingFragmentRunnable: Runnable? = null
    /**
     * Bound to the main looper, so posted swaps run on the UI thread, and removeCallbacks can
     * remove the same instance that was posted.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns null before onCreate creates the helper and after onDestroy releases it.
     */
    override fun getSession(): androidx.browser.customtabs.CustomTabsSession? =
        chromeTabsHelper?.session

    /*
     * Badge Icon
     */
    private var badgeDrawable: BadgedDrawerArrowDrawable? = null
    /**
     * Set in onCreate from the launch count and sent as the value of the "opened_app" event; the
     * locals named sectionId in showInitialFragment and onNavigationItemSelected shadow it.
     */
    private var sectionId: Int = 0

    /**
     * Registered in onStart and unregistered in onStop, so the badge follows broadcasts only while
     * the activity is visible; onStart copies the current count to catch changes missed while
     * stopped.
     */
    private var drawerBadgeReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // badgeDrawable is set to null in onDestroy, so a late broadcast leaves the badge
            // alone.
            if (null != badgeDrawable) {
                when (intent.action) {
                    "action-drawer-badge-change" -> {
                        badgeDrawable!!.setNumber(DrawerBadgeManager.badgeCount)
                    }
                }
            }
        }
    }

    /**
     * Passed to the update check in onCreate; once an update has downloaded, an indefinite
     * snackbar on the content container asks the user to finish it.
     */
    private val inAppUpdateListener = object : InAppUpdateHelper.InAppUpdateListener {
        override fun onUpdateDownloaded(updateManager: com.google.android.play.core.appupdate.AppUpdateManager) {
            // Snackbar to notify the user and to trigger the Update complete
            val snackbar = Snackbar.make(
                findViewById<View>(R.id.content),
                R.string.inappupdate_update_ready_label,
                Snackbar.LENGTH_INDEFINITE
            )
            // The action calls completeUpdate, which installs the downloaded update.
            snackbar.setAction(R.string.inappupdate_update_ready_action) { updateManager.completeUpdate() }
            snackbar.show()
        }

        // Always accepts, so any update the helper offers is started.
        override fun shouldStartUpdate(appUpdateInfo: com.google.android.play.core.appupdate.AppUpdateInfo): Boolean {
            return true
        }
    }

    /*
     * Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before initializeSession increments the count, so "opened_app" carries the value
        // from before this launch.
        sectionId = sessionManager.getLaunchCount()!!

        // Bound to the custom tabs service in onStart and unbound in onStop.
        chromeTabsHelper = ChromeTabsHelper()

        // Set layout
        setContentView(R.layout.a_home)
        // The a_home layout must contain a Toolbar with id toolbar, or this cast throws.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) // the drawer toggle's button

        // Custom badge drawable for the menu icon
        val badgeBackgroundColor = theme.getThemeAttributeData(R.attr.colorButtonNormal)
        // The badge colours come from the current theme, so they follow theme changes on
        // recreation.
        val badgeTextColor = theme.getThemeAttributeData(android.R.attr.textColorPrimaryInverse)

        // Converts 10sp to pixels; with a scaled density of 2.75 this gives 27.5, which toInt
        // truncates to 27.
        val textSizeInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            10f,
            resources.displayMetrics
        ).toInt()

        // Later set as the toggle's arrow drawable, so the menu icon itself shows the badge
        // number.
        this.badgeDrawable =
            BadgedDrawerArrowDrawable(this, badgeBackgroundColor, badgeTextColor, textSizeInPixels)

        // Initialize drawer
        drawerLayout = findViewById(R.id.HomeDrawerLayout)

        /* Drawer Toggle Button */
        val toggle = object : ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.home_cd_open_main_menu,
            R.string.home_cd_close_main_menu
        ) {

            // Opening the drawer hides the keyboard and calls GenreFilterFragment's back handler,
            // ignoring its result, before the drawer screen view is tracked.
            override fun onDrawerOpened(drawerView: View) {
                hideKeyboard()
                val currentFragment = currentFragment
                if (null != currentFragment && currentFragment is GenreFilterFragment) {
                    currentFragment.handleBackPressed()
                }
                AnalyticsTracker.trackScreenByResId(this@MainActivityCommon, R.string.ga_view_drawer)
                super.onDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)

                // The content replacement queued by onNavigationItemSelected starts only here,
                // after the drawer has finished closing; commitPendingFragment clears the field
                // when it runs.
                if (null != pendingFragmentRunnable) {
                    handler.post(pendingFragmentRunnable!!)
                }
            }
        }
        // Replaces the toggle's default arrow with the badge drawable, so the morph animation and
        // the badge share one drawable.
        toggle.drawerArrowDrawable = badgeDrawable!!
        drawerLayout?.addDrawerListener(toggle)
        drawerToggle = toggle

        // The menu indicator is on only at the root, where the back stack is empty; deeper screens
        // show the up arrow.
        setDrawerIndicator(supportFragmentManager.backStackEntryCount == 0)

        // Matches the icon to the drawer's current open or closed state; onPostCreate repeats this
        // after state restore.
        toggle.syncState()

        // Each push or pop animates the icon between menu and arrow through
        // animateDrawerIndicator.
        supportFragmentManager.addOnBackStackChangedListener { animateDrawerIndicator(this@MainActivityCommon) }
        // Launch bookkeeping runs unless this is a configuration change, or a recreation within
        // 180,000 ms (three minutes) of the last save. Saved 2 minutes ago means it is skipped; 4
        // minutes ago means it runs. A missing key reads as 0, so the difference is huge and it
        // runs.
        if (!isChangingConfigurations && (null == savedInstanceState || System.currentTimeMillis() - savedInstanceState.getLong(
                "last_saved_instance",
                0
            ) > 3 * 60 * 1_000)
        ) {
            initializeSession()
        }

        // On recreation the fragment manager restores the "content" and "menu" fragments, so they
        // are added only on a fresh start.
        if (null == savedInstanceState) {
            showInitialFragment(intent)
        }

        // The third argument is three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
        InAppUpdateHelper.checkForUpdate(
            this,
            inAppUpdateListener,
            3 * 24 * 60 * 60 * 1_000L,
            4
        )
    }

    /**
     * The "extra_section_id" intent extra picks the starting section. An empty or missing extra,
     * or an id for which navigateTo returns null, falls back to GenreFilterFragment. Content and
     * drawer menu are replaced in a single transaction.
     */
    private fun showInitialFragment(intent: Intent) {
        val transaction = supportFragmentManager.beginTransaction()
        // Select section
        val sectionId = intent.getStringExtra("extra_section_id")
        val homeFragment = if (!TextUtils.isEmpty(sectionId)) {
            navigateTo(sectionId ?: "", null, null, null)
        } else {
            null
        }

        // Load fragment selected or home
        transaction.replace(
            R.id.content,
            homeFragment ?: GenreFilterFragment.newInstance(),
            "content"
        )
        // Set up the drawer menu
        transaction.replace(
            R.id.drawer,
            NavigationFragment.newInstance(1),
            "menu"
        )
        // commit schedules the transaction rather than running it at once.
        transaction.commit()
    }

    /**
     * Each start re-checks the tutorial, rebinds custom tabs and resynchronises the badge before
     * listening for badge broadcasts again.
     */
    override fun onStart() {
        super.onStart()

        // First run tutorial
        showTutoIfNeeded()

        chromeTabsHelper?.bindCustomTabsService(this)

        badgeDrawable?.setNumber(DrawerBadgeManager.badgeCount)
        LocalBroadcasts.register(applicationContext, drawerBadgeReceiver, "action-drawer-badge-change")
    }

    /**
     * A queued content swap is dropped here rather than run while stopped, and the bindings from
     * onStart are undone.
     */
    override fun onStop() {

        cancelPendingRunnable()
        chromeTabsHelper?.unbindCustomTabsService(this)

        LocalBroadcasts.unregister(applicationContext, drawerBadgeReceiver)

        super.onStop()
    }

    /**
     * Releases the view and helper references before the base class tears down.
     */
    override fun onDestroy() {
        drawerLayout = null
        drawerToggle = null
        pendingFragmentRunnable = null
        drawerAnimator = null
        chromeTabsHelper = null
        badgeDrawable = null
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The toggle must be told of configuration changes to keep its icon consistent.
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    /*
     * State
     */

    override fun onSaveInstanceState(outState: Bundle) {
        // Read in onCreate to skip the session initialization on a quick recreation
        outState.putLong("last_saved_instance", System.currentTimeMillis())
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs after state restore, when the drawer's saved open state is known, so the icon matches
     * it.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (null != drawerToggle) {
            drawerToggle!!.syncState()
        }
    }

    /**
     * Records the launch and sends "opened_app" with the pre-increment count. It may show a
     * non-forced rating dialog, which is decided before incrementLaunchCount runs, so the rating
     * check sees the same count as the event. Called from onCreate only under the three-minute
     * rule.
     */
    protected open fun initializeSession() {
        val context: Context = applicationContext
        ConnexionAlert.recordLastLaunch(context)

        CrmTagManager.sendEvent("opened_app", sectionId.toString())

        if (sessionManager.shouldAskForRating()) {
            showDialogFragment(RateAppDialogFragment.newInstance(false))
        }
        sessionManager.incrementLaunchCount()
    }

    /*
     * Navigation
     */

    override fun onNavigationItemSelected(menuItem: NavigationCommon.MenuItem): Boolean {

        // Starts as the item's own id and is replaced by the resolution dialog's id when the item
        // needs resolving first.
        var sectionId = menuItem.Id

        var onPositiveButtonClickListener: DialogInterface.OnClickListener? = null
        // A non-null result means the section needs a dialog first; its positive button then
        // navigates to the button's target.
        val resolveDialog = menuItem.needResolution(applicationContext)
        if (null != resolveDialog) {
            sectionId = resolveDialog.Id

            // The positive button navigates at once, without waiting for the drawer to close, and
            // drops any queued swap reference so the earlier selection is not committed over it.
            // It is skipped if the activity is finishing.
            onPositiveButtonClickListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, which: Int) {
                    val fragment = navigateTo(
                        resolveDialog.Button.Id,
                        menuItem.Link,
                        null,
                        this
                    )

                    if (null != fragment) {

                        val activity = this@MainActivityCommon
                        if (!activity.isFinishing) {
                            activity.navigateTo(fragment, false, true)
                            activity.pendingFragmentRunnable = null
                        }
                    }
                    dialogInterface.dismiss()
                }
            }
        }

        // navigateTo returns the fragment to show, or null when the section yields none.
        val fragment = navigateTo(
            sectionId!!,
            menuItem.Link,
            resolveDialog,
            onPositiveButtonClickListener
        )
        var isHandled = true

        val currentFragment = currentFragment

        // Replacement is queued when there is no current fragment or the class differs. For two
        // SectionWrapperFragments it is queued when their sectionIds differ; the cast is sound
        // because the classes are equal. For the same GenreFilterFragment it is queued when it has
        // left its initial state. Example: wrapper "a" is shown and "a" is picked, so nothing is
        // queued and the drawer just closes.
        if (null != fragment) {
            // Only replace the content when the section differs from the displayed one
            val fragmentToShow = if (null == currentFragment ||
                fragment.javaClass != currentFragment.javaClass ||
                (if (fragment is SectionWrapperFragment) {
                    fragment.sectionId != (currentFragment as SectionWrapperFragment).sectionId
                } else {
                    currentFragment is GenreFilterFragment && !currentFragment.isInitialState
                })
            ) {
                fragment
            } else {
                null
            }
            // The first queued selection wins until it runs or is cancelled; later picks before
            // the drawer closes are ignored.
            if (null == pendingFragmentRunnable && null != fragmentToShow) {
                pendingFragmentRunnable = Runnable { commitPendingFragment(fragmentToShow) }
            }
        } else {
            // Returned false when no fragment was built, but the drawer is still closed and the
            // item is still marked viewed.
            isHandled = false
        }

        drawerLayout?.closeDrawer(Gravity.START)

        // Marks the item's own id viewed, not the resolved dialog id, which may update the drawer
        // badge count.
        DrawerBadgeManager.markViewed(applicationContext, menuItem.Id)

        return isHandled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forward the result to the content fragment
        val wrapper = supportFragmentManager.findFragmentById(R.id.content)
        wrapper?.onActivityResult(requestCode, resultCode, data)
    }

    /*
     * Options Menu
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.common, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            R.id.Home_MenuItem_about -> {
                showDialogFragment(AboutDialog.newInstance())
                true
            }

            R.id.Home_MenuItem_rate -> {
                showDialogFragment(RateAppDialogFragment.newInstance(true))
                true
            }

            R.id.Home_MenuItem_recommand -> {
                // The share text goes both in EXTRA_TEXT and in "sms_body", an extra read by SMS
                // apps.
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TITLE, getString(R.string.ShareApplication_shareSubject))
                    putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareApplication_shareSubject))
                    putExtra(
                        Intent.EXTRA_TEXT,
                        getString(
                            R.string.ShareApplication_shareText,
                            ApiErrorLogger.getAppLink(applicationContext)
                        )
                    )
                    putExtra(
                        "sms_body",
                        getString(
                            R.string.ShareApplication_shareText,
                            ApiErrorLogger.getAppLink(applicationContext)
                        )
                    )
                }
                // The chooser is started only if some app accepts the intent; otherwise a toast is
                // shown, and the share is tracked only when the chooser opens.
                if (sendIntent.isResolvable(this)) {
                    startActivity(
                        Intent.createChooser(
                            sendIntent,
                            getString(R.string.common_share)
                        )
                    )
                    AnalyticsTracker.trackScreenByResId(
                        this,
                        R.string.ga_view_Recommend
                    )
                } else {
                    Toast.makeText(
                        this,
                        R.string.common_appNotAvailableForIntent,
                        Toast.LENGTH_LONG
                    ).show()
                }
                true
            }

            R.id.menu_search -> {
                startActivity(IntentFactory.createSearchIntent(this))
                true
            }

            R.id.settings -> {
                startActivity(IntentFactory.createSettingsIntent(this))
                true
            }

            // The home button pops the back stack on secondary screens. At the root it closes an
            // open drawer; if the drawer was closed, it resets GenreFilterFragment, opens the
            // drawer and requests the "waterfallInterstitialHome" interstitial.
            android.R.id.home -> {
                // Check if enabled for the current position
                if (drawerToggle?.isDrawerIndicatorEnabled == false) {
                    // On Secondary screens
                    supportFragmentManager.popBackStack()
                } else {
                    // Try to close the drawer
                    if (!closeDrawerIfOpen()) {
                        val currentFragment = currentFragment
                        if (null != currentFragment && currentFragment is GenreFilterFragment) {
                            currentFragment.handleBackPressed()
                        }
                        // Open Drawer
                        drawerLayout?.openDrawer(Gravity.START)
                        InterstitialAdPresenter.show(this, "waterfallInterstitialHome", null, null)
                    }
                }

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back is ignored while finishing or recreating. Otherwise it tries, in order: close the
     * drawer, let GenreFilterFragment consume it, pop the back stack, go home to
     * GenreFilterFragment, and finally the default, which finishes the activity at the root.
     */
    override fun onBackPressed() {
        if (isFinishing || isChangingConfigurations) return

        // Try to close the drawer first
        if (closeDrawerIfOpen()) {
            return
        }


        val fragment = currentFragment

        if (null != fragment && fragment is GenreFilterFragment) {
            if (fragment.handleBackPressed()) {
                return
            }
        }
        // Try to pop backstack
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()

            // Otherwise
        } else {
            // Return to home
            val simpleName = GenreFilterFragment::class.java.simpleName
            // Classes are compared by simple name; any other root fragment is replaced by a new
            // GenreFilterFragment rather than closing the app.
            if (null == fragment || simpleName != fragment.javaClass.simpleName) {
                navigateTo(GenreFilterFragment.newInstance(), false, true)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Returns true only when it actually closed an open drawer; false when the layout is null or
     * the drawer is already closed.
     */
    fun closeDrawerIfOpen(): Boolean =
        drawerLayout?.takeIf { it.isDrawerOpen(GravityCompat.START) }
            ?.run {
                closeDrawer(GravityCompat.START)
                true
            } ?: false

    /**
     * Does nothing until the toggle exists in onCreate and after onDestroy.
     */
    fun setDrawerIndicator(isEnabled: Boolean) {
        drawerToggle?.isDrawerIndicatorEnabled = isEnabled
    }

    /**
     * isOpen means the menu indicator is on; isHome means the back stack is empty. When they
     * differ, the slide offset is animated over 300 ms: 0→1 morphs the menu icon into the arrow on
     * a push, and 1→0 morphs it back on a pop. When they match, nothing animates and the indicator
     * is switched on.
     */
    private fun animateDrawerIndicator(activity: MainActivityCommon) {
        val isOpen = activity.drawerToggle?.isDrawerIndicatorEnabled ?: false
        val isHome = activity.supportFragmentManager.backStackEntryCount == 0

        if (isOpen != isHome) {

            activity.drawerAnimator = ValueAnimator.ofFloat(
                if (isOpen) 0f else 1f,
                if (isOpen) 1f else 0f
            ).apply {
                addUpdateListener {
                    activity.onDrawerAnimationUpdate(it)
                }
                interpolator = DecelerateInterpolator()
                duration = 300
                addListener(object : RepeatAnimatorListener() {

                    override fun onAnimationStart(animation: Animator) {
                        // The drawable morph is drawn only while the indicator is enabled, so a
                        // return from the arrow enables it before the first frame.
                        if (!isOpen) {
                            activity.setDrawerIndicator(true)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        activity.setDrawerIndicator(true)
                    }

                    // The final state follows the back stack captured when the animation was
                    // built: menu icon at the root, up arrow elsewhere.
                    override fun onAnimationEnd(animation: Animator) {
                        activity.setDrawerIndicator(isHome)
                    }
                })
                start()
            }
        } else {
            activity.setDrawerIndicator(true)
        }
    }

    /**
     * The animated value is fed to the toggle as a drawer slide offset, so the icon draws the
     * intermediate shape; drawerLayout must be non-null while an animation runs.
     */
    private fun onDrawerAnimationUpdate(animation: ValueAnimator) {
        val slideOffset = animation.animatedValue as Float
        drawerToggle?.onDrawerSlide(drawerLayout!!, slideOffset)
    }

    /**
     * Clearing the field after navigating lets the next drawer selection queue a new swap.
     */
    private fun commitPendingFragment(fragment: Fragment) {
        navigateTo(fragment, false, true)

        pendingFragmentRunnable = null
    }

    /**
     * Removes a posted but not yet run swap, so it cannot fire after onStop.
     */
    private fun cancelPendingRunnable() {
        if (null != pendingFragmentRunnable) {
            handler.removeCallbacks(pendingFragmentRunnable!!)
            pendingFragmentRunnable = null
        }
    }



    /**
     * The preference is written before the prompt is built, so the tutorial is marked as seen even
     * if it is never completed. It targets the modify_tvgrid_style view. The secondary text uses
     * alpha 191 of 255 (about 75%) and the focal halo uses 76 of 255 (about 30%) of the inverse
     * text colour.
     */
    private fun buildTvGridTutorial() {
        PreferencesHelper.putBoolean(this, TUTO_TV_GRID_STYLE_ID, true)

        val activity = this
        val textColorPrimaryInverse =
            activity.theme.getThemeAttributeData(android.R.attr.textColorPrimaryInverse)

        uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity)
            .setTarget(R.id.modify_tvgrid_style)
            .run {
                setPrimaryText(
                    SpannableString(getString(R.string.tuto_tvgrid_style_title))
                        .apply {
                            setSpan(
                                TextAppearanceSpan(activity, R.style.TL_TextAppearance_H1),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                ForegroundColorSpan(textColorPrimaryInverse),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                )
            }
            .setSecondaryText(
                SpannableString(getString(R.string.tuto_tvgrid_style_text))
                    .apply {
                        setSpan(
                            TextAppearanceSpan(activity, R.style.TL_TextAppearance_Label2),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(androidx.core.graphics.ColorUtils.setAlphaComponent(textColorPrimaryInverse, 191)),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            )
            .setPromptBackground(
                PromptRevealDrawer(
                    androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.bg_bt_gradient_kikoo_normal)!!
                )
            )
            .setBackgroundColour(0x1A1A1A)
            .setFocalColour(androidx.core.graphics.ColorUtils.setAlphaComponent(textColorPrimaryInverse, 76))
            .setFocalRadius(R.dimen.home_tuto_halo_size)
            .setCaptureTouchEventOutsidePrompt(false)
            .show()


    }

    /**
     * Runs on each onStart until the preference is set, and only when the current content is
     * GenreFilterFragment. The 500 ms delay runs in lifecycleScope, so it is cancelled if the
     * activity is destroyed first.
     */
    private fun showTutoIfNeeded() {
        if (!PreferencesHelper.getBoolean(this, TUTO_TV_GRID_STYLE_ID, false)) {
            // The tutorial has not been shown yet
            if (currentFragment is GenreFilterFragment) {
                // TV grid style tutorial
                lifecycleScope.launch {
                    delay(500L)
                    buildTvGridTutorial()
                }
            }
        }
    }

    /**
     * Holds the preference key that both showTutoIfNeeded and buildTvGridTutorial use.
     */
    companion object {

        /*
         * Properties
         */

        private const val TUTO_TV_GRID_STYLE_ID = "pref_tuto_tvgrid_style"
    }
}
