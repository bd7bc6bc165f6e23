/*
 * Connects the news section to SectionRegistry. When constructed, it registers the news detail
 * deserializer on the shared GsonBuilder and loads the section's Koin module. matches accepts URIs
 * by their path, and createIntent turns web links or "news"-host links into an intent. load builds
 * what the main screen shows for a section id, and it reads the extra_news_id that createIntent
 * puts on the main intent on large tablets. The API service comes from Koin only on the first read
 * of newsService.
 */
package elleria.section.news

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import at.tvmedia.R
import com.google.gson.GsonBuilder
import com.telsanex.kotlin.extensions.isLargeTablet
import java.util.regex.Pattern
import org.koin.android.ext.android.getKoin
import elleria.SectionRegistry
import elleria.library.manager.IntentFactory
import elleria.section.news.library.api.APINewsService
import elleria.section.news.library.api.DeserializerNews
import elleria.section.news.library.di.module.getModule
import elleria.section.news.library.extensions.newsDetailIntent
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.NewsDetailTextItem
import elleria.section.news.ui.list.NewsHomeFragment
import elleria.section.wrapper.SectionWrapperFragment
import tv.zenbetix.library.base.ActivityBaseAppCompat
import tv.zenbetix.library.utils.IntParser

class NewsSectionHandler(private val application: Application) : SectionRegistry.SectionComponent {

    /**
     * The type adapter affects only Gson instances created from this builder after registration.
     * Loading the module here puts its definitions in place before apiServiceLazy first asks Koin
     * for the service.
     */
    init {

        //register the deserializer into the shared Gson builder
        application.getKoin().get<GsonBuilder>().registerTypeAdapter(NewsDetailTextItem::class.java, DeserializerNews.NewsDetailDeserializer())

        // load the koin module for use with this newly loaded section.
        org.koin.core.context.loadKoinModules(getModule())
    }

    /**
     * The lookup is deferred until the first access, so constructing the handler does not resolve
     * the service.
     */
    private val apiServiceLazy: Lazy<APINewsService> = lazy { application.getKoin().get<APINewsService>() }


    /**
     * Returns the same news icon for every section id.
     */
    override fun getLabelRes(sectionId: String): Int = R.drawable.ic_news_24dp

    /**
     * For "news", a positive extra_news_id opens the home fragment on that article. A missing
     * extra falls back to -1, and any non-positive value gives the plain home fragment. Unknown
     * section ids yield null.
     */
    override fun load(activity: ActivityBaseAppCompat, sectionId: String?): Any? {
        return when (sectionId) {
            "actus" -> SectionWrapperFragment.newInstance(sectionId, activity.intent.extras)
            // on large tablets a link's article travels to the main screen as extra_news_id
            "news" -> activity.intent.getIntExtra("extra_news_id", -1)
                .let { if (it > 0) NewsHomeFragment[it] else NewsHomeFragment.newInstance() }
            else -> null
        }
    }

    /**
     * A URI is recognized in one of two ways: an http(s) path of the form
     * /news/<something>/<id>-<slug>/, or a host equal to "news". A recognized URI with a positive
     * article id opens that article. A recognized URI without one opens the section, possibly
     * filtered by category. Anything else opens the main screen on this section, so the returned
     * intent is never null.
     */
    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        val intent: Intent?
        var newsId = -1
        var categoryId = -1

        //access full URL to check whether we would actually be able to handle the intent.
        val scheme = uri.scheme
        val path = uri.path
        var recognized = false
        if (scheme != null && scheme.startsWith("http") && path != null) {
            // For example, the path /news/sport/12345-match-report/ matches, and group 1 captures
            // "12345".
            val pattern = Pattern.compile("^\\/news\\/.*\\/([0-9]+)-.*\\/$")
            val matchTest = pattern.matcher(path)
            if (matchTest.matches() && matchTest.groupCount() == 1) {
                recognized = true
                // IntParser.parse is given -1 as the fallback value for a missing or unparsable
                // number.
                newsId = IntParser.parse(matchTest.group(1), -1)
            }
        }

        val segments = uri.pathSegments

        // For a "news" host, the id query parameter wins. For example, ?id=678 gives 678, and
        // without it a path of /678 gives 678 from the first segment. This branch overwrites any
        // id found by the regex above.
        if ("news" == uri.host) {
            recognized = true
            newsId = IntParser.parse(uri.getQueryParameter("id"), -1)
            if (newsId < 0) {
                if (segments != null && segments.size > 0) {
                    newsId = IntParser.parse(segments[0], -1)
                }
            }

        }


        if (recognized) {
            if (newsId > 0) {
                // On large tablets, the article is shown on the main screen through extra_news_id,
                // which load reads back. Smaller devices get a dedicated detail intent.
                if (activity.applicationContext.isLargeTablet) {
                    intent = IntentFactory.createMainIntent(activity)
                    intent.putExtra("extra_section_id", sectionId)
                    intent.putExtra("extra_news_id", newsId)
                } else {
                    intent = IntentFactory.newsDetailIntentWithIds(activity, newsId, null)
                }

            } else {
                // A path such as /category/42 sets categoryId to 42. The first segment is compared
                // without regard to case.
                if (segments != null && segments.size > 1) {
                    if ("category".equals(segments[0], ignoreCase = true)) {
                        categoryId = IntParser.parse(segments[1], -1)
                    }
                }
                // On a large tablet, the "news" section without an article id uses the detail
                // intent with no ids. Every other case goes to the main screen.
                if ("news" == sectionId && activity.isLargeTablet) {
                    intent = IntentFactory.newsDetailIntent(activity)
                } else {
                    intent = IntentFactory.createMainIntent(activity)
                    intent.putExtra("extra_section_id", sectionId)
                }
                // The category extra is added to whichever intent was chosen above.
                if (categoryId > 0) {
                    intent.putExtra("extra_news_category_id", categoryId)
                }
            }
        } else {
            intent = null
        }

        return intent ?: IntentFactory.createMainIntent(activity).apply { putExtra("extra_section_id", sectionId) }
    }


    /**
     * Only the path is checked. A "news"-host URI whose path is /678 does not match here, even
     * though createIntent would recognize it.
     */
    override fun matches(uri: Uri): Boolean {
        val path = uri.path
        return !TextUtils.isEmpty(path) && path!!.startsWith("/news/")
    }


    private val apiService: APINewsService
        get() = apiServiceLazy.value

    /**
     * Public access to the lazily resolved API service.
     */
    val newsService: APINewsService get() = apiService
}
