/*
 * Hosts news detail content in one of two modes, chosen from the launching Intent. On devices
 * other than large tablets, a non-empty "extra_news_ids" array gives a ViewPager of article pages.
 * Otherwise a single fragment tagged "content" is placed in R.id.content. setFragment runs from
 * onCreate and again from onNewIntent, so it tears down whichever mode was active before building
 * the other. On devices other than large tablets, gradient overlays and the navigation bar colour
 * are rebuilt on every configuration change, while large tablets are locked to sensor landscape.
 * The Custom Tabs helper is bound between onStart and onStop, and its session is exposed through
 * SessionProvider.
 */
package elleria.section.news.ui.detail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isPortrait
import elleria.library.EmptyPagerAdapter
import elleria.library.base.activity.FullscreenActivity
import elleria.library.interfaces.SessionProvider
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.section.news.ui.list.NewsHomeFragment
import elleria.ui.TextSizeModifier
import tv.zenbetix.chrometabshelper.ChromeTabsHelper
import tv.zenbetix.library.utils.DisplayUtils

/**
 * Base Activity to display News Detail
 */
abstract class NewsDetailBaseActivity : FullscreenActivity(), SessionProvider {

    /**
     * Created in onCreate, so getSession returns null before that.
     */
    private var tabsHelper: ChromeTabsHelper? = null

    /**
     * Kept across onNewIntent so the same pager view is reused rather than added to the container
     * a second time.
     */
    private var viewPager : ViewPager? = null

    private var textSizeModifier: TextSizeModifier? = null

    private fun setFragment(intent: Intent, savedInstanceState: Bundle?) {

        // Stays -1 when the extra is missing. The pager then finds no matching position, and the
        // fragment path treats the value as "no article".
        var newsId = -1

        val extras = intent.extras
        if (extras != null && extras.containsKey("extra_news_id")) {
            newsId = extras.getInt("extra_news_id")
        }

        // Large tablets ignore the id list and always take the single-fragment path.
        val viewIds = if (isLargeTablet()) { null } else { intent.getIntArrayExtra("extra_news_ids") }

        val viewGroup = findViewById<ViewGroup>(R.id.content)

        if(viewIds != null && viewIds.isNotEmpty()) {

            // Removing the tagged fragment keeps an earlier single-article or home fragment from
            // staying in the container under the pager.
            val fm = supportFragmentManager
            // In the case a Fragment is present in this container, remove it
            fm.findFragmentByTag("content")?.let { mainFragment ->
                fm.beginTransaction().remove(mainFragment).commitAllowingStateLoss()
            }

            // create view-pager
            val vp = viewPager ?: ViewPager(this).apply {
                id = R.id.viewpager
            }

            // Clearing old listeners stops the tracking listener from a previous intent from
            // firing alongside the new one.
            vp.clearOnPageChangeListeners()
            // An existing adapter only happens when the pager is reused after onNewIntent, because
            // a freshly created pager has none.
            if(vp.adapter != null) {
                vp.adapter = EmptyPagerAdapter()
                vp.adapter = null
            }

            vp.adapter = NewsDetailPagerAdapter(supportFragmentManager, viewIds)
            // For example, ids [12, 40, 7] with newsId 40 give position 1. An id not in the array
            // gives -1, and the current item is left as is.
            val position = viewIds.indexOf(newsId)
            if (position > -1) {
                vp.currentItem = position
            }

            // A reused pager already has a parent, and adding it again would fail.
            if (vp.parent == null) {
                viewGroup?.addView(vp)
            }

            vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Starts from the selected position. For example, moving from page 1 to page 2
                // logs the "next" event, and moving from 1 to 0 logs "previous".
                private var lastPosition = vp.currentItem
                override fun onPageSelected(position: Int) {
                    if (position > lastPosition) {
                        AnalyticsTracker.trackEventFormatted(applicationContext,
                                R.string.ga_event_NewsNext,
                                "newsId: $newsId")

                    } else {
                        AnalyticsTracker.trackEventFormatted(applicationContext,
                                R.string.ga_event_NewsPrevious,
                                "newsId: $newsId")

                    }
                    lastPosition = position
                }
            })

            viewPager = vp

            // Returning here keeps the pager path from also adding a "content" fragment.
            return

        } else {

            // Leaving pager mode detaches and drops the pager so the fragment path alone owns
            // R.id.content.
            viewPager?.let {
                if(it.parent != null) {
                    viewGroup.removeView(it)
                }
                it.clearOnPageChangeListeners()
                it.adapter = null
            }
            viewPager = null
        }

        // On recreation the fragment manager has already restored the "content" fragment, so
        // nothing is replaced. onNewIntent passes null, so it always reaches this block.
        if (savedInstanceState == null) {

            val fm = supportFragmentManager
            val f: Fragment? = fm.findFragmentByTag("content")
            var fragment: Fragment
            if (f == null) {
                fragment = if (isLargeTablet()) {
                    // Large tablets always show NewsHomeFragment; the newsId is used only when it
                    // is positive.
                    if (newsId > 0) NewsHomeFragment[newsId] else NewsHomeFragment.newInstance()
                } else {
                    if (newsId > 0) NewsDetailFragment.FACTORY.newInstance(newsId, extras)
                    else {
                        // On other devices there is nothing to show without a valid id, so the
                        // activity closes.
                        finish()
                        return
                    }
                }
            } else {
                // We have already a fragment, check its type
                fragment = if (f is NewsHomeFragment) {
                    if (newsId > 0) {
                        f.setArticleListPage(newsId)
                    }
                    f
                } else {
                    if (newsId > 0) NewsDetailFragment.FACTORY.newInstance(newsId, extras)
                    else NewsHomeFragment.newInstance()
                }
            }
            // The "content" tag is what later setFragment calls look up.
            fm.beginTransaction().replace(R.id.content, fragment, "content")
                    .commit()

        }
    }

    private fun updateGradients() {

        val gradients = findViewById<ViewGroup>(R.id.gradients)
        // Clearing first keeps repeated calls on configuration changes from stacking gradient
        // views.
        gradients.removeAllViews()
        if (isPortrait()) {

            // The gradient height is 1.2 times the action bar height, truncated. For example, 56px
            // gives 67px.
            val nestedHeight = (1.2 * DisplayUtils.getActionBarHeight(this)).toInt()

            val statusBarHeight = DisplayUtils.getStatusBarHeight(resources, 20)
            addPortraitGradients(gradients, nestedHeight, statusBarHeight)

            // In portrait the navigation bar is transparent; in landscape it uses the primary dark
            // colour.
            setNavBarColor(getColorCompat(R.color.transparent))
        } else {
            val nestedHeight = (1.2 * DisplayUtils.getActionBarHeight(this)).toInt()
            addLandscapeGradient(gradients, nestedHeight)

            setNavBarColor(getColorCompat(R.color.core_colorPrimaryDark))
        }

    }

    /* TextSize */

    private fun openTextSizeModifier() {

        // Does nothing when the layout lacks the text-size container.
        textSizeModifier?.toggle()
    }

    override fun getSession(): CustomTabsSession? {
        return tabsHelper?.getSession()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Large tablets never get gradients, because onCreate locks them to landscape and skips
        // updateGradients.
        if (!isLargeTablet()) {
            updateGradients()
        }
    }

    /* Lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tabsHelper = ChromeTabsHelper()

        setContentView(R.layout.a_newsdetail)

        if (isLargeTablet()) {
            // if largeTablet then lock landscape
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            updateGradients()

            // Only devices other than large tablets get the black window background behind the
            // content.
            setWindowBackground(ColorDrawable(Color.BLACK))
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        setupActionBar()

        val intent = intent
        // Must run after setContentView, so that R.id.content and the toolbar exist.
        setFragment(intent, savedInstanceState)

        val textSizeModifierContainer = findViewById<View>(R.id.viewGroupTextSizeModifier)
        // Layouts without the container leave textSizeModifier null, and the menu item then has no
        // effect.
        textSizeModifier = if(textSizeModifierContainer == null) {
            null
        } else {
            TextSizeModifier(textSizeModifierContainer)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.a_newsdetail, menu)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent makes later getIntent calls return the new intent. The null bundle forces the
        // fragment to be replaced.
        setIntent(intent)

        setFragment(intent, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.menu_modify_text_size -> {
                openTextSizeModifier()
                true
            }

            android.R.id.home -> {
                // When this activity is the task root, Up starts the main screen and consumes the
                // event. Otherwise the default handling applies.
                if (isTaskRoot) {
                    val i = IntentFactory.createMainIntent(this)
                    startActivity(i)
                    true
                } else {
                    super.onOptionsItemSelected(item)
                }
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        tabsHelper?.bindCustomTabsService(this)
    }

    override fun onStop() {
        // The helper is unbound before super.onStop, mirroring the bind made after super.onStart.
        tabsHelper?.unbindCustomTabsService(this)

        super.onStop()
    }
}
