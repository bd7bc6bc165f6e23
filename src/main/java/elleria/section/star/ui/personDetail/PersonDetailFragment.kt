/*
 * Shows one person's profile screen: a header image, the name, an age and birth-date line, a
 * biography, and related news and programs. The arguments supply a full PersonDetail (bound
 * straight away), a People summary, or only an id. In the last two cases a summary is shown first
 * and PersonDetailLoader then fetches the detail, which is bound once it arrives. When the detail
 * carries a URL, binding also registers it with Firebase App Indexing and starts a view action,
 * which onStop ends.
 */
package elleria.section.star.ui.personDetail

import android.os.Bundle
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import at.tvmedia.R
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.telsanex.common.core.images.exactSize
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.show
import org.koin.android.ext.android.inject
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImageWithPlaceholder
import elleria.library.base.BaseFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.LogoDrawables
import elleria.library.model.gson.People
import elleria.library.utils.BitmapUtils
import elleria.section.news.ui.view.RelatedNewsView
import elleria.section.star.getStarImageSize
import elleria.section.star.library.model.PersonDetail
import elleria.ui.other.view.ViewRelatedProgram
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.utils.DisplayUtils
import tv.zenbetix.library.utils.formatDate
import tv.zenbetix.library.utils.setRoundedBitmap

class PersonDetailFragment : BaseFragment() {

    /**
     * The view fields are set in onViewCreated and nulled in onDestroyView, so they are only
     * non-null while a view exists.
     */
    private var progressBar: Progress? = null
    private var emptyView: ViewGroup? = null

    private var displayNameView: TextView? = null
    private var descriptionView: TextView? = null
    private var imageView: ImageView? = null
    private var backgroundImageView: ImageView? = null

    /**
     * An explicit image URL from the arguments; when it is non-empty, loadImages prefers it over
     * the person's image template.
     */
    private var imageLoader: String? = null

    private var people: People? = null
    private var personDetail: PersonDetail? = null

    /**
     * Stays -1 only when the fragment has no arguments; Bundle.getInt returns 0 for a missing key,
     * so a People-only fragment starts at 0 until onViewCreated copies people.id.
     */
    private var personId = -1
    /**
     * The view action started once the page is indexed, kept so onStop can end it.
     */
    private var indexable: Action? = null

    /**
     * userActions updates the indexed page and appIndex starts and ends the view action; both are
     * injected lazily by Koin.
     */
    private val userActions: FirebaseAppIndex by inject()
    private val appIndex: FirebaseUserActions by inject()

    private val viewModel by viewModels<PersonDetailLoader>()

    /**
     * Reading this sends a screen view as a side effect, titled with the detail's name or else the
     * People summary's. It returns false when neither is available.
     */
    override fun canRefresh(): Boolean {
            (personDetail?.displayName ?: people?.fullname)?.let { fullname ->
                AnalyticsTracker.trackScreenWithTitle(requireActivity(), getString(R.string.ga_view_personDetail), fullname)
                return true
            }
            return false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory methods set at most one of the person id, People and PersonDetail, plus the
        // image string.
        arguments?.let {
            personId = it.getInt(EXTRA_PERSON_ID)
            people = it.getParcelable(EXTRA_PEOPLE)
            personDetail = it.getParcelable(EXTRA_PERSON_DETAIL)
            imageLoader = it.getString(EXTRA_IMAGE, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.f_star_layout, container, false)
    }

    override fun onDestroyView() {
        // clear() runs on the image views before the references are dropped; nulling the fields
        // keeps a fragment that outlives its view from holding the old view hierarchy.
        imageView.clear()
        backgroundImageView.clear()

        displayNameView = null
        descriptionView = null
        imageView = null
        backgroundImageView = null
        progressBar = null
        emptyView = null

        super.onDestroyView()
    }

    override fun onStop() {
        // Ends the view action registered in bindPersonDetail, if the index update succeeded.
        indexable?.let {
            appIndex.end(it)
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        displayNameView = view.findViewById(R.id.displayname)
        descriptionView = view.findViewById(R.id.desc)
        imageView = view.findViewById(R.id.image)
        backgroundImageView = view.findViewById(R.id.image_background)
        progressBar = view.findViewById(R.id.progress)
        emptyView = view.findViewById(R.id.empty)

        // Runs before any binding, so the placeholder logo is visible at once; both bind methods
        // call it again.
        loadImages()

        //Cache version
        val detail = personDetail
        // A PersonDetail from the arguments is treated as complete: its Id replaces the argument
        // id and no network request is made.
        if (detail != null) {
            personId = detail.Id
            bindPersonDetail(detail)
            refreshIfVisible()
        } else {
            //Network version
            people?.apply {
                personId = id
                bindPeople(this)
            }

            viewModel.loadPerson(personId).observe(viewLifecycleOwner) {
                // Null emissions are skipped; any other result hides the progress bar, but only a
                // successful one is bound.
                it ?: return@observe
                progressBar?.hide(true)
                if (it.isSuccessful) {
                    // Kept so canRefresh and later loadImages calls can fall back to the detail.
                    personDetail = it.result as PersonDetail
                    bindPersonDetail(it.result)
                    refreshIfVisible()
                }
            }

            // The observer only receives values once the view lifecycle is started, so a load
            // still in progress shows the spinner here and the observer hides it later.
            if (viewModel.isLoading) {
                progressBar?.show(true)
            }
        }
    }

    /**
     * The URL comes from the imageLoader argument when it is non-empty; otherwise it comes from
     * the People or PersonDetail image template, sized via getStarImageSize "medium" and anchored
     * "top". Without either, only the logo stays.
     */
    private fun loadImages() {
        val headerImageSize = resources.getDimensionPixelSize(R.dimen.star_headerImageSize)

        //View placeholder
        val logo = LogoDrawables.createThemedDrawable(requireContext(),
                headerImageSize,
                headerImageSize,
                R.drawable.logo_tintable_short_36dp)
        // Uses !!, so this must run only after imageView has been found in onViewCreated.
        imageView!!.setRoundedBitmap(BitmapUtils.toBitmap(logo))

        //Image
        val loader = imageLoader
        val imageTemplate = people?.image ?: personDetail?.Image

        var starImage = loader
        if (TextUtils.isEmpty(starImage)) {
            val starImageSize = ImageLoader.getStarImageSize(resources, "medium")
            starImage = imageTemplate?.exactSize(starImageSize, "top")
        }
        val imageUrl = starImage
        if (!imageUrl.isNullOrEmpty()) {
            // The logo currently on imageView serves as both the placeholder and the error image,
            // so a failed load keeps the logo.
            imageView?.loadImageWithPlaceholder(imageUrl, ImageLoader.newOptions().apply {
                circle = true
                placeholder = imageView?.drawable
                errorDrawable = imageView?.drawable
                width = headerImageSize
                height = headerImageSize
            })
            backgroundImageView?.loadImageWithPlaceholder(imageUrl, ImageLoader.newOptions().apply {
                blurRadius = 20
                blurSampling = 2
            })
            // Zoom opens the template rather than the sized URL, and is only wired when a template
            // exists and an image was loaded.
            if (imageTemplate != null) {
                imageView?.setOnClickListener {
                    startActivity(IntentFactory.createImageZoomIntent(requireActivity(), imageTemplate))
                }
            }
        }
    }

    private fun bindPeople(people: People) {
        displayNameView?.text = people.fullname
        // append rather than assignment, so the age is added after whatever text descriptionView
        // already holds.
        people.getYearsOld(requireContext())?.apply {
            descriptionView?.append(this)
        }

        loadImages()
        // The empty view stays visible until bindPersonDetail hides it or binds content.
        emptyView?.let { it.show() }
    }

    /**
     * Builds the description in one StringBuilder. Example: a living person with a birth date and
     * country gives "age text", a newline, the formatted birth line, " - ", then the country.
     * Without a birth date but with a country, the text is a newline followed by the country.
     */
    private fun bindPersonDetail(detail: PersonDetail) {
        emptyView?.let { it.hide() }
        loadImages()
        displayNameView?.text = detail.displayName

        val sb = StringBuilder()
        var hasDate = false

        // With a death date, the age is replaced by a death label; that label is chosen only when
        // a birth date is also present.
        detail.birth?.apply {
            val yearsOld = if (null != detail.death) {
                if ("femme".equals(detail.sex, ignoreCase = true)) {
                    getString(R.string.Star_deadWoman)
                } else {
                    getString(R.string.Star_deadMan)
                }
            } else {
                People.getYearsOldText(requireContext(), detail.birth) ?: ""
            }

            if (sb.isNotEmpty()) sb.append(" - ")
            sb.append(yearsOld)

            val date = this.formatDate("d MMMM yyyy")
            // Same rule as the death label above: only "femme" takes the female wording.
            val dateString = if ("femme".equals(detail.sex, ignoreCase = true)) {
                getString(R.string.Star_BirthWoman, date)
            } else {
                getString(R.string.Star_BirthMan, date)
            }

            // Decides the separator before the country: " - " after a birth line, otherwise a
            // newline.
            hasDate = !TextUtils.isEmpty(dateString)
            if (hasDate) {
                sb.append("\n").append(dateString)
            }
        }

        if (!TextUtils.isEmpty(detail.country)) {
            if (hasDate) sb.append(" - ") else sb.append("\n")
            sb.append(detail.country)
        }

        if (sb.isNotEmpty()) {
            descriptionView?.text = sb.toString()
        } else {
            // Hidden rather than cleared when there is neither a birth date nor a country.
            descriptionView?.hide()
        }

        // The page is only indexed when the detail has a URL; the view action is started only
        // after the update succeeds.
        detail.urlLink?.also { url ->
            val action = com.google.firebase.appindexing.builders.Indexables
                    .newSimple(detail.displayName, url)
            userActions
                    .update(action)
                    .addOnSuccessListener {
                        // Once the page is registered, start the view and end it again if the fragment is already gone
                        val pageIndexable = com.google.firebase.appindexing.builders.Actions
                                .newView(detail.displayName, url)
                        appIndex.start(pageIndexable)
                                .addOnSuccessListener {
                                    // Start completes asynchronously; if the fragment was removed
                                    // meanwhile, onStop has already run, so the action is ended
                                    // here instead.
                                    if (!isAdded) {
                                        appIndex.end(pageIndexable)
                                    }
                                }
                        indexable = pageIndexable
                    }
        }

        // view is null if this runs after onDestroyView; the sections below are then skipped.
        view?.also { root ->
            var hasContent = false

            //Biographie
            if (!TextUtils.isEmpty(detail.biography)) {
                hasContent = true
                val containerBio = root.findViewById<View>(R.id.container_biography)
                containerBio.show()

                val bioContent = root.findViewById<TextView>(R.id.biography_content)
                // The regex removes every HTML tag non-greedily, one pair of angle brackets at a
                // time, keeping the text between tags.
                bioContent.text = detail.biography?.replace(Regex("\\<.*?>"), "")

                // Si la bio est longue, on affiche un bouton permettant de tout révéler
                val biography = detail.biography ?: ""
                // The length is measured on the raw biography, tags included, so markup counts
                // toward the 500 characters.
                if (biography.length > 500) {
                    bioContent.maxLines = 4
                    val button = root.findViewById<Button>(R.id.button_viewall)
                    button.show()
                    button.setOnClickListener {
                        TransitionManager.beginDelayedTransition(root as ViewGroup)
                        // The toggle state is read back from the button's label: the "hide" text
                        // means it is expanded. A maxLines of 5000 serves as no practical limit.
                        if (button.text == getString(R.string.common_hide)) {
                            button.setText(R.string.common_viewAll)
                            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_down, 0)
                            bioContent.maxLines = 4
                        } else {
                            button.setText(R.string.common_hide)
                            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_up, 0)
                            bioContent.maxLines = 5000
                        }
                    }
                } else {
                    bioContent.maxLines = 5000
                }
            }

            val containerNews = root.findViewById<ViewGroup>(R.id.container_news)
            if (!detail.relatedNews.isNullOrEmpty()) {
                hasContent = true
                val newsTitle = containerNews.findViewById<TextView>(R.id.title_news)
                newsTitle.text = getString(R.string.star_title_news, detail.displayName)
                // The side padding passed in is the screen's left/right padding plus the divider
                // padding.
                containerNews.addView(RelatedNewsView(requireActivity(), null, detail.relatedNews,
                        resources.getDimensionPixelSize(R.dimen.star_paddingLR)
                                + resources.getDimensionPixelSize(R.dimen.divider_padding)))
                containerNews.show()
            } else {
                containerNews.hide()
            }

            val containerPrograms = root.findViewById<ViewGroup>(R.id.container_programs)
            if (!detail.relatedPrograms.isNullOrEmpty()) {
                hasContent = true
                containerPrograms.addView(ViewRelatedProgram(activity, detail.relatedPrograms,
                        resources.getDimensionPixelSize(R.dimen.star_paddingLR)
                                + resources.getDimensionPixelSize(R.dimen.divider_padding)))
                containerPrograms.show()
            } else {
                containerPrograms.hide()
            }

            // Every section was empty, so the empty view hidden at the start of this method is
            // shown again.
            if (!hasContent) {
                emptyView?.show()
            } else {
                val mainContent = root.findViewById<View>(R.id.container)
                var navigationHeight = DisplayUtils.getNavigationBarHeight(appContext)
                // Bottom padding equal to the navigation bar height is applied only when the
                // screen has content and the bar height is positive.
                if (navigationHeight > 0) {
                    mainContent?.setPadding(mainContent.paddingLeft,
                            mainContent.paddingTop,
                            mainContent.paddingRight,
                            navigationHeight)
                }
            }
        }
    }

    @SuppressWarnings("unused")
    companion object Factory {
        private const val EXTRA_PERSON_ID = "extra_person_id"
        private const val EXTRA_PEOPLE = "extra_people"
        private const val EXTRA_PERSON_DETAIL = "extra_personDetail"
        private const val EXTRA_IMAGE = "extra_image"

        /**
         * Id-only form: onViewCreated then shows nothing but the spinner until the loader returns.
         */
        fun newInstance(personId: Int, imageLoader: String): PersonDetailFragment {
            return PersonDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_PERSON_ID, personId)
                    putString(EXTRA_IMAGE, imageLoader)
                }
            }
        }

        /**
         * Shows the summary at once and then loads the detail for people.id.
         */
        fun newInstanceFromPeople(people: People, imageLoader: String): PersonDetailFragment {
            return PersonDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PEOPLE, people)
                    putString(EXTRA_IMAGE, imageLoader)
                }
            }
        }

        /**
         * Binds immediately with no network request.
         */
        fun newInstanceFromDetail(personDetail: PersonDetail, imageLoader: String): PersonDetailFragment {
            return PersonDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PERSON_DETAIL, personDetail)
                    putString(EXTRA_IMAGE, imageLoader)
                }
            }
        }
    }
}
