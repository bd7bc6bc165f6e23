/*
 * Adds a right-side drawer to the home screen where the user picks a genre from a fixed list of
 * eight or a package from a drop-down. Each choice is not applied at once: it is stored as a
 * Runnable in pendingAction and the drawer is told to close. The drawer listener's onDrawerClosed
 * then runs that Runnable, which sets genreId or packageId, calls reloadPrograms and records
 * analytics. On devices that are not large tablets the drawer stays locked closed except while
 * open. setupDrawer runs at the end of onViewCreated because it needs mLvGenre already bound.
 */
package elleria.section.home

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLargeTablet
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.CrmTagManager
import elleria.library.model.IndexedLabel
import elleria.ui.other.adapter.DrawerAdapter
import elleria.ui.other.view.ViewPackageDdl

/**
 * Home fragment with a drawer to filter programs by genre and package.
 */
class GenreFilterFragment : HomeFragment() {
    /**
     * At most one selection waits here for the drawer to finish closing; a newer pick before the
     * close replaces it, and each Runnable clears it so a later close runs nothing.
     */
    private var pendingAction: Runnable? = null
    private lateinit var mLvGenre: ListView
    private lateinit var mDdlPackage: ViewPackageDdl

    private var genreAdapter: DrawerAdapter? = null

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        /* Get View from activity content layout */
        mLvGenre = rootView.findViewById(R.id.ProgLists_lvGenres)
        mDdlPackage = rootView.findViewById(R.id.ProgLists_ddlPackage)
        mDdlPackage.setDropDownWidth(
                resources.getDimensionPixelSize(R.dimen.drawerRight_width))

        /* Initialize package spinner */
        mDdlPackage.setSelectedPackage(packageId)
        // Deferring the reload until the drawer has closed keeps the list from reloading while the
        // drawer is still sliding.
        mDdlPackage.setOnPackageChangeListener { packagePosition ->
            pendingAction = Runnable {
                packageId = packagePosition
                reloadPrograms()
                pendingAction = null
                // Read after the reload, so the tracked name is that of the package now in the
                // drop-down; no event is sent when it is null.
                val selectedPackage = mDdlPackage.selectedPackage
                if (selectedPackage != null) {
                    AnalyticsTracker.trackEventFormatted(
                        appContext,
                        R.string.ga_event_HomePackageClicked, selectedPackage.name
                    )
                }
            }
            /* Close Drawer */
            drawerLayout?.closeDrawer(Gravity.END)
        }

        setupDrawer()
    }

    /** True while the home shows every genre, as on arrival. */
    val isInitialState: Boolean
        get() = genreId == 0

    /** Back on the home closes the genre drawer first; true when it was open. */
    fun handleBackPressed(): Boolean {
        // With no drawer layout or a closed drawer, false is returned and nothing changes, so the
        // caller handles back as usual.
        val drawer = drawerLayout ?: return false
        if (!drawer.isDrawerOpen(Gravity.END)) return false
        drawer.closeDrawer(Gravity.END)
        return true
    }

    private fun setupDrawer() {
        if (drawerLayout != null) {
            drawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerStateChanged(newState: Int) {}

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

                override fun onDrawerOpened(drawerView: View) {
                    // The isAdded check skips work when the callback arrives after the fragment is
                    // detached; unlocking while open lets the user swipe the drawer shut.
                    if (isAdded && !isLargeTablet(appContext)) {
                        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                }

                override fun onDrawerClosed(drawerView: View) {
                    if (isAdded) {
                        if (!isLargeTablet(appContext)) {
                            // Locking again on close means a swipe from the edge cannot reopen the
                            // drawer on smaller devices.
                            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        }
                        if (pendingAction != null) {
                            // If the activity is gone, the Runnable does not run and stays in
                            // pendingAction.
                            activity?.runOnUiThread(pendingAction!!)
                        }
                    }
                }
            })
        }

        // Sets the locked state before any open or close callback fires, so the drawer starts
        // swipe-proof on smaller devices.
        if (!isLargeTablet(appContext)) {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        /* Initialize Adapter */
        genreAdapter = DrawerAdapter(activity as Activity)
        mLvGenre.adapter = genreAdapter

        /* Feed genre adapter and select the first one */
        val genreList: ArrayList<IndexedLabel> = ArrayList()
        // Labels are added in the order of their numbers 0 to 7, so a row's position equals its
        // number; number 0 is the all-genres entry that isInitialState checks.
        genreList.add(
            IndexedLabel(
                0,
                getString(R.string.genre_all),
                2131231199
            )
        )


        genreList.add(
            IndexedLabel(
                1,
                getString(R.string.genre_movies),
                2131231203
            )
        )
        genreList.add(
            IndexedLabel(
                2,
                getString(R.string.genre_series),
                2131231204
            )
        )
        genreList.add(
            IndexedLabel(
                3,
                getString(R.string.genre_sport),
                2131231205
            )
        )
        genreList.add(
            IndexedLabel(
                4,
                getString(R.string.genre_young),
                2131231206
            )
        )
        genreList.add(
            IndexedLabel(
                5,
                getString(R.string.genre_doku),
                2131231202
            )
        )
        genreList.add(
            IndexedLabel(
                6,
                getString(R.string.genre_divert),
                2131231201
            )
        )
        genreList.add(
            IndexedLabel(
                7,
                getString(R.string.genre_culture),
                2131231200
            )
        )
        // Row 0 is checked here, whatever genreId holds at this point.
        genreAdapter?.updateItems(genreList, false)
        mLvGenre.setItemChecked(0, true)

        // Tapping the genre already shown does nothing and leaves the drawer open; for example,
        // tapping row 0 while genreId is 0 sends no events.
        mLvGenre.setOnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
            if (id != genreId.toLong() && drawerLayout != null) {
                val label: String = genreList[position].label
                AnalyticsTracker.trackEventFormatted(
                    appContext,
                    R.string.ga_event_HomeFilterClicked, label
                )

                CrmTagManager.sendEvent("visited_section_filter", label)
                pendingAction = Runnable {
                    genreId = id.toInt()
                    reloadPrograms()
                    pendingAction = null
                    // The options menu is rebuilt after the genre changes, so menu state that
                    // depends on it can refresh.
                    val activity = appCompatActivity
                    activity?.invalidateOptionsMenu()
                }
                /* Close Drawer */
                drawerLayout?.closeDrawer(Gravity.END)
            }
        }

    }

    companion object {
        fun newInstance(): GenreFilterFragment {
            return GenreFilterFragment()
        }
    }
}
