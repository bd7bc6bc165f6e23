/*
 * Shows the detail screen for one TV program, filled from a ProgramLite passed in the arguments
 * and then from a ProgramDetail loaded through ProgramDetailLoader. onCreate picks the
 * identifiers, and onViewCreated looks up the views. It binds any broadcast at once, then observes
 * the detail load and the activity-wide reminders. Views are bound once: each binder marks a view
 * with a Boolean tag, so whichever of bindBroadcast or bindProgramDetail reaches it first wins and
 * later calls leave it alone. Subclasses supply updateReminderState and may override the open
 * binders, the overlay handling and the ad banner.
 */
package elleria.ui.programdetail

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager

import at.tvmedia.R

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.isResolvable
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.isVisible
import com.telsanex.kotlin.extensions.ui.show

import elleria.images.ImageLoader
import elleria.kotlin_extensions.formatDuration
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.ads.BannerConfiguration
import elleria.library.api.ApiResponse
import elleria.library.base.BaseFragment
import elleria.library.manager.AdViewHelper
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.SettingsManager
import elleria.library.manager.CrmTagManager
import elleria.library.manager.IntentFactory
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.library.model.reminders.Reminders
import elleria.library.utils.DateUtils
import elleria.library.utils.Duration
import elleria.library.viewmodel.RemindersViewModel
import elleria.section.star.ui.casting.CastingRecyclerView
import elleria.ui.reminders.ReminderDialog

import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

abstract class ProgramDetailFragment2 : BaseFragment(), LogoLoader {

    /**
     * Optional container for the broadcast-specific block, shown by bindBroadcast.
     */
    private var broadcastInfoContainer: View? = null
    /**
     * Set from the arguments in onCreate, or taken from the loaded detail's Broadcast when none
     * was passed; null means no broadcast is known yet.
     */
    protected var broadcast: ProgramLite? = null
        private set
    private lateinit var overlay: View
    private lateinit var synopsisHolder: ProgramDetailHeaderBinder
    private val viewModel: ProgramDetailLoader by viewModels()
    private val remindersViewModel: RemindersViewModel by activityViewModels()
    private var addReminderButton: ExtendedFloatingActionButton? = null
    private var castingView: CastingRecyclerView? = null
    protected var programDetail: ProgramDetail? = null
        private set
    protected lateinit var programContent: ViewGroup

    private var adContainer: ViewGroup? = null
    private var adsContent: ViewGroup? = null

    protected lateinit var rootContainer: ViewGroup

    private lateinit var progress: Progress
    protected lateinit var progressFullscreen: Progress
    private lateinit var reload: Reload
    /**
     * The three ids stay at -1 unless onCreate fills them; observeProgramDetail uses
     * publicProgramId only when it is above 0.
     */
    private var programId = -1
    private var broadcastId = -1
    private var publicProgramId = -1


    /**
     * Returns at once when the FAB is gone, which is the case after onDestroyView nulls it.
     * Otherwise the icon and label switch between the managed and the add state, depending on
     * whether this broadcast already has a reminder.
     */
    private fun updateReminderButton(reminders: Reminders, broadcast: ProgramLite) {
        val button = addReminderButton ?: return
        if (reminders.hasReminder(broadcast)) {
            button.setIcon(getDrawable(R.drawable.ic_reminder_added));
            button.setText(getText(R.string.progDetail_manageAlarm));
        } else {
            button.setIcon(getDrawable(R.drawable.ic_reminder_add));
            button.setText(getText(R.string.add_reminder_on_broadcast));
        }
    }

    /**
     * Runs on every reminders emission. It refreshes the FAB for the known broadcast and lets the
     * subclass refresh its own reminder UI for the loaded detail; either step is skipped while its
     * source is still null.
     */
    private fun onRemindersChanged(reminders: Reminders) {
        broadcast?.let { standaloneBroadcast ->
            updateReminderButton(reminders, standaloneBroadcast)
        }

        programDetail?.let { programDetail ->
            updateReminderState(programDetail, reminders)
        }
    }

    abstract fun updateReminderState(programDetail: ProgramDetail, reminders: Reminders) 


    /**
     * Sends screen analytics and returns true once there is something to show: a broadcast (with a
     * CRM "checked_show" event carrying title, genre and channel) or else a loaded detail. Before
     * either exists, the decision is left to BaseFragment.
     */
    override fun canRefresh(): Boolean {
            val standaloneBroadcast = broadcast
            if (standaloneBroadcast != null) {
                val activity = requireActivity()
                AnalyticsTracker.trackScreenWithTitle(
                    activity, getString(
                        R.string.ga_view_ProgramDetail,
                        standaloneBroadcast.Channel.Name
                    ), standaloneBroadcast.Title
                )
                val trackMap: HashMap<String, String> =
                    HashMap(3)
                trackMap["checked_show"] =
                    standaloneBroadcast.Title
                trackMap["checked_show_category"] =
                    standaloneBroadcast.Genre
                trackMap["checked_show_channel"] =
                    standaloneBroadcast.Channel.Name
                CrmTagManager.sendEventWithParams(
                    "checked_show",
                    HashMap(trackMap.mapValues { it.value.orEmpty() })
                )
                return true
            } else if (programDetail != null) {
                val activity = requireActivity()
                AnalyticsTracker.trackScreenWithTitle(
                    activity, getString(
                        R.string.ga_view_ProgramDetail_noBroadcast
                    ), programDetail?.Title
                )
                return true
            }

            return super.canRefresh()
        }

    /**
     * The bar works at a scale of 100 per minute. For example, duration 90 and elapsed 30 give max
     * 9000 and a target of 3000, so ratio is 33 (percent) and the fill animates from 0 over 1000
     * ms; below 30 percent it takes 700 ms.
     */
    private fun animateProgress(duration: Int, elapsed: Int, progressBar: ProgressBar) {
        progressBar.max = duration * 100

        val progress = elapsed * 100

        // percentage of the broadcast already elapsed
        val ratio = progress / duration
        // Shadows the duration parameter: from here on, duration is the animation length in
        // milliseconds.
        val duration = if (ratio < 30) 700 else 1000
        val animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress)
        animator.duration = duration.toLong()
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    /**
     * Logs the click, then opens the reminder dialog for this broadcast through the hosting base
     * activity, if there is one.
     */
    private fun openReminderList(broadcast: ProgramLite) {
        AnalyticsTracker.trackEventFormatted(
            appContext,
            R.string.ga_event_program_click_reminderList,
            broadcast.Title
        )

        val activity = activityBase
        if (activity != null) {
            activity.showDialogFragment(ReminderDialog.newInstance(broadcast))
        }
    }


    /**
     * Picks the load by priority: the broadcast passed in, then a positive public program id, then
     * the program/broadcast id pair, which may still be -1 if no arguments were given. The
     * observer is tied to the view lifecycle, so it stops when the view is destroyed.
     */
    private fun observeProgramDetail(
        viewModel: ProgramDetailLoader,
        observer: androidx.lifecycle.Observer<ApiResponse<ProgramDetail>?>
    ) {
        when {
            broadcast != null ->
                viewModel.loadByBroadcast(broadcast!!).observe(viewLifecycleOwner, observer)

            publicProgramId > 0 ->
                viewModel.loadByPublicId(publicProgramId).observe(viewLifecycleOwner, observer)

            else ->
                viewModel.loadByProgramAndBroadcast(programId, broadcastId)
                    .observe(viewLifecycleOwner, observer)
        }

        // Without a broadcast, nothing has been bound yet, so the content is hidden behind the
        // spinner while the load runs. With a broadcast, the content bound from the arguments
        // stays visible.
        if (viewModel.isLoading && broadcast == null) {
            rootContainer.hide()
            progress.show(false)
            reload.hideReload()
        }
    }

    private fun observeReminders() {
        remindersViewModel.getReminders().observe(viewLifecycleOwner) {
            onRemindersChanged(it)
        }
    }

    /**
     * Fills the "since" block only once and only when both start time and duration are positive.
     * Timestamp and Duration are in seconds here, as the end time is (Timestamp + Duration) * 1000
     * milliseconds.
     */
    private fun updateDurationBar(broadcast: ProgramLite) {
        val hourSinceContainer = rootContainer.findViewById<View>(R.id.hour_since_container)
        val progressBar = rootContainer.findViewById<ProgressBar>(R.id.progress_duration)
        // a Boolean tag marks a view that has already been bound
        if (progressBar.tag !is Boolean && broadcast.Timestamp > 0 && broadcast.Duration > 0) {
            hourSinceContainer.show()
            progressBar.tag = true
            // A broadcast that has not started or is already over hides the block again. The tag
            // is already set, so a later call does not re-show it.
            if (broadcast.isInProgress) {
                val secondaryValue =
                    rootContainer.findViewById<TextView>(R.id.since_secondary)
                // The elapsed time comes from the Duration between now (in epoch seconds) and the
                // start; its hours and minutes are folded into minutes below.
                val duration = Duration.between((System.currentTimeMillis() / 1000).toInt(),
                    broadcast.Timestamp.toInt())
                if (broadcast.Duration > 0) {
                    val durationMinute = broadcast.Duration / 60
                    val elapsedMinute = 60 * duration.hours + duration.minutes
                    animateProgress(durationMinute, elapsedMinute, progressBar)
                }
                // Shows the end time, e.g. "21h30" for a broadcast ending at half past nine.
                secondaryValue.text = DateUtils.formatMillis2(
                    (broadcast.Timestamp.toLong() + broadcast.Duration) * 1000,
                    "HH'h'mm"
                )
            } else {
                hourSinceContainer.hide()
            }
        }
    }

    /**
     * Converts epoch seconds to milliseconds and writes the start as "HH'h'mm" and the day as "EEE
     * dd/MM". Each text view is filled only once, guarded by its Boolean tag.
     */
    private fun updateHourAndDate(timestamp: Int) {
        val millis = timestamp * 1000L
        val hourTextView = programContent.findViewById<TextView>(R.id.hour)
        if (hourTextView.tag !is Boolean) {
            hourTextView.tag = true
            hourTextView.text = DateUtils.formatMillis2(millis, "HH'h'mm")
        }
        val dateTextView = programContent.findViewById<TextView>(R.id.dateTV)
        if (dateTextView.tag !is Boolean) {
            dateTextView.tag = true
            dateTextView.text = DateUtils.formatMillis2(millis, "EEE dd/MM")
        }
    }

    /**
     * Defaults let callers pass only what they have. bindBroadcast passes all three;
     * bindProgramDetail passes no channel. The titles group is shown only if a title or a channel
     * was applied.
     */
    private fun updateProgramTitles(
        title: String? = null, channel: ChannelLite? = null, durationMillis: Int = -1,
    ) {
        val titles = programContent.findViewById<ViewGroup>(R.id.program_titles)
        var shown = false

        val titleTextView = titles.findViewById<TextView>(R.id.title)
        if (titleTextView.tag !is Boolean && !title.isNullOrBlank()) {
            titleTextView.tag = true
            titleTextView.text = title
            shown = true
        }

        val durationTextView = programContent.findViewById<AppCompatTextView>(R.id.programDurationTV)
        // The duration view may be absent from a layout, hence the null check.
        if (durationTextView != null && durationTextView.tag !is Boolean) {
            // A value of -1 hides the view without tagging it, so a later call with a real
            // duration can still fill it. A value of 0 tags it but leaves it unfilled, so later
            // calls cannot change it.
            if (durationMillis > -1) {
                durationTextView.tag = true
                if (durationMillis > 0) {
                    durationTextView.show()
                    durationTextView.text = formatDuration(durationMillis)
                }
            } else {
                durationTextView.hide()
            }
        }

        // The logo is loaded once, but the view is re-shown and counts as shown on every call that
        // passes a channel.
        if (channel != null) {
            val imageChannel = titles.findViewById<ImageView>(R.id.image_channel)
            if (imageChannel.tag !is Boolean) {
                imageChannel.tag = true
                val options = ImageLoader.optionsWithDimen(
                    imageChannel.resources,
                    R.dimen.programDetail_channelLogoSize
                )
                val size = ImageLoader.getThumbSize(imageChannel.resources)
                val logoUrl = channel.getImageDarkIfNeedeed(imageChannel.context, true)
                imageChannel.loadImageWithPlaceholder(
                    logoUrl.exactSize(size), options
                )
                // The click moves the hosting ProgramDetailActivity to its second page and is
                // logged only when selectSecondPage reports that it did so.
                imageChannel.setOnClickListener { view ->
                    val activityBase = activity as? ProgramDetailActivity
                    if (activityBase != null && activityBase.selectSecondPage()) {
                        AnalyticsTracker.trackEventFormatted(
                            activityBase, R.string.ga_event_program_click_channel_logo,
                            channel.Name
                        )
                    }
                }
            }
            imageChannel.show()
            shown = true
        }

        if (shown) {
            titles.show()
        }
    }

    /**
     * Prepares the FAB once per view, guarded by its tag. It starts hidden on both levels: the
     * View extension and the button's own hide. It is revealed only for a broadcast that has not
     * started.
     */
    private fun setupReminderButton(broadcast: ProgramLite, reminders: Reminders) {
        val fab: ExtendedFloatingActionButton = addReminderButton ?: return

        if (fab.tag !is Boolean) {
            fab.tag = true
            // the view extensions, not the button's own animated hide/show
            (fab as View).hide()
            fab.hide()
            if (broadcast.notStarted()) {
                updateReminderButton(reminders, broadcast)
                fab.setOnClickListener {
                    openReminderList(broadcast)
                }
                // Long press expands the label and collapses it again after 2.5 s; returning true
                // consumes the press.
                fab.setOnLongClickListener {
                    fab.extend()
                    fab.postDelayed({ fab.shrink() }, 2500)
                    true
                }
                (fab as View).show()
                fab.show()

                // After being shown, the button collapses to its icon 1500 ms later.
                fab.postDelayed({ fab.shrink() }, (800 + 700).toLong())
            } else {
                (fab as View).hide()
            }
        }
    }

    /**
     * Does nothing unless the detail has a Broadcast and a non-empty Link. The subject is the
     * broadcast title; the body comes in a plain-text and an HTML form. A chooser opens when some
     * app can handle the intent; otherwise a toast is shown.
     */
    protected fun shareProgram(programDetail: ProgramDetail) {
        val broadcast = programDetail.Broadcast ?: return
        val programLink = programDetail.Link
        if (programLink == null || programLink.isEmpty()) {
            return
        }

        val aujourdhui = broadcast.Title
        AnalyticsTracker.trackEventFormatted(
            appContext, R.string.ga_event_program_click_share,
            aujourdhui
        )

        val aLadate = DateUtils.formatMillis2(
            broadcast.Timestamp * 1000L,
            "EEEE d MMMM yyyy"
        )
        val dateDiffusion = DateUtils.formatMillis2(broadcast.Timestamp * 1000L, "HH:mm")
        // Joins the long date and the "HH:mm" time through the common_date_at_hour resource.
        val desHeures = getString(R.string.common_date_at_hour, aLadate, dateDiffusion)

        val ContentTextMail: String
        val ContentHtmlMail: String

        // The plain-text body uses the program link unless progDetail_ContentUrlmailprogram is
        // non-empty, in which case that resource replaces it. The HTML body always uses
        // programDetail.Link.
        var urlShortened = programLink

        val contentUrlMailProgram = getString(
            R.string.progDetail_ContentUrlmailprogram
        )
        if (contentUrlMailProgram.length > 0) {
            urlShortened = getString(
                R.string.progDetail_ContentUrlmailprogram
            )
        }
        ContentTextMail = java.lang.String.format(
            getString(
                R.string.progDetail_ContentTextmailprogram
            ), aujourdhui, desHeures, broadcast.Channel.Name, urlShortened
        )
        ContentHtmlMail = java.lang.String.format(
            getString(
                R.string.progDetail_ContentHtmlmailprogram
            ), aujourdhui, desHeures, broadcast.Channel.Name, programDetail.Link
        )

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, aujourdhui)
        emailIntent.putExtra(Intent.EXTRA_TEXT, ContentTextMail)
        emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, ContentHtmlMail)

        if (emailIntent.isResolvable(
                appContext
            )
        ) {
            startActivity(
                Intent.createChooser(
                    emailIntent,
                    getString(R.string.common_share)
                )
            )
        } else {
            Toast.makeText(
                activity, R.string.common_appNotAvailableForIntent,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the overlay at the given opacity and routes its clicks while it is visible. The FAB is
     * hidden while the overlay is on. At alpha 0 the overlay is removed, its listener is cleared,
     * and the FAB returns unless a known broadcast has already started. The casting list takes
     * input only while alpha is below 0.5.
     */
    open fun setOverlayAlpha(
        alpha: Float,
        onOverlayClick: View.OnClickListener,
    ) {
        val overlayContainer: View = overlay!!
        if (!isVisible(overlayContainer)) {
            addReminderButton?.hide()
            overlayContainer.show()
            overlayContainer.setOnClickListener(onOverlayClick)
        }
        overlayContainer.alpha = alpha
        if (alpha == 0f) {
            // notStarted() != false is also true when broadcast is null, so the FAB is restored in
            // that case too.
            if (broadcast?.notStarted() != false) {
                addReminderButton?.show()
            }
            overlayContainer.hide()
            overlayContainer.setOnClickListener(null)
        }
        castingView?.isEnabled = alpha < 0.5f
    }

    /**
     * Builds a non-sticky "program" banner configuration keyed by the site id, title and link.
     * Nothing happens if either ad view was not found in the layout.
     */
    protected open fun loadAdBanner(siteId: Int, programTitle: String, programLink: String) {
        val bannerConf = BannerConfiguration(
            "waterfallBannerProgramDetail",
            siteId.toString(),
            programTitle,
            programLink,
            sticky = false,
            format = "program"
        )
        if (adContainer != null && adsContent != null) {
            AdViewHelper.updateAdVisibility(requireActivity(), adContainer, bannerConf, adsContent!!)
        }
    }

    /**
     * Binds everything a ProgramLite alone provides: infos, image, progress bar, start time,
     * reminder FAB, titles with channel and duration, rating and channel number. Because of the
     * tags, these values take precedence over the later detail data for the same views.
     */
    protected open fun bindBroadcast(broadcast: ProgramLite) {
        broadcastInfoContainer?.show()
        bindInfos(broadcast.Genre, year = broadcast.Year)
        bindImage(broadcast.Image)
        updateDurationBar(broadcast)

        updateHourAndDate(broadcast.Timestamp.toInt())

        // The !! requires the reminders LiveData to hold a value at this point, or this throws.
        val reminders = remindersViewModel.getReminders().value!!
        setupReminderButton(broadcast, reminders)

        updateProgramTitles(broadcast.Title, broadcast.Channel, broadcast.Duration)

        bindRating(broadcast.Rate)

        bindChannelLabel(broadcast.Channel)
    }

    /**
     * Looks up the channel number for the user's provider id. A positive number is shown as a
     * label and reveals the parent group; otherwise a "no number" text is set and the parent is
     * left as it is.
     */
    protected fun bindChannelLabel(channel: ChannelLite) {
        val channelNumber =
            programContent.findViewById<TextView>(R.id.labelChannelTV)
        if (channelNumber.tag !is Boolean) {
            channelNumber.tag = true
            val chaineNumero = channel.getCanalForPackageId(
                channelNumber.context,
                SettingsManager.getShared().getProviderId(appContext)
            )
            if (chaineNumero > 0) {
                channelNumber.text = getString(R.string.channel_number, chaineNumero.toString())
                val parent = channelNumber.parent
                if (parent is ViewGroup) {
                    parent.show()
                }
            } else {
                channelNumber.setText(R.string.channel_no_number)
            }
        }
    }

    /**
     * Creates the casting list only when there is casting. The stored castingView is what
     * setOverlayAlpha enables and disables.
     */
    protected fun bindCasting(programDetail: ProgramDetail) {
        if (programDetail.getCastingSize() > 0) {
            castingView =
                CastingRecyclerView.fromProgram(requireActivity(), programDetail, programContent)
        }
    }

    /**
     * Loads the image at the fixed detail size through LogoLoader.loadLogo. A tap opens the zoom
     * screen, but only when the template has an image.
     */
    protected open fun bindImage(albumImage: ImageTemplate) {
        val imageHeight: Int
        val imageView = rootContainer.findViewById<ImageView>(R.id.image)
        val resources = appContext.resources

        imageHeight = resources.getDimensionPixelSize(R.dimen.programDetail_imageHeight)

        loadLogo(
            albumImage, imageView,
            resources.getDimensionPixelSize(R.dimen.programDetail_imageWidth),
            imageHeight
        )
        if (albumImage.hasImage()) {
            imageView.setOnClickListener {
                val ctx: Context = requireActivity()
                val intent =
                    IntentFactory.createImageZoomIntent(ctx, albumImage)
                startActivity(intent)
            }
        }
    }

    /**
     * Called on each successful detail load. The layout changes animate through a delayed
     * AutoTransition that excludes program_content. Binding order: infos, image, reminder FAB,
     * titles, synopsis, subclass reminder state, rating, then the options menu, the activity
     * callback and the casting list.
     */
    protected open fun bindProgramDetail(programDetail: ProgramDetail) {
        val set: androidx.transition.TransitionSet = androidx.transition.AutoTransition()
        set.excludeTarget(R.id.program_content, true)
        TransitionManager.beginDelayedTransition(rootContainer, set)

        val genre = programDetail.Broadcast?.Genre
        val type = programDetail.Type
        val year = programDetail.Year
        val country = programDetail.Country
        bindInfos(genre, type, year, country)
        bindImage(programDetail.Image)

        val standaloneBroadcast = programDetail.Broadcast
        if (standaloneBroadcast != null) {
            val reminders = remindersViewModel.getReminders().value!!
            setupReminderButton(standaloneBroadcast, reminders)
        }

        val title = programDetail.Title
        val durationMillis: Int
        // The duration comes from the fragment's broadcast, which the observer may have just
        // adopted from this detail; -1 leaves the duration view hidden.
        durationMillis = if (broadcast != null) {
            broadcast!!.Duration
        } else {
            -1
        }
        updateProgramTitles(title, null, durationMillis)

        synopsisHolder.bind(programDetail)

        val reminders = remindersViewModel.getReminders().value!!
        updateReminderState(programDetail, reminders)
        bindRating(programDetail.Rate)
        // Makes onPrepareOptionsMenu re-evaluate the share and alarm items now that programDetail
        // is set.
        activity?.invalidateOptionsMenu()

        val programDetailActivity = activity as? ProgramDetailActivity
        programDetailActivity?.onProgramDetailLoaded(programDetail)

        bindCasting(programDetail)
    }

    /**
     * Joins the non-blank parts with " - " in the order genre, type, year, country. A year counts
     * only above 1900. For example, "Drama", null, 2004, "FR" gives "Drama - 2004 - FR". With
     * nothing to show, the view is left untouched.
     */
    protected open fun bindInfos(
        genre: String? = null,
        type: String? = null,
        year: Int = 0,
        country: String? = null
    ) {
        val programType = StringBuilder()
        if (!genre.isNullOrBlank()) {
            programType.append(genre)
        }
        if (!type.isNullOrBlank()) {
            if (programType.isNotEmpty()) {
                programType.append(" - ")
            }
            programType.append(type)
        }
        if (year > 1900) {
            if (programType.isNotEmpty()) {
                programType.append(" - ")
            }
            programType.append(year.toString())
        }
        if (!country.isNullOrBlank()) {
            if (programType.isNotEmpty()) {
                programType.append(" - ")
            }
            programType.append(country)
        }
        if (programType.isNotEmpty()) {
            val txtType = programContent.findViewById<TextView>(R.id.program_infos)
            txtType.text = programType.toString()
            txtType.show()
        }
    }

    /**
     * Arguments are read by priority. A parcelled ProgramLite supplies both ids. Otherwise an
     * explicit public program id key is used, and only without it the separate program and
     * broadcast ids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val args = arguments
        if (args != null) {
            broadcast = args.getParcelable("extra_programlite")
            if (broadcast != null) {
                programId = broadcast!!.Id
                broadcastId = broadcast!!.BroadcastId
            } else if (args.containsKey("extra_public_program_id")) {
                publicProgramId = args.getInt("extra_public_program_id", -1)
            } else {
                programId = args.getInt("extra_program_id", -1)
                broadcastId = args.getInt("extra_broadcast_id", -1)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.f_programdetail_infos, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.f_programdetail_infos, container, false)
        return view
    }

    /**
     * Detaches the ad view and drops the FAB reference, so later reminder updates return early
     * instead of touching a destroyed view.
     */
    override fun onDestroyView() {
        AdViewHelper.removeAdView(adContainer)
        addReminderButton = null
        super.onDestroyView()
    }


    /**
     * Share is consumed even when it cannot run, which happens while the detail or its Broadcast
     * is missing. Alarm is consumed only when a broadcast exists to open reminders for.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_share -> {
                programDetail?.let { programDetail ->
                    if (programDetail.Broadcast != null) {
                        shareProgram(programDetail)
                    }
                }
                return true
            }
            R.id.menu_alarm -> {
                broadcast?.apply {
                    openReminderList(this)
                    return true
                }
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The alarm item's visibility changes only when both timestamp and duration are positive; it
     * then shows only for a broadcast that has not started. Otherwise it keeps its menu-resource
     * default. Share is visible only once the detail has a Broadcast.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_alarm)?.let {
            val timestamp = broadcast?.Timestamp ?: -1L
            val duration = broadcast?.Duration ?: -1
            if (timestamp > 0 && duration > 0) {
                it.isVisible = broadcast?.notStarted() == true
            }
        }
        menu.findItem(R.id.menu_share)?.let {
            it.isVisible = programDetail?.Broadcast != null
        }
    }

    /**
     * All views must be looked up before anything is bound, since the binders and observers read
     * these lateinit fields. Any broadcast from the arguments is bound before the detail load
     * starts, so its values claim the tagged views first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressFullscreen = view.findViewById(R.id.progress_fullscreen)
        rootContainer = view.findViewById(R.id.root_container)
        programContent = view.findViewById(R.id.program_content)
        overlay = view.findViewById(R.id.overlay)
        progress = view.findViewById(R.id.progress)
        reload = view.findViewById(R.id.reload)
        broadcastInfoContainer = view.findViewById(R.id.broadcastInfoContainer)


        adContainer = view.findViewById(R.id.adContainer)
        adsContent = view.findViewById(R.id.ll_ads_content)
        addReminderButton = view.findViewById(R.id.addReminderFAB)

        synopsisHolder = ProgramDetailHeaderBinder(programContent, 800, appContext.isSmartphone)

        broadcast?.apply {
            bindBroadcast(this)
        }

        // On success, the spinner is cleared only when it was shown, which is when no broadcast
        // was passed. The detail is stored, its Broadcast is adopted and bound if none was known,
        // and the detail is bound. On a failed response the reload view appears, but only when no
        // broadcast content is already on screen.
        val observer =
            androidx.lifecycle.Observer<ApiResponse<ProgramDetail>?> { programDetailResponse ->
                if (programDetailResponse?.isSuccess == true) {
                    val broadcast = broadcast

                    if (broadcast == null) {
                        progress.hide(true)
                        rootContainer.show()
                    }
                    this.programDetail = programDetailResponse.data?.apply {
                        if (Broadcast != null && this@ProgramDetailFragment2.broadcast == null) {
                            this@ProgramDetailFragment2.broadcast = Broadcast
                            this@ProgramDetailFragment2.bindBroadcast(Broadcast)
                        }
                        bindProgramDetail(this)
                    }

                    // Lets the base fragment run its refresh, which reaches canRefresh now that
                    // broadcast or programDetail is set.
                    refreshIfVisible()
                } else if (programDetailResponse != null && broadcast == null) {
                    progress.hide(true)
                    reload.showReload()
                }
        }

        observeProgramDetail(viewModel, observer)
        observeReminders()
    }

    /**
     * Non-positive rates leave the group hidden. The rate is doubled and truncated onto a 4-star
     * bar with max 8, giving half-star steps; for example, rate 3.7 gives progress 7, which is 3.5
     * stars.
     */
    protected open fun bindRating(rate: Double) {
        if (rate > 0) {
            val ratingGroup = programContent.findViewById<View>(R.id.rating_group)
            ratingGroup.show()
            val numRating = (rate * 2).toInt()
            val rating = programContent.findViewById<RatingBar>(R.id.rating_tl)
            rating.numStars = 4
            rating.max = 8
            rating.progress = numRating
        }
    }

    companion object
}
