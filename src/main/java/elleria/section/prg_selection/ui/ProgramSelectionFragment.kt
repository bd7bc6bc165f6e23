/*
 * Shows the programs for one day as a list, with the day given as a Unix timestamp in seconds, and
 * picks highlight programs for the top of the list or above it. onCreate reads the timestamp and
 * builds a MultiTypeAdapter that registers the header and title types only when hasHeaderItems is
 * true. onViewCreated then observes the view model's program response. buildItems turns each
 * successful, non-empty response into list items and uses findTopProgram to pick up to two
 * highlights. On large tablets those highlights are kept in fields and bound into two top views,
 * which the show* overrides hide whenever the base class shows its empty, error or retry state.
 */
package elleria.section.prg_selection.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isPortrait
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import elleria.images.ImageLoader
import elleria.library.base.MultiTypeAdapter
import elleria.library.base.fragment.BaseListFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.manager.SettingsManager
import elleria.library.model.gson.program.ProgramLite
import elleria.section.home.program.ProgramGridViewHolder2
import tv.zenbetix.library.utils.formatMillis
import java.util.ArrayList
import java.util.Calendar

class ProgramSelectionFragment : BaseListFragment() {

  private val viewModel by viewModels<ProgramSelectionLoader>()
  /**
   * Holds seconds since the epoch, not milliseconds; the Calendar and formatting code multiply it
   * by 1000 first.
   */
  private var timestamp: Long = System.currentTimeMillis() / 1000
  /**
   * buildItems fills this and secondProgram only on large tablets, and the response observer binds
   * them into topView1 and topView2.
   */
  private var topProgram: ProgramLite? = null
  private var secondProgram: ProgramLite? = null
  private var topView1: View? = null
  private var topView2: View? = null
  /**
   * This starting value lasts until onCreate replaces it with the provider id; it is passed as the
   * second argument to each top view holder's bind.
   */
  private var channelColor = -2

  private lateinit var adapter: MultiTypeAdapter

  override fun canRefresh(): Boolean {
    val activity = activity ?: return false

    // The arguments hold seconds, so they are scaled to milliseconds; getLong returns 0 when the
    // key is absent, and only a null Bundle falls back to now.
    val time = arguments?.run { getLong(EXTRA_TIMESTAMP) * 1000 } ?: System.currentTimeMillis()
    AnalyticsTracker.trackScreenWithTitle(
      activity,
      getString(R.string.ga_view_ProgramsSelection),
      formatMillis(time, "dd-MM-yyyy"),
    )
    return true
  }

  override val emptyText: String
    get() = getString(R.string.prg_selection_noprogram)

  override fun loadContent(savedInstanceState: Bundle?) {
    viewModel.requestPrograms(
      timestamp,
      SettingsManager.getShared().getSetting(appContext, API_URL_TELE),
    )
    if (viewModel.isLoading) {
      showError(forceDisplay = true)
    }
  }

  override fun showEmpty() {
    super.showEmpty()
    topView1?.hide()
    topView2?.hide()
  }

  override fun showError(forceDisplay: Boolean) {
    super.showError(forceDisplay)

    topView1?.hide()
    topView2?.hide()
  }

  override fun showRetry() {
    super.showRetry()

    topView1?.hide()
    topView2?.hide()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments the field keeps the time set at construction; with arguments that lack the
    // key, getLong gives 0.
    arguments?.run { timestamp = getLong(EXTRA_TIMESTAMP) }

    val programClickListener = MultiTypeAdapter.ClickListener.fromListener<ProgramLite> { data, _ ->
      activity?.let {
        // Passes the list's last touch coordinates into the program intent along with the tapped
        // program.
        val listView = recyclerView
        startActivity(
          IntentFactory.createProgramAnimIntent(it, data, listView.lastTouchXPosition, listView.lastTouchYPosition),
        )
      }
    }

    val programSelectionAdapter = ProgramSelectionAdapter(
      requireActivity(),
      listener = programClickListener,
    )
    // The registered item types must match what buildItems emits: ProgramItem wrappers and the
    // title String are added only when hasHeaderItems is true, otherwise the list holds
    // ProgramLite alone.
    adapter = if (hasHeaderItems()) {
      MultiTypeAdapter(
        programSelectionAdapter,
        ProgramHeaderAdapter(
          requireActivity(),
          listener = MultiTypeAdapter.ClickListener.fromListener<ProgramHeaderAdapter.ProgramItem> { item, _ ->
            activity?.let {
              val listView = recyclerView
              startActivity(
                IntentFactory.createProgramAnimIntent(
                  it,
                  item.program,
                  listView.lastTouchXPosition,
                  listView.lastTouchYPosition,
                ),
              )
            }
          },
        ),
        ProgramSelectionTitleAdapter(requireActivity()),
      )
    } else {
      MultiTypeAdapter(programSelectionAdapter)
    }
    channelColor = SettingsManager.getShared().getProviderId(appContext)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    topView1 = view.findViewById(R.id.ProgramSelection_top1)
    topView2 = view.findViewById(R.id.ProgramSelection_top2)

    showError(forceDisplay = true)

    viewModel
      .requestPrograms(timestamp, SettingsManager.getShared().getSetting(appContext, API_URL_TELE))
      .observe(viewLifecycleOwner) { apiResponse ->

        if (apiResponse != null) {
          if (apiResponse.isSuccess) {
            val size = apiResponse.result.size
            if (size > 0) {
              adapter.setItems(buildItems(ArrayList(apiResponse.result)))

              val listView = recyclerView
              // The adapter is attached on the first non-empty response only; later responses just
              // replace its items.
              if (listView.adapter == null) {
                listView.adapter = adapter
              }

              // findViewById leaves either top view null when the inflated layout lacks its id, so
              // this block runs only if at least one exists.
              if (topView1 != null || topView2 != null) {
                val imageConfig = ImageLoader.newOptions().apply {
                  width = requireContext().resources.getDimensionPixelSize(R.dimen.prg_selection_header_imgWidth)
                  height = requireContext().resources.getDimensionPixelSize(R.dimen.prg_selection_header_imgHeight)
                  placeholder = LogoDrawables.createDarkDrawable(
                    requireContext(),
                    width,
                    height,
                    R.drawable.logo_tintable_full_225dp,
                  )
                }
                val logoConfig = ImageLoader.optionsWithDimen(resources, R.dimen.prg_selection_header_chanSize)
                val cal = Calendar.getInstance()
                // Built as width "x" height in pixels, so 480 and 270 would give "480x270".
                val imageSizeKey =
                  "" + resources.getDimensionPixelSize(R.dimen.prg_selection_header_imgWidth) + "x" + resources.getDimensionPixelSize(R.dimen.prg_selection_header_imgHeight)
                val imageDateFormat = ImageLoader.getThumbSize(resources)

                // A top view is shown only when buildItems stored a program for it, which happens
                // only on large tablets with three or more programs; otherwise it is hidden.
                topView1?.let { topView ->
                  topProgram?.let {
                    val holder = ProgramGridViewHolder2(
                      topView,
                      cal,
                      imageSizeKey,
                      imageDateFormat,
                      imageConfig,
                      logoConfig,
                      true,
                    )
                    holder.bind(it, channelColor)
                    // Reads the field again at click time, so after a later response replaces
                    // topProgram the click opens the newer program.
                    holder.itemView.setOnClickListener {
                      val activity = requireActivity()
                      startActivity(IntentFactory.createProgramLiteIntent(activity, topProgram!!))
                    }
                    topView.show()
                  } ?: also {
                    topView.hide()
                  }
                }

                topView2?.let { topView ->
                  secondProgram?.let {
                    val holder = ProgramGridViewHolder2(
                      topView,
                      cal,
                      imageSizeKey,
                      imageDateFormat,
                      imageConfig,
                      logoConfig,
                      true,
                    )
                    holder.bind(it, channelColor)
                    holder.itemView.setOnClickListener {
                      val activity = requireActivity()
                      startActivity(IntentFactory.createProgramLiteIntent(activity, secondProgram!!))
                    }
                    topView.show()
                  } ?: also {
                    topView.hide()
                  }
                }
              }
              showLoading()
            } else {
              // A successful response with no programs shows the empty state, which also hides
              // both top views.
              showEmpty()
            }
          } else {
            showRetry()
          }
        }
      }
    if (viewModel.isLoading) {
      showError(forceDisplay = true)
    }
  }

  override val layoutId: Int get() {
    return R.layout.f_prg_selection_list
  }

  // On large tablets the two top programs go to the dedicated header views instead of the list.
  private fun buildItems(data: ArrayList<ProgramLite>): ArrayList<Any> {
    // Callers pass a non-empty list, because list[0] below would fail on an empty one. data is
    // changed as highlights are removed, so onViewCreated hands in a copy.
    val list = ArrayList<Any>()
    // With one or two programs no highlight is searched for; on a smartphone in portrait the first
    // entry is swapped for its ProgramItem wrapper so it renders as the header.
    if (data.size < 3) {
      if (appContext.isSmartphone && hasHeaderItems()) {
        list.addAll(data)
        list[0] = ProgramHeaderAdapter.ProgramItem(data[0])
      } else {
        list.addAll(data)
      }
    } else {
      // Falls back to the first program when none qualifies. For five programs on a portrait phone
      // the list gets a header item, the title string, the second highlight and the other three,
      // six items in all; on a large tablet both highlights go to fields and the list holds only
      // the other three.
      var topProgram: ProgramLite? = findTopProgram(data)
      if (topProgram == null) {
        topProgram = data[0]
      }
      // remove drops the first element equal to the pick, so the second search cannot choose the
      // same program again.
      data.remove(topProgram)
      if (!appContext.isLargeTablet) {
        if (hasHeaderItems()) {
          list.add(ProgramHeaderAdapter.ProgramItem(topProgram))
        } else {
          list.add(topProgram)
        }
      } else {
        this.topProgram = topProgram
      }

      // The title separates the header highlight from the rest and is added only when the title
      // adapter is registered.
      if (hasHeaderItems()) {
        list.add(getString(R.string.prg_selection_tvMore))
      }

      var hightProgrm: ProgramLite? = findTopProgram(data)
      if (hightProgrm == null) {
        hightProgrm = data[0]
      }
      data.remove(hightProgrm)
      if (!appContext.isLargeTablet) {
        list.add(hightProgrm)
      } else {
        secondProgram = hightProgrm
      }
      list.addAll(data)
    }

    return list
  }

  // First program starting at the configured top time that lasts over half an hour and has an image.
  private fun findTopProgram(data: List<ProgramLite>): ProgramLite? {
    val calPrg = Calendar.getInstance()
    calPrg.timeInMillis = timestamp * 1000
    for (program in data) {
      calPrg.timeInMillis = program.Timestamp * 1000
      val hour = calPrg[Calendar.HOUR_OF_DAY]
      val minute = calPrg[Calendar.MINUTE]

      // && binds tighter than ||, so the minute is checked only in the top_hour clause. A program
      // at 21:05 passes that clause only if 5 >= top_minutes, while any hour at or past
      // top_full_hour passes whatever its minutes.
      if (hour >= resources.getInteger(R.integer.top_hour) && minute >= resources.getInteger(R.integer.top_minutes) || hour >= resources.getInteger(
          R.integer.top_full_hour,
        )
      ) {
        // Duration is compared in seconds; among qualifying programs the earliest in data order
        // wins.
        if (program.Duration > 30 * 60 && program.Image.hasImage()) {
          return program
        }
      }
    }
    return null
  }

  /**
   * Header and title rows are used only in portrait on devices that are not large tablets;
   * onCreate and buildItems both rely on this answer agreeing.
   */
  private fun hasHeaderItems(): Boolean {
    return !appContext.isLargeTablet && appContext.isPortrait
  }

  companion object {
    private const val EXTRA_TIMESTAMP = "extra_timestamp"
    private const val API_URL_TELE = "tvguideElleria"

    /**
     * The timestamp must be in seconds, matching how onCreate and canRefresh read it.
     */
    fun newInstance(timestamp: Long): ProgramSelectionFragment {
      val args = Bundle().apply {
        putLong(EXTRA_TIMESTAMP, timestamp)
      }
      return ProgramSelectionFragment().apply {
        arguments = args
      }
    }
  }
}
