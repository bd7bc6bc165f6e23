/*
 * Shows one program's detail, either as a two-page ViewPager (the detail page plus a narrower side
 * page of other programs) or, when the inflated layout has no viewpager, as two fragments placed
 * in the content and content_right containers. Intent extras choose how the detail fragment is
 * built: from a parcelled ProgramLite, from a public program id, or from a program id plus a
 * broadcast id. setupContent rebuilds the screen on create, on a new intent and on a configuration
 * change, and it calls clearContent first to drop the old pager and detail fragment. When
 * onProgramDetailLoaded receives a ProgramDetail and no ProgramLite was known, the second page or
 * right pane is filled in. The custom tabs helper is bound from onStart to onStop, and its session
 * is exposed through SessionProvider.
 */
package elleria.ui.programdetail

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.ui.gone
import elleria.library.EmptyPagerAdapter
import elleria.library.base.BaseActivity
import elleria.library.interfaces.SessionProvider
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.other.fragment.ProgressFragment
import tv.zenbetix.chrometabshelper.ChromeTabsHelper
import tv.zenbetix.library.utils.DisplayUtils

/**
 * Activité affichant le détail d'une émission
 */
abstract class ProgramDetailActivity2 : BaseActivity(), ViewPager.OnPageChangeListener, SessionProvider {

    private var viewPager: ViewPager? = null

    private var programTitle: String? = null

    /**
     * Read from the intent on first access and then kept for the life of the activity, including
     * after onNewIntent replaces the intent.
     */
    private val hideTvShowButton:Boolean by lazy {
        intent.getBooleanExtra(EXTRA_PROGRAM_HIDE_TVSHOW_BUTTON, false)
    }
    
    /**
     * Given to the detail fragment while the pager scrolls, so a tap on its overlay slides back to
     * page 0.
     */
    private val onClickListener = View.OnClickListener { view -> scrollToFirstPage(view) }

    private var pagerAdapter: ProgramDetailPagerAdapter? = null
    private var customTabsHelper: ChromeTabsHelper? = null

    private var contentFragment: ProgramDetailFragment? = null

    /**
     * The three ids stay 0 until getIntentExtras sets them, and they become -1 when the matching
     * extra is absent.
     */
    private var programId: Int = 0
    private var broadcastId: Int = 0
    private var publicProgramId: Int = 0
    private var programLite: ProgramLite? = null

    override fun getSession(): androidx.browser.customtabs.CustomTabsSession? =
        customTabsHelper?.getSession()


    /**
     * Behavior 1 resumes only the current page's fragment, and fragment state is saved per page.
     */
    private inner class ProgramDetailPagerAdapter (fm: FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(fm, 1) {

        override fun getItem(position: Int): Fragment =
                when (position) {
                    // Precedence is ProgramLite, then a positive public id, then the program and
                    // broadcast id pair; setupContent uses the same order for the two-pane layout.
                    0 -> if(programLite != null)  {
                            ProgramDetailFragment.newInstanceByProgramLite(programLite!!)
                        }else if(publicProgramId > 0){
                            ProgramDetailFragment.newInstanceForPublicProgram(publicProgramId, hideTvShowButton)
                        } else {
                            ProgramDetailFragment.newInstanceByIds(programId, broadcastId)
                        }

                    // Page 1 is only requested when getCount returns 2, which requires programLite
                    // to be set.
                    1 -> OtherProgramsFragment.newInstance(programLite!!)
                    else -> Fragment()
                }

        override fun getPageWidth(position: Int): Float {
            return when (position) {
                // The side page takes half the pager width on a large tablet and 70% elsewhere, so
                // part of the detail page stays visible next to it.
                1 -> if (this@ProgramDetailActivity2.isLargeTablet()) 0.5f else 0.7f
                else -> 1f
            }
        }

        override fun getCount(): Int {
            // Grows from 1 to 2 once onProgramDetailLoaded sets programLite and calls
            // notifyDataSetChanged.
            return if (programLite == null) 1 else 2
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Runs for newly created and restored fragments, so contentFragment always points at
            // the pager's current detail fragment for onPageScrolled.
            val fragment = super.instantiateItem(container, position) as Fragment

            when (fragment) {
                is ProgramDetailFragment -> contentFragment = fragment
            }

            return fragment
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // positionOffset goes from 0 to 1 as page 1 slides over page 0, and it is passed on as the
        // overlay alpha.
        contentFragment?.setOverlayAlpha(positionOffset, onClickListener)
    }

    override fun onPageSelected(position: Int) {
        // The options menu is rebuilt for the new page, the up arrow is shown only on page 0, and
        // opening page 1 logs an analytics event with the program title.
        invalidateOptionsMenu()

        val actionBar = getCurrentActionBar()

        if (actionBar != null) {

            if (position == 0)
                actionBar.setDisplayHomeAsUpEnabled(true)
            else if (position == 1) {
                actionBar.setDisplayHomeAsUpEnabled(false)
                AnalyticsTracker.trackEventFormatted(applicationContext, R.string.ga_event_program_open_panelright, programLite!!.Title)
            }
        }
    }

    private fun getIntentExtras() {

        // Called again from onNewIntent, so programLite is replaced by the new intent's value and
        // becomes null when the extra is missing.
        programLite = intent.getParcelableExtra(EXTRA_PROGRAM_PROGRAMLITE)
        if (programLite != null) {
            programId = programLite!!.Id
            broadcastId = programLite!!.BroadcastId
            programTitle = programLite!!.Title

        } else {
            if(intent.hasExtra(EXTRA_PUBLIC_PROGRAM_ID)){
                // A missing public id reads as -1, which the > 0 checks treat like no public id.
                publicProgramId = intent.getIntExtra(EXTRA_PUBLIC_PROGRAM_ID, -1)
            }else {
                // Reset so a public id from an earlier intent cannot win over the new program and
                // broadcast ids.
                publicProgramId = 0
                programId = intent.getIntExtra(EXTRA_PROGRAM_ID, -1)
                broadcastId = intent.getIntExtra(EXTRA_BROADCAST_ID, -1)
            }
        }

    }

    private fun scrollToFirstPage(view: View) {

        viewPager?.setCurrentItem(0, true)
    }

    private fun setupContent() {
        // The old pager and detail fragment must be detached before the new layout is set;
        // otherwise the previous detail fragment would stay in the fragment manager.
        clearContent()

        setContentView(R.layout.a_program_detail)

        viewPager = findViewById(R.id.viewpager)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setupGradients(findViewById<ViewGroup>(R.id.gradients), DisplayUtils.getStatusBarHeight(this))
            setSupportActionBar(toolbar)
        }

        setupNavigation()

        // Runs after setupNavigation and before either branch below, which both depend on the ids
        // and programLite it fills.
        getIntentExtras()

        val actionBar = supportActionBar

        if (actionBar != null) {
            if (!actionBar.isShowing) {
                actionBar.show()
            }
        }

        if (viewPager != null) {
            // On most devices clearContent keeps the previous adapter, so it is reused here
            // instead of being recreated.
            if (pagerAdapter == null) {
                pagerAdapter = ProgramDetailPagerAdapter(supportFragmentManager)
            }

            viewPager?.let {
                it.adapter = pagerAdapter
                // Because setupContent can run many times on the same pager, earlier listeners are
                // removed so the activity is registered only once.
                it.clearOnPageChangeListeners()
                it.addOnPageChangeListener(this)
            }
        } else {

            // Two-pane layout: both panes are filled directly, and without a ProgramLite the right
            // pane shows a progress fragment until onProgramDetailLoaded replaces it.
            val fragmentTransaction = fragManager.beginTransaction()
            val broadcast = programLite

            contentFragment = if(broadcast != null)    {
                ProgramDetailFragment.newInstanceByProgramLite(broadcast)
            } else if(publicProgramId > 0)  {
                ProgramDetailFragment.newInstanceForPublicProgram(publicProgramId, hideTvShowButton)
            } else  {
                ProgramDetailFragment.newInstanceByIds(programId, broadcastId)
            }

            fragmentTransaction.replace(R.id.content, contentFragment!!)

            if (broadcast != null) {
                fragmentTransaction.replace(R.id.content_right, OtherProgramsFragment.newInstance(broadcast))
            } else {
                fragmentTransaction.replace(R.id.content_right, ProgressFragment.newInstance())
            }

            // Commits even if the activity state has already been saved.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setWindowBackground(ColorDrawable(Color.BLACK))

        customTabsHelper = ChromeTabsHelper()

        setupContent()

    }

    override fun onBackPressed() {
        // Back from the side page returns to page 0 instead of closing the activity.
        var finish = true

        if (viewPager != null) {
            if (viewPager!!.currentItem != 0) {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(0, true)
                }
                finish = false
            }
        }

        if (finish) {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        customTabsHelper?.bindCustomTabsService(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)

        getIntentExtras()

        setupNavigation()

        setupContent()
    }

    protected fun clearContent() {

        // On a large tablet the pager gets an empty adapter and the adapter is discarded;
        // elsewhere the adapter is kept in pagerAdapter so the next setupContent can reuse it.
        if (isLargeTablet()) {
            if (viewPager != null) {
                viewPager!!.adapter = EmptyPagerAdapter()
                viewPager = null
                pagerAdapter = null
            }
        } else {
            if (viewPager != null) {
                pagerAdapter = viewPager!!.adapter as? ProgramDetailPagerAdapter
                viewPager!!.adapter = null
                viewPager = null
            }
        }

        val fragment = contentFragment

        if(fragment != null)    {
            // Removed synchronously so the fragment is gone before setupContent adds a new one.
            supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()

            contentFragment = null
        }

    }

    override fun onStop() {

        customTabsHelper?.unbindCustomTabsService(this)
        super.onStop()
    }

    override fun onDestroy() {
        // During a configuration change the content is kept, and onConfigurationChanged rebuilds
        // it instead.
        if (!isChangingConfigurations) {
            clearContent()
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When nothing is under this activity in the task, the main screen is opened
                // before the default up handling.
                if (isTaskRoot) {
                    // If this is the root Activity, open the main screen
                    val intent = IntentFactory.createMainIntent(this)
                    startActivity(intent)
                }
                return super.onOptionsItemSelected(item)
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuilt because the new configuration may switch between the pager layout and the
        // two-pane layout.
        setupContent()
    }

    fun onProgramDetailLoaded(programDetail: ProgramDetail) {
        // Only acts the first time a ProgramLite becomes known, through one of three paths: the
        // pager adds page 1, the two-pane layout fills the right pane, or, when no broadcast was
        // returned, the right pane is hidden.
        if (programLite == null) {
            // Refresh content fragments when detail is loaded
            programLite = programDetail.Broadcast
            programTitle = programDetail.Title

            if (pagerAdapter != null) {
                pagerAdapter!!.notifyDataSetChanged()
            } else if (programLite != null) { // Display right content fragment directly
                val fragmentTransaction = fragManager.beginTransaction()
                fragmentTransaction.replace(R.id.content_right, OtherProgramsFragment.newInstance(programLite!!)).commitAllowingStateLoss()
            } else { // Resize and hide right content container
                val contentRight = findViewById<ViewGroup>(R.id.content_right)
                val twoPaneContent = contentRight.parent as ViewGroup
                val contentParent = twoPaneContent.parent as ViewGroup

                ((twoPaneContent.layoutParams)?.also {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                })

                ((contentParent.layoutParams)?.also {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                })

                contentRight.gone()
            }
        }

    }


    /**
     * Returns false in the two-pane layout, where there is no pager page to select.
     */
    fun selectSecondPage(): Boolean {
        var success = false

        if (viewPager != null) {
            viewPager?.setCurrentItem(1)
            success = true
        }

        return success
    }

    companion object {
        /**
         * The detail fragment's factory methods use these same key strings for its arguments.
         */
        private const val EXTRA_PROGRAM_PROGRAMLITE = "extra_programlite"
        private const val EXTRA_PROGRAM_ID = "extra_program_id"
        private const val EXTRA_PUBLIC_PROGRAM_ID = "extra_public_program_id"
        private const val EXTRA_BROADCAST_ID = "extra_broadcast_id"
        private const val EXTRA_PROGRAM_HIDE_TVSHOW_BUTTON = "extra_program_hide_tvshow_button"
    }
}
