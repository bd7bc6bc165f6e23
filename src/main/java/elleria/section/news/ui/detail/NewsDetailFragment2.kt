/*
 * Shows one news article: onCreate reads the id from the arguments, onCreateView finds the views
 * and configures the WebView, and onViewCreated either asks the view model for the article or
 * rebinds one already held. On a successful response onDetailLoaded stores the detail, fills the
 * header views through bindNewsDetail and renders the body into an HTML template shown in the
 * WebView. Ads load at most once per detail, and only when the fragment is resumed, ads are
 * allowed and a detail exists. loadAdsIfReady is called from both onResume and bindNewsDetail, so
 * whichever happens later starts them. onDestroyView drops the view references and the detail, so
 * a recreated view fetches the article again.
 */
package elleria.section.news.ui.detail

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import at.tvmedia.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.AndroidVersion
import com.telsanex.kotlin.extensions.htmlToSpanned
import com.telsanex.kotlin.extensions.isDarkMode
import com.telsanex.kotlin.extensions.isResolvable
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isTablet
import com.telsanex.kotlin.extensions.ui.ViewUtils
import java.io.IOException
import java.io.InputStreamReader
import elleria.images.ImageLoader
import elleria.kotlin_extensions.attachOrientationLock
import elleria.kotlin_extensions.getThemeAttributeData
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.kotlin_extensions.toCssColor
import elleria.library.ads.BannerConfiguration
import elleria.library.api.ApiResponse
import elleria.library.base.BaseFragment
import elleria.library.base.MultiTypeAdapter
import elleria.library.interfaces.CustomViewListener
import elleria.library.manager.AdViewHelper
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.CrmTagManager
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.model.gson.People
import elleria.library.utils.BitmapUtils
import elleria.library.DialogHelper
import elleria.section.news.library.model.NewsDetailTextItem
import elleria.section.news.newsImageSize
import elleria.section.news.ui.detail.peopleslideshow.list.PeopleSlideshowListFragment
import elleria.ui.programdetail.NewsSectionBinder
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload
import tv.zenbetix.library.utils.DateFormats
import tv.zenbetix.recyclerviewtoolbox.decoration.LinearSpacingDecoration

/**
 * Subclasses must supply isImageClickDisabled and may hook into loading and binding through
 * onNewsDetailBound, onWebViewCreated, loadAds and bindNewsDetail.
 */
abstract class NewsDetailFragment2() : BaseFragment() {

    /**
     * Scoped to this fragment, so it outlives view recreation; it provides reloadForNews,
     * isLoading and fontSizeData.
     */
    private val viewModel: NewsDetailViewModel by viewModels()

    private var castingView: View? = null
    private var peopleList: RecyclerView? = null
    private var peopleAdapter: MultiTypeAdapter? = null
    /**
     * onCreate sets this to -1 and then to "extra_news_id" when that argument exists, so -1 means
     * no id was passed.
     */
    protected var newsId: Int = 0

    /**
     * Built in loadAds and reused by onConfigurationChanged to refresh the ad layout without
     * building a new banner.
     */
    private var adBanner: BannerConfiguration? = null

    /**
     * Only reached through loadAdsIfReady, which checks hasDetail first, so the newsDetail!! reads
     * hold. The banner's category is the id as text: newsId 42 gives "42", together with the
     * article's title and author.
     */
    protected open fun loadAds() {
        val fragmentArguments = arguments
        // Use given section from arguments and default to "news"
        var fromSection = "news"
        if (fragmentArguments != null && fragmentArguments.containsKey("extra_from_section")) {
            // The two-argument getString also returns "news" when the key exists but maps to null.
            fromSection = fragmentArguments.getString("extra_from_section", "news")
        }
        val category = newsId.toString()
        adBanner = BannerConfiguration(
            "waterfallBannerNewsDetail",
            category,
            newsDetail!!.title,
            newsDetail!!.author,
            format = fromSection
        )
        val tags = newsDetail!!.tags

        // Keywords are set only when the tag array is non-null and non-empty; the spread operator
        // passes its elements as varargs.
        if (tags?.isNotEmpty() == true) {
            adBanner?.setKeywords(*tags)
        }
        // These views exist only between onCreateView and onDestroyView, so the ad view is updated
        // only while the layout is alive.
        if (adContainer != null && adsContent != null) {
            AdViewHelper.updateAdVisibility(requireActivity(), adContainer!!, adBanner!!, adsContent)
        }
    }
    /**
     * Created over the content container in onViewCreated; bindNewsDetail binds the detail's
     * relatedArticles through it.
     */
    private var peopleSlideshow: NewsSectionBinder? = null

    // Makes sure ads are only loaded once per detail
    private var loadStarted = false

    /**
     * Called only from onDetailLoaded, after newsDetail is stored and before the views are bound;
     * rebinding a held detail in onViewCreated does not call it.
     */
    protected open fun onNewsDetailBound(newsDetail: NewsDetailTextItem) {}

    /**
     * When true, bindNewsDetail sets no click listener on the header image.
     */
    protected abstract fun isImageClickDisabled(): Boolean

    /**
     * Exposed read-only to subclasses; bindNewsDetail gives it the system window insets as
     * padding.
     */
    protected var scrollContainer: NestedScrollView? = null
        private set
    private var fab: ExtendedFloatingActionButton? = null
    private var container: ViewGroup? = null
    private var adContainer: ViewGroup? = null
    private var progress: Progress? = null
    private var reload: Reload? = null

    /**
     * Set by a successful load and cleared in onDestroyView; null means no article is available,
     * and hasDetail, loadAdsIfReady and canRefresh depend on it.
     */
    var newsDetail: NewsDetailTextItem? = null
        protected set
    private var image: ImageView? = null
    private var title: TextView? = null
    private var date: TextView? = null
    private var author: TextView? = null
    private var lead: TextView? = null
    private var adsContent: View? = null
    private var webView: WebView? = null

    private var creditText: TextView? = null

    /**
     * loadStarted is set before loadAds runs, so a second call from onResume or a rebind cannot
     * load the banner again for the same detail.
     */
    private fun loadAdsIfReady() {
        if (isResumed && manager.canShowAds()) {
            if (hasDetail() && !loadStarted) {
                loadStarted = true
                loadAds()
            }
        }
    }

    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun setupWebView() {
        if (webView != null) {
            webView!!.isVerticalScrollBarEnabled = false
            webView!!.isHorizontalScrollBarEnabled = false
            webView!!.settings.apply {
                javaScriptEnabled = true
                useWideViewPort = false
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                allowFileAccessFromFileURLs = true
                // fontSizeData may not have a value yet; then the WebView default stays and the
                // observer in onViewCreated applies later values.
                viewModel.fontSizeData.value?.let { defaultFontSize = it }
            }
            webView!!.webViewClient = NewsWebViewClient()
            webView!!.webChromeClient = NewsWebChromeClient()
            // Subclasses receive the WebView after the clients are set but before the dark mode
            // settings.
            onWebViewCreated(webView!!)
            // In dark mode on supporting WebViews, view-level force dark is turned off on Q and
            // later, and WebSettings force dark is turned on. Where a strategy can be chosen, only
            // the page's own dark styling is used, which the template fills with the dark colours
            // from loadHtml.
            if (isDarkMode(appContext) && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                if (AndroidVersion.isAtLeastQ()) {
                    webView!!.isForceDarkAllowed = false
                }
                WebSettingsCompat.setForceDark(webView!!.settings, WebSettingsCompat.FORCE_DARK_ON)
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(
                        webView!!.settings,
                        WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                    )
                }
            }
        }
    }

    protected open fun onWebViewCreated(webView: WebView) {}

    private fun hasDetail(): Boolean {
        return newsDetail != null
    }

    /**
     * Null responses are ignored. The progress indicator is hidden on both success and failure.
     */
    private fun onDetailLoaded(apiResponse: ApiResponse<*>?) {
        if (apiResponse == null) return
        progress?.hide(true)

        if (apiResponse.success) {
            // Expects data to be a NewsDetailTextItem; a null value throws at the !!.
            val detail = (apiResponse.data as NewsDetailTextItem?)!!
            // Stored first because refreshIfVisible, onNewsDetailBound and bindNewsDetail all read
            // it.
            newsDetail = detail
            if (isResumed) {
                refreshIfVisible()
            }
            onNewsDetailBound(detail)
            container?.let { ViewUtils.show(it) }
            val html = detail.getBodyText(appContext)
            bindNewsDetail()
            loadHtml(html)
        } else {
            // On failure the content is hidden and the reload control shown; reload must still
            // exist here, which holds while the view is alive.
            container?.let { ViewUtils.hide(it) }
            reload!!.showReload()
        }
    }

    /**
     * Puts the screen back into its loading state and requests the same news id again through the
     * view model.
     */
    private fun onReloadClick() {
        progress?.show(true)
        reload?.hideReload()
        container?.let { ViewUtils.hide(it) }
        viewModel.reloadForNews(newsId)
    }

    /**
     * Null emissions are skipped, so the current font size stays.
     */
    private fun onFontSizeChanged(fontSize: Int?) {
        if (fontSize != null) {
            setFontSize(fontSize)
        }
    }

    /**
     * Returns false until both an article and an activity exist. Otherwise it sends tracking as a
     * side effect: a screen view with the title, one read_article event with slug and id, one
     * read_article_tag per tag and one read_article_people per person. Two tags and one person
     * give four CRM events.
     */
    override fun canRefresh(): Boolean {
        val activity = activity
        val detail = newsDetail
        if (detail == null || activity == null) {
            return false
        }
        val title = detail.title
        AnalyticsTracker.trackScreenWithTitle(activity, getString(R.string.ga_view_NewsDetail_noTitle), title)

        // Capacity 2 matches the two parameters put into it.
        val params = HashMap<String, String>(2).apply {
            put("read_article_category", detail.slug)
            put("read_article_id", detail.id.toString())
        }
        CrmTagManager.sendEventWithParams("read_article", params)
        val tags = detail.tags
        if (tags != null) {
            for (tag in tags) {
                CrmTagManager.sendEvent("read_article_tag", tag)
            }
        }
        val peoples = newsDetail?.people
        if (peoples != null) {
            for (people in peoples) {
                CrmTagManager.sendEvent("read_article_people", people.fullname)
            }
        }
        return true
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled", "NewApi")
    protected fun loadHtml(contentHtml: String) {

        val maxWidth =
            resources.configuration.screenWidthDp - (if (isTablet(appContext)) (resources.getDimension(R.dimen.newslist_width) / resources.displayMetrics.density).toInt() else 0) - (resources.getDimension(
                R.dimen.newsdetail_paddingContent
            ) / resources.displayMetrics.density).toInt() * 2
        // Large tablets use a line height of 30, all other devices 26.
        val lineHeight = if (isLargeTablet(appContext)) 30 else 26
        // Only the context that differs from the current night mode gets an override
        val darkContext = ContextThemeWrapper(requireContext(), requireContext().theme)
        val lightContext = ContextThemeWrapper(requireContext(), requireContext().theme)
        if (isDarkMode(requireContext())) {
            // A new Configuration has an undefined uiMode, so OR with the night flag leaves just
            // that flag; the override is applied before any colour is read from the wrapper, as
            // applyOverrideConfiguration requires.
            val lightConfig = Configuration()
            lightConfig.uiMode = lightConfig.uiMode or Configuration.UI_MODE_NIGHT_NO
            lightContext.applyOverrideConfiguration(lightConfig)
        } else {
            val darkConfig = Configuration()
            darkConfig.uiMode = darkConfig.uiMode or Configuration.UI_MODE_NIGHT_YES
            darkContext.applyOverrideConfiguration(darkConfig)
        }
        // Background color
        val darkBackgroundColor =
            ContextCompat.getColor(darkContext, R.color.core_background_main_container).toCssColor()
        val lightBackgroundColor =
            ContextCompat.getColor(lightContext, R.color.core_background_main_container).toCssColor()

        // Text color
        val textSecondaryDark = darkContext.theme.getThemeAttributeData(android.R.attr.textColorSecondary).toCssColor()
        val textSecondaryLight = lightContext.theme.getThemeAttributeData(android.R.attr.textColorSecondary).toCssColor()

        // Read the HTML template
        val assets = appContext.assets
        // The template is read from assets on every call; use closes the reader even if reading
        // fails.
        val templateText = assets.open("template_news_detail.html").bufferedReader().use { it.readText() }
        // contentHtml is substituted last, so bracketed text inside the article body is not
        // replaced by the other placeholders.
        val template = templateText
            .replace("[widthViewport]", maxWidth.toString())
            .replace("[lineHeight]", lineHeight.toString())
            .replace("[darkBackgroundColor]", darkBackgroundColor)
            .replace("[darkTextColor]", textSecondaryDark)
            .replace("[lightBackgroundColor]", lightBackgroundColor)
            .replace("[lightTextColor]", textSecondaryLight)
            .replace("[contentHtml]", contentHtml)
        // Loading about:blank first clears the previous page before the new document is set.
        webView?.loadUrl("about:blank")
        // The base URL gives the page an https origin for resolving relative links and resources;
        // taps on links are handled by NewsWebViewClient.
        webView?.loadDataWithBaseURL("https://www.news-portal.example/", template, "text/html", "UTF-8", null)
    }

    /**
     * Called after a successful load and again from onViewCreated when a detail is already held.
     * The floating button setup, loadAdsIfReady and addPeopleSlideshow run outside the null check,
     * and the final newsDetail!! throws if this runs without a detail.
     */
    protected open fun bindNewsDetail() {
        val detail = newsDetail
        if (detail != null) {
            // An empty credit clears the text so that no credit from an earlier bind remains.
            if (!TextUtils.isEmpty(detail.image.credit)) {
                creditText?.text = getString(R.string.picture_credits, detail.image.credit)
            } else {
                creditText?.text = null
            }

            // The signature has priority; otherwise the generic author string is shown as HTML
            // with clickable links and end gravity, and the author view is hidden if that string
            // is empty.
            if (!TextUtils.isEmpty(detail.signature)) {
                author?.let { ViewUtils.show(it) }
                author?.text = detail.signature
            } else {
                val authorInfos = getString(R.string.NewsDetail_authorInfos)
                if (authorInfos.isNotEmpty()) {
                    author!!.apply {
                        text = authorInfos.htmlToSpanned()
                        movementMethod = LinkMovementMethod.getInstance()
                        gravity = Gravity.END
                        ViewUtils.show(this)
                    }
                } else {
                    author?.let { ViewUtils.hide(it) }
                }
            }

            title?.text = detail.title
            val subtitle = detail.lead
            if (!TextUtils.isEmpty(subtitle)) {
                lead?.text = subtitle!!.htmlToSpanned().trim()
            } else {
                // Hide full group
                val parent = lead?.parent
                if (parent is ViewGroup) {
                    val leadGroupId = R.id.leadGroup
                    val childView = parent.findViewById<View>(leadGroupId)
                    if (childView != null) {
                        ViewUtils.hide(childView)
                    }
                }
            }

            // The timestamp is in seconds; the Long multiplication avoids Int overflow, so
            // 1700000000 becomes 1700000000000 ms. Yesterday, today and tomorrow labels are
            // passed, with "d MMMM yyyy" as the pattern.
            val formattedDate = DateFormats.formatRelative(
                detail.timestamp * 1000L,
                getString(R.string.common_yesterday),
                getString(R.string.common_today),
                getString(R.string.common_tomorrow),
                "d MMMM yyyy"
            )
            val formattedTime = DateFormats.formatMillis(detail.timestamp * 1000L, "HH:mm")
            date?.text = getString(R.string.common_date_at_hour, formattedDate, formattedTime)
            // A zoom listener is added only when subclasses allow it and the image exists.
            if (!isImageClickDisabled() && detail.image.hasImage()) {
                image?.setOnClickListener { v -> onImageClick(detail, v) }
            }
            // Load image
            val appResources = appContext.resources
            // imageWidth sizes the image request, and options carry the view's pixel size. Tablets
            // get a themed 225dp logo placeholder, phones a dark 150dp one.
            val imageWidth = ImageLoader.newsImageSize(resources, "large")
            val options = ImageLoader.newOptions().apply {
                width = appResources.getDimensionPixelSize(R.dimen.newsdetail_img_width)
                height = appResources.getDimensionPixelSize(R.dimen.newsdetail_img_height)
                placeholder = if (isTablet(requireContext())) {
                    LogoDrawables.createThemedDrawable(
                        requireContext(),
                        width,
                        height,
                        R.drawable.logo_tintable_full_225dp,
                        true,
                        0
                    )
                } else {
                    LogoDrawables.createDarkDrawable(
                        requireContext(),
                        width,
                        height,
                        R.drawable.logo_tintable_full_150dp
                    )
                }
            }

            image?.loadImageWithPlaceholder(detail.image.exactSize(imageWidth, "top"), options)

            // Related news
            peopleSlideshow?.bind(null, detail.relatedArticles.orEmpty())

            // Casting
            updatePeople(detail.people)
        }

        // The button's left margin takes the left inset, and its right and bottom margins take
        // their insets plus normal_margin; a bottom inset of 48px with a 16px margin gives 64px.
        // The scroll container gets matching side and bottom padding.
        fab?.let {
            ViewUtils.applyWindowInsets(it) { view, insets, _ ->
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    val normalMargin = resources.getDimensionPixelSize(R.dimen.normal_margin)
                    params.leftMargin = insets.systemWindowInsetLeft
                    params.rightMargin = insets.systemWindowInsetRight + normalMargin
                    params.bottomMargin = insets.systemWindowInsetBottom + normalMargin
                }
                scrollContainer?.setPaddingRelative(
                    insets.systemWindowInsetLeft,
                    0,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
            }
        }
        // Share on tap, extend on long press. The button is shown and then shrinks after 1500 ms,
        // posted on the fragment view, so nothing is posted if the view is gone.
        fab?.apply {
            // apply the click listener
            setOnClickListener { v -> onShareClick(v) }
            setOnLongClickListener { v -> onFabLongClick(this, v) }
            ViewUtils.show(this)
            show()
            view?.postDelayed({ shrinkFabAfterDelay(this) }, 1500L)
        }
        loadAdsIfReady()
        addPeopleSlideshow(newsDetail!!)
    }

    /**
     * Opens the zoom screen for the article's image.
     */
    private fun onImageClick(newsDetail: NewsDetailTextItem, v: View?) {
        startActivity(IntentFactory.createImageZoomIntent(requireActivity(), newsDetail.image))
    }

    private fun onShareClick(v: View) {
        shareNews()
    }

    /**
     * Returning true consumes the long press so no click follows it; the label stays extended for
     * 2500 ms.
     */
    private fun onFabLongClick(fab: ExtendedFloatingActionButton, v: View): Boolean {
        fab.apply {
            extend()
            postDelayed({ shrinkFabAfterLongPress(this) }, 2500L)
        }
        return true
    }

    private fun shrinkFabAfterLongPress(fab: ExtendedFloatingActionButton) {
        fab.shrink()
    }

    private fun shrinkFabAfterDelay(fab: ExtendedFloatingActionButton) {
        fab.shrink()
    }

    /**
     * Adds a slideshow for the first person only. The findFragmentById check stops a rebind or a
     * restored child fragment from adding a second one.
     */
    private fun addPeopleSlideshow(newsDetailTextItem: NewsDetailTextItem) {
        val peoples = newsDetailTextItem.people
        if (peoples?.isNotEmpty() == true) {
            if (childFragmentManager.findFragmentById(R.id.peopleSlideshowContainer) == null) {
                childFragmentManager.beginTransaction()
                    .add(
                        R.id.peopleSlideshowContainer,
                        PeopleSlideshowListFragment.newInstance(peoples.first())
                    )
                    .commit()
            }
        }
    }

    /**
     * The casting section is shown with the people list when there is at least one person,
     * otherwise hidden.
     */
    private fun updatePeople(peoples: List<People>?) {
        if (peoples?.isNotEmpty() == true) {
            castingView?.let { ViewUtils.show(it) }
            peopleAdapter?.setItems(peoples)
        } else {
            castingView?.let { ViewUtils.hide(it) }
        }
    }

    /**
     * Prefers detail.url and falls back to permalink, but a non-empty NewsDetail_shareUrl resource
     * replaces both. Tracking and the chooser run only when some app can handle the send intent;
     * otherwise a toast is shown.
     */
    @TargetApi(16)
    fun shareNews() {
        val detail = newsDetail
        if (detail != null) {
            val intent = Intent(Intent.ACTION_SEND)
            val url = detail.url ?: detail.permalink
            val shareUrl = getString(R.string.NewsDetail_shareUrl)
            // Uses the shareUrl resource when it is non-empty, otherwise the article's url.
            val textUrl = if (shareUrl.isNotEmpty()) getString(R.string.NewsDetail_shareUrl) else url
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, appContext.getString(R.string.NewsDetail_shareSubject))
            val text = getString(R.string.NewsDetail_shareText, detail.title, textUrl)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(Intent.EXTRA_HTML_TEXT, text)

            if (intent.isResolvable(appContext)) {
                AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_NewsShare, detail.title)
                CrmTagManager.sendEvent("shared_article", detail.slug)
                startActivity(Intent.createChooser(intent, appContext.getString(R.string.common_share)))
            } else {
                Toast.makeText(appContext, R.string.common_appNotAvailableForIntent, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Re-evaluates the ad layout for the new configuration with the existing banner, only while
     * resumed, ads are allowed and the ad views exist.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Update banner
        if (adBanner != null && adContainer != null && adsContent != null) {
            if (manager.canShowAds() && isResumed) {
                AdViewHelper.updateAdVisibility(requireActivity(), adContainer!!, adBanner!!, adsContent)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Missing arguments or a missing key leave newsId at -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Param
        newsId = -1
        arguments?.let {
            newsId = it.getInt("extra_news_id", newsId)
        }
    }

    /**
     * findViewById returns null for views missing from the layout, which is why every field is
     * nullable.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.f_newsdetail, container, false)

        this.container = v.findViewById(R.id.container)
        progress = v.findViewById(R.id.progress)
        reload = v.findViewById(R.id.reload)
        title = v.findViewById(R.id.title)
        lead = v.findViewById(R.id.lead)
        date = v.findViewById(R.id.date)
        author = v.findViewById(R.id.author)
        image = v.findViewById(R.id.image)
        adContainer = v.findViewById(R.id.adContainer)
        scrollContainer = v.findViewById(R.id.scroll_container)
        fab = v.findViewById(R.id.fab)
        adsContent = v.findViewById(R.id.ll_ads_content)
        webView = v.findViewById(R.id.content_web)
        creditText = v.findViewById(R.id.imageCredits)

        peopleList = v.findViewById<RecyclerView>(R.id.rvPeopleOfNews).also {
            val layoutManager = it.layoutManager
            // The spacing decoration needs a LinearLayoutManager, so it is added only when the
            // layout has one.
            if (layoutManager is LinearLayoutManager) {
                it.addItemDecoration(
                    LinearSpacingDecoration(
                        it.context,
                        layoutManager,
                        R.dimen.newsdetail_people_list_top_bottom_spacing,
                        R.dimen.newsdetail_people_list_start_end_spacing,
                        R.dimen.newsdetail_people_list_inner_spacing
                    )
                )
            }
            it.attachOrientationLock()
        }

        castingView = v.findViewById(R.id.castingContainer)

        // Has to follow the webView lookup above, since setupWebView does nothing while webView is
        // null.
        setupWebView()
        return v
    }

    /**
     * Removes the ad, destroys the WebView and clears view references. newsDetail is cleared too,
     * so the next onViewCreated requests the article again.
     */
    override fun onDestroyView() {
        AdViewHelper.removeAdView(adContainer)
        // Avoid leak
        scrollContainer = null
        fab = null
        container = null
        adContainer = null
        peopleSlideshow = null
        progress = null
        reload = null
        newsDetail = null
        image = null
        title = null
        date = null
        author = null
        lead = null
        adsContent = null
        webView?.destroy()
        webView = null
        creditText = null
        adBanner = null
        peopleList = null
        super.onDestroyView()
    }

    /**
     * Pausing the WebView stops its timers and media while the fragment is not visible.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // Covers the case where the detail was bound before the fragment was resumed.
        loadAdsIfReady()
    }

    /**
     * The button stays hidden until bindNewsDetail shows it. CastingAdapter is given the context
     * cast to Activity, so the host must be an Activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fab?.let { ViewUtils.hide(it) }
        fab?.hide()
        container?.let {
            peopleSlideshow = NewsSectionBinder(it, requireActivity(), R.dimen.newsdetail_horizontalMargin)
        }
        val adapter = MultiTypeAdapter(CastingAdapter(context as Activity))
        peopleAdapter = adapter
        peopleList?.adapter = adapter

        // Observe ViewModel
        val observer = Observer<ApiResponse<*>?> { response -> onDetailLoaded(response) }
        // The response is observed with viewLifecycleOwner, so the observer is removed when the
        // view is destroyed; a held detail is bound directly without a request.
        if (!hasDetail()) {
            viewModel.reloadForNews(newsId).observe(viewLifecycleOwner, observer)
        } else {
            bindNewsDetail()
        }
        // The loading state appears only while the view model is still loading and no detail is
        // shown.
        if (viewModel.isLoading && !hasDetail()) {
            progress?.show(true)
            reload?.hideReload()
            container?.let { ViewUtils.hide(it) }
        }
        reload?.setOnReloadClick { onReloadClick() }
        // Each font size emission updates the WebView's default font size and the lead text in sp.
        viewModel.fontSizeData.observe(viewLifecycleOwner) { fontSize -> onFontSizeChanged(fontSize) }
    }

    private fun setFontSize(fontSize: Int) {
        webView?.settings?.defaultFontSize = fontSize
        lead?.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
    }

    /**
     * Web view client
     */
    private inner class NewsWebViewClient : WebViewClient() {
        /**
         * Both overloads send every navigation to DialogHelper.openUri and return true, so the
         * WebView never leaves the article page; this one handles the older string-based callback.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            openUri(uri)
            return true
        }


        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            openUri(uri)
            return true
        }


        /**
         * Any certificate error cancels the request.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }

        /**
         * Keeps the default handling of HTTP authentication requests.
         */
        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        private fun openUri(uri: Uri) {
            DialogHelper.openUri(requireActivity(), uri)
        }
    }

    private inner class NewsWebChromeClient : WebChromeClient() {
        /**
         * super may return null or throw; then a poster is built from the img/ph_play.png asset.
         * If that also fails, the stack trace is printed and null returned.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = super.getDefaultVideoPoster()
            } catch (e: Exception) {
                // No poster, we will create our own
            }

            if (bitmap == null) {
                try {
                    bitmap = resources.assets.open("img/ph_play.png").use { stream ->
                        BitmapUtils.toBitmap(
                            Drawable.createFromResourceStream(
                                resources, TypedValue(), stream, null
                            )
                        )
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bitmap
        }

        /**
         * Showing and hiding fullscreen content is passed to the host activity when it implements
         * CustomViewListener; otherwise these calls do nothing.
         */
        override fun onHideCustomView() {
            val activity: Activity? = activity
            if (activity is CustomViewListener) {
                val listener = activity
                listener.onCustomViewHidden()
            }
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            val activity: Activity? = activity
            if (activity is CustomViewListener) {
                val l = activity as CustomViewListener?
                l!!.onShowCustomView(view, callback)
            }
        }

    }
}
