/*
 * Lists programmes for one period in a grid that switches between a default and a light adapter.
 * onCreate reads arguments then saved state, creates a ProgramLoader keyed by the period and
 * builds both adapters. onViewCreated configures the loader and observes it in
 * handleProgramResult, which pushes each list into both adapters. loadContent reconfigures the
 * loader when a filter changes or a reload is forced, and onResume forces one once the data is
 * older than the period's refresh interval.
 */
package elleria.section.home.program

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLandscape
import com.telsanex.kotlin.extensions.isTablet
import elleria.library.api.ApiResponse
import elleria.library.base.BannerAdapter
import elleria.library.base.MultiTypeAdapter.ClickListener
import elleria.library.base.MultiTypeAdapter.ItemType
import elleria.library.base.ProgramListAdapter
import elleria.library.base.fragment.ViewModelFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.view.recyclerview.DrawableDividerDecoration
import elleria.ui.view.recyclerview.SpacingItemDecoration
import tv.zenbetix.adsmanager.presenter.InterstitialAdPresenter

/**
 * Fragment qui affiche la liste des programmes en cours, à venir en prime ou en prime-time
 *
 */
abstract class ProgramFragmentBase : ViewModelFragment<ProgramLite>() {

    /**
     * Set only in onCreate from the arguments, which newInstance always fills. It keys the loader,
     * the analytics screen, className and the refresh interval, so nothing may read it earlier.
     */
    protected lateinit var mPeriod: String

    /**
     * Filter values start from the arguments and are overwritten by saved state. Any change
     * arriving through loadContent triggers a new loader configuration.
     */
    private var genreId = 0

    private var packageId = -2

    protected var showAutopromoBanner = false

    /**
     * Wall-clock time of the last non-empty successful result. It is saved in instance state so
     * the staleness check survives recreation.
     */
    private var lastRefreshMs = System.currentTimeMillis()

    private var timestampSeconds = System.currentTimeMillis() / 1000

    /**
     * The live period refreshes every 900000 ms (15 minutes); every other period refreshes every
     * 21600000 ms (6 hours).
     */
    private val refreshIntervalMs: Long
        get() = if ("encemoment" == mPeriod) 15L * 60000L else 6L * 3600000L

    /**
     * Example: on the live period with the last refresh 16 minutes ago, 960000 exceeds 900000, so
     * loadContent runs with a forced reload. The isAdded check skips fragments that are not
     * attached.
     */
    private fun reloadIfStale() {
        if (!isAdded) return
        if (System.currentTimeMillis() - lastRefreshMs > refreshIntervalMs) {
            val args = Bundle().apply { putBoolean("extra_force_reload", true) }
            loadContent(args)
        }
    }

    private lateinit var programListPresenterForDefaultTvGrid: ProgramListAdapter
    private lateinit var programListPresenterForLightTvGrid: ProgramListAdapter
    /**
     * Second adapter, for the light grid style. It is created in onCreate and kept in step with
     * presenter by submitPrograms.
     */
    private var lightAdapter: AdsProgramGridAdapter? = null

    /**
     * Calls checkTvGridAdapter first so the RecyclerView shows the adapter for the current style.
     * It then gives the same list to both adapters, so a later style switch needs no reload.
     */
    protected open fun submitPrograms(adapter: AdsProgramGridAdapter, list: List<ProgramLite>?) {
        checkTvGridAdapter()
        adapter.setItems(list)
        lightAdapter?.setItems(list)
    }

    /**
     * Set by the click listener when an interstitial is ready; the detail launch in pendingAction
     * then waits for onResume, and onDestroyView clears both.
     */
    private var pendingInterstitial = false
    private var pendingAction: (() -> Unit)? = null

    /**
     * A null response matches no branch and changes nothing. A successful non-empty result stamps
     * lastRefreshMs, refreshes both presenters' display mode and submits the list. The list
     * reaches the grid only when presenter is an AdsProgramGridAdapter.
     */
    private fun handleProgramResult(response: ApiResponse<ArrayList<ProgramLite>>?) {
            when {

                response?.isSuccessful == true -> {
                    if (response.result.isEmpty()) {
                        showEmpty()
                    } else {
                        lastRefreshMs = System.currentTimeMillis()
                        programListPresenterForDefaultTvGrid.setDisplayMode(packageId)
                        programListPresenterForLightTvGrid.setDisplayMode(packageId)
                        (presenter as? AdsProgramGridAdapter)?.let { adapter ->
                            submitPrograms(adapter, response.result)
                        }
                        showLoading()
                    }
                }

                // A failure shows retry only when nothing is listed yet; a null presenter counts
                // as empty.
                response != null && (presenter?.isEmpty() ?: true) -> showRetry()
                // A failed reload keeps the programmes already listed in view.
                response != null -> showLoading()
            }
    }

    /**
     * On tablets or in landscape the span count is the screen width divided by the minimum item
     * width, truncated. For example, 1280 px over a 300 px minimum gives 4 columns.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return when (requireContext().isTablet() || requireContext().isLandscape()) {
            true -> GridLayoutManager(
                context,
                resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(
                    R.dimen.default_grid_min_item_width))

            else -> super.createLayoutManager()
        }
    }

    /**
     * Read once in onCreate and appended to the item types of both adapters; subclasses return
     * extra view types here.
     */
    protected open val extraViewHolderTypes: Array<ItemType<*, *>>? = null


    /**
     * Reports the analytics screen for the period, counting unknown periods as the live screen,
     * and always allows refresh.
     */
    override fun canRefresh(): Boolean {
        val resources = when (mPeriod) {
            "prime1" -> R.string.ga_view_HomePrime1
            "prime2" -> R.string.ga_view_HomePrime2
            "encemoment" -> R.string.ga_view_HomeNow
            else -> R.string.ga_view_HomeNow
        }

        AnalyticsTracker.trackScreenByResId(activity as Activity, resources)
        return true
    }

    override val className: String get() {
        return mPeriod
    }

    override val emptyText: String get() {
        return getString(R.string.progList_noProgram)
    }

    /**
     * A null bundle sets up without forcing. Otherwise package, genre and timestamp are each read
     * with their current value as the default, so only a key whose value differs counts as a
     * change; the force flag also triggers setup. Example: a bundle holding only
     * extra_force_reload true reconfigures with the filters unchanged and the force flag set.
     */
    override fun loadContent(bundle: Bundle?) {

        var doSetup = false
        var doForceUpdate = false

        // Keeps the attached adapter in step with the grid style setting on every load.
        checkTvGridAdapter()
        if (bundle == null) {
            doSetup = true
            doForceUpdate = false
        } else {
            bundle.getInt("extra_package_id", packageId).let {
                if (packageId != it) {
                    packageId = it
                    doSetup = true
                }
            }
            bundle.getInt("extra_genre_id", genreId).let {
                if (genreId != it) {
                    genreId = it
                    doSetup = true
                }
            }
            bundle.getLong("extra_timestamp", timestampSeconds).let {
                if (timestampSeconds != it) {
                    timestampSeconds = it
                    doSetup = true
                }
            }

            doForceUpdate = bundle.getBoolean("extra_force_reload", false)
            if (doForceUpdate) {
                doSetup = true
            }
        }

        if (doSetup) {

            showError(true)

            // The returned value is not observed here, unlike the call in onViewCreated.
            homeProgramViewModel.configure(
                refreshIntervalMs,
                SettingsManager.getShared().getSetting(appContext, "tvguideElleria"),
                genreId,
                mPeriod,
                timestampSeconds,
                packageId,
                doForceUpdate
            )
        }
    }

    /**
     * Created in onCreate. The period is the ViewModelProvider key, so each period gets its own
     * loader in this fragment's store.
     */
    private lateinit var homeProgramViewModel: ProgramLoader

    private fun launchDetail(lite: ProgramLite) {
        requireActivity().startActivity(
            IntentFactory.createProgramLiteIntent(requireActivity(), lite)
        )
    }

    /**
     * Arguments are read first and saved state second, so saved genre, package and timestamp win.
     * lastRefreshMs comes only from saved state, and the period defaults to prime1 when its key is
     * absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            mPeriod = bundle.getString(EXTRA_PERIOD, "prime1")
            genreId = bundle.getInt(EXTRA_GENRE_ID, genreId)
            packageId = bundle.getInt(EXTRA_PACKAGE_ID, packageId)
            timestampSeconds = bundle.getLong(EXTRA_TIMESTAMP, timestampSeconds)
            showAutopromoBanner = bundle.getBoolean(EXTRA_SHOW_AUTOPROMO_BANNER, false)
        }

        savedInstanceState?.let {
            genreId = it.getInt(EXTRA_GENRE_ID, genreId)
            packageId = it.getInt(EXTRA_PACKAGE_ID, packageId)
            timestampSeconds = it.getLong(EXTRA_TIMESTAMP, timestampSeconds)
            lastRefreshMs = it.getLong(EXTRA_TIMESTAMP_MS_LASTREFRESH, lastRefreshMs)
        }

        homeProgramViewModel = ViewModelProvider(this).get(mPeriod, ProgramLoader::class.java)

        // Shared by both presenters. When the home interstitial is ready, the launch is deferred
        // until the next onResume; otherwise the detail screen opens at once.
        val onProgramClickListener = ClickListener.fromListener<ProgramLite> { it, _ ->
            if (InterstitialAdPresenter.isAdReady(requireActivity(), "waterfallInterstitialHome")) {
                pendingInterstitial = true
                pendingAction = { launchDetail(it) }
            } else {
                launchDetail(it)
            }
        }

        // default grid presenter
        programListPresenterForDefaultTvGrid = ProgramListAdapter(
            requireActivity(), displayMode = packageId, imageOptionsTag = mPeriod,
            tvGridStyle = SettingsManager.Style.DEFAULT,
            clickHandler = onProgramClickListener
        )

        // compact / tv-guide grid presenter
        programListPresenterForLightTvGrid = ProgramListAdapter(
            requireActivity(), displayMode = packageId, imageOptionsTag = mPeriod,
            tvGridStyle = SettingsManager.Style.LIGHT,
            clickHandler = onProgramClickListener
        )

        val defaultTypes = arrayOf<ItemType<*, *>>(
            programListPresenterForDefaultTvGrid,
            BannerAdapter(this, requireActivity())
        )
        val lightTypes = arrayOf<ItemType<*, *>>(
            programListPresenterForLightTvGrid,
            BannerAdapter(this, requireActivity())
        )

        // The same extra ItemType instances are appended to both arrays.
        val defaultExtra = extraViewHolderTypes
        val allDefaultTypes: Array<ItemType<*, *>> =
            if (defaultExtra != null) defaultTypes + defaultExtra else defaultTypes
        val allLightTypes: Array<ItemType<*, *>> =
            if (defaultExtra != null) lightTypes + defaultExtra else lightTypes

        // Only the prime1 period is treated as prime for ad formats and placements; presenter uses
        // the DEFAULT grid style.
        presenter = AdsProgramGridAdapter(
            allDefaultTypes,
            requireActivity(), mPeriod == "prime1"
        )
        lightAdapter = AdsProgramGridAdapter(
            allLightTypes,
            requireActivity(), mPeriod == "prime1", SettingsManager.Style.LIGHT
        )
    }

    /**
     * Drops any deferred launch so it is not run on a later resume.
     */
    override fun onDestroyView() {
        pendingAction = null
        pendingInterstitial = false
        super.onDestroyView()
    }

    /**
     * The staleness check runs before the deferred launch. The pending flag is cleared only when
     * an action was present.
     */
    override fun onResume() {
        super.onResume()
        reloadIfStale()
        if (pendingInterstitial) {
            pendingAction?.let {
                it.invoke()
                pendingAction = null
                pendingInterstitial = false
            }
        }
    }

    /**
     * Period and the autopromo flag are not saved, because onCreate reads them from the arguments
     * again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRA_TIMESTAMP_MS_LASTREFRESH, lastRefreshMs)
        outState.putInt(EXTRA_GENRE_ID, genreId)
        outState.putInt(EXTRA_PACKAGE_ID, packageId)
        outState.putLong(EXTRA_TIMESTAMP, timestampSeconds)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.let {

            // Uses the same tablet-or-landscape condition as createLayoutManager, so grid layouts
            // get spacing and lists get dividers.
            when (requireContext().isTablet() || requireContext().isLandscape()) {
               true -> {
                   // Outer padding is twice default_grid_spacing, while the decoration gets the
                   // single value.
                   val _8dp = 2 * resources.getDimensionPixelSize(R.dimen.default_grid_spacing)

                   //Number of pixel between two grid items
                   val spacing = resources.getDimensionPixelSize(R.dimen.default_grid_spacing)

                   it.setPadding(_8dp, _8dp, _8dp, _8dp)

                   val itemDecoration = SpacingItemDecoration(spacing)
                   it.addItemDecoration(itemDecoration)
               }
                false -> {
                    val padding = resources.getDimensionPixelSize(R.dimen.big_corner_radius) / 2

                    it.setPadding(0, padding, 0, padding)

                    val itemDecoration = DrawableDividerDecoration(
                        getDrawableCompat(R.drawable.divider_recycler)!!,
                        resources.getDimensionPixelSize(R.dimen.normal_margin),
                        22,
                        20,
                        21
                    )
                    it.addItemDecoration(itemDecoration)
                }
            }

            // With clipping off, items draw into the padding while scrolling instead of being cut
            // at its edge.
            it.clipToPadding = false
            it.clipChildren = false
        }

        showError(true)

        // Observed with viewLifecycleOwner, so the observer lives only as long as this view. This
        // call omits the force flag.
        homeProgramViewModel.configure(
            refreshIntervalMs,
            SettingsManager.getShared().getSetting(appContext, "tvguideElleria"),
            genreId,
            mPeriod,
            timestampSeconds,
            packageId).observe(viewLifecycleOwner, Observer(::handleProgramResult))

        if (homeProgramViewModel.loading) {
            showError(true)
        }
    }

    override fun toString(): String {
        return "Fragment Program " + (arguments?.getString(EXTRA_PERIOD) ?: "")
    }

    /**
     * DEFAULT attaches presenter and every other style attaches lightAdapter. The adapter is set
     * only when it differs, so repeated calls do not reattach it. force additionally calls
     * notifyDataSetChanged on whichever adapter is attached.
     */
    protected fun checkTvGridAdapter(force: Boolean = false) {
        // (re)initialize when needed
        when (SettingsManager.getShared().getGridStyle(requireContext())) {
            SettingsManager.Style.DEFAULT -> if (recyclerView.adapter != presenter) recyclerView.adapter = presenter
            else -> if (recyclerView.adapter != lightAdapter) recyclerView.adapter = lightAdapter
        }
        if (force) {
            (recyclerView.adapter)?.notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * Keys shared by the arguments, the saved state and loadContent bundles, which use the
         * same literal strings.
         */
        private const val EXTRA_PERIOD = "extra_period"
        private const val EXTRA_GENRE_ID = "extra_genre_id"
        private const val EXTRA_PACKAGE_ID = "extra_package_id"
        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val EXTRA_TIMESTAMP_MS_LASTREFRESH = "extra_timestamp_ms_lastrefresh"
        private const val EXTRA_SHOW_AUTOPROMO_BANNER = "extra_show_autopromo_banner"

        /**
         * Fills every argument key that onCreate reads.
         */
        fun newInstance(
            period: String,
            genreId: Int,
            packageId: Int,
            timestampSeconds: Long,
            showAutopromoBanner: Boolean
        ): ProgramFragment {

            return ProgramFragment().also { fragment ->
                Bundle().apply {
                    putString(EXTRA_PERIOD, period)
                    putInt(EXTRA_GENRE_ID, genreId)
                    putInt(EXTRA_PACKAGE_ID, packageId)
                    putLong(EXTRA_TIMESTAMP, timestampSeconds)
                    putBoolean(EXTRA_SHOW_AUTOPROMO_BANNER, showAutopromoBanner)
                }.let(fragment::setArguments)
            }
        }
    }
}
